/*
 * Lesson record pointing up to its package, both by package_id and by nested object.
 */
package parseh.com.conference.model;

import com.google.gson.annotations.SerializedName;

public class BankTestFavoriteLesson {
	public int id;
	public int package_id;
	/**
	 * Maps the JSON key package, a Java keyword, onto _package.
	 */
	@SerializedName("package")
	public BankTestFavoritePackage _package;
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
