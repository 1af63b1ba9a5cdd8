/*
 * Chapter record linked up to its lesson by lesson_id and a nested ExamResultLesson.
 */
package parseh.com.conference.model;

public class ExamResultChapter {
	public int id;
	public int lesson_id;
	public ExamResultLesson lesson;
	public int thumbnail;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
}
