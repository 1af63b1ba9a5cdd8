/*
 * Leaf of the downward question-bank tree, with no child list; it holds part metadata, bank and
 * exam question counts, and a trueAnswer number.
 */
package parseh.com.conference.model;

public class BankTestParts {

    public int id;
    public int chapter_id;
    public int thumbnail;
    public int trueAnswer;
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
