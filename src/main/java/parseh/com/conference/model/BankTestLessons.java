/*
 * Lesson level of the question-bank tree: lesson metadata plus its list of BankTestChapters, tied
 * to a parent by package_id.
 */
package parseh.com.conference.model;

import java.util.List;

public class BankTestLessons {

    public int id;
    public int package_id;
    public int thumbnail;
    public int active;
    public int sort;
    public int delete;
    public String title;
    public String description;
    public String thumbnail_url;
    public String created_at;
    public String updated_at;
    public List<BankTestChapters> chapters;
}
