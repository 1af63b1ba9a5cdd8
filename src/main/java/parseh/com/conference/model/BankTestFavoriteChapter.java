/*
 * Chapter record that links upward: it carries both lesson_id and the nested
 * BankTestFavoriteLesson object, with no child list.
 */
package parseh.com.conference.model;

public class BankTestFavoriteChapter {
	public int id;
	public int lesson_id;
	public BankTestFavoriteLesson lesson;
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
