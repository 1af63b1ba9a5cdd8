/*
 * Package record at the top of the exam-result chain, with no parent link and no children.
 */
package parseh.com.conference.model;

public class ExamResultPackage {

	public int id;
	public int thumbnail;
	public int custom;
	public int flashcard;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
}
