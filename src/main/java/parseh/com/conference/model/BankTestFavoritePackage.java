/*
 * Top of the upward favorite chain: a package record with no parent reference and no child list.
 */
package parseh.com.conference.model;

public class BankTestFavoritePackage {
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
