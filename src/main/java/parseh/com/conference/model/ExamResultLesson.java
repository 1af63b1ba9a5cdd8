/*
 * Lesson record linked up to its package, plus trueSum and countSum, both starting at 0.
 */
package parseh.com.conference.model;

import com.google.gson.annotations.SerializedName;

public class ExamResultLesson {

	public int id;
	public int package_id;
	/**
	 * Maps the JSON key package, a Java keyword, onto _package.
	 */
	@SerializedName("package")
	public ExamResultPackage _package;
	public int thumbnail;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
	public int trueSum = 0;
	public int countSum = 0;
}
