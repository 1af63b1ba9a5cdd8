/*
 * One favorited question with its text, four answer strings and an explanation, linked up through
 * part, chapter, lesson and package so the whole path can be read from one object.
 */
package parseh.com.conference.model;

public class BankTestFavoriteQuestion {
	public int id;
	public int part_id;
	public BankTestFavoritePart part;
	public int thumbnail;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
	public int type;
	public String question;
	public String answer1;
	public String answer2;
	public String answer3;
	public String answer4;
	public String answer_desc;
	public int answer;
	public String teacher;
	public int year;
	public int page;
	public int pdf_id;
	public int image;
	public int image2;
	public boolean favorite;
	/**
	 * Defaults to 0.
	 */
	public int selected = 0;
}
