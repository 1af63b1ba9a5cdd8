/*
 * Question-bank question with text, four answer strings, an explanation and source fields such as
 * teacher, year, page and pdf_id; unlike BankTestFavoriteQuestion, it has no nested part.
 */
package parseh.com.conference.model;

public class Questions {
    public int id;
    public int type;
    public int part_id;
    public int thumbnail;
    public int active;
    public int sort;
    public int delete;
    public int answer;
    public int pdf_id;
    public int page;
    public int image2;
    public int image;
    public int year;
    public String title;
    public String description;
    public String thumbnail_url;
    public String created_at;
    public String updated_at;
    public String question;
    public String answer1;
    public String answer2;
    public String answer3;
    public String answer4;
    public String answer_desc;
    public String teacher;
    public boolean favorite;
    /**
     * Defaults to 0.
     */
    public int selected = 0;
}
