/*
 * Part record linked up to its chapter, with bank and exam question counts.
 */
package parseh.com.conference.model;

public class ExamResultPart {
	public int id;
	public int chapter_id;
	public ExamResultChapter chapter;
	public int thumbnail;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
	public int questions_bank_count;
	public int questions_exam_count;
}
