/*
 * One chapter in the question-bank tree, holding its own metadata, its parent lesson_id and the
 * list of BankTestParts beneath it.
 */
package parseh.com.conference.model;

import java.util.List;

public class BankTestChapters {

    public int id;
    public int lesson_id;
    public int thumbnail;
    public int active;
    public int sort;
    public int delete;
    public String title;
    public String description;
    public String thumbnail_url;
    public String created_at;
    public String updated_at;
    public List<BankTestParts> parts;
}
