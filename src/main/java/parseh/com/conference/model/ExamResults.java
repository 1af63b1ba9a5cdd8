/*
 * Exam result for a student and part, with counts, type and time.
 */
package parseh.com.conference.model;

import com.google.gson.annotations.SerializedName;

public class ExamResults {

	public int id;
	public int student_id;
	public int part_id;
	public ExamResultPart part;
	/**
	 * Keys true and false are Java keywords, hence the underscored fields.
	 */
	@SerializedName("true")
	public int _true;
	@SerializedName("false")
	public int _false;
	public int count;
	public int type;
	public int time;
	public String created_at;
	public String updated_at;
}
