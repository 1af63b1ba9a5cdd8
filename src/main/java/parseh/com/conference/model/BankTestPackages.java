/*
 * Root of the downward question-bank tree: packages hold lessons, lessons hold chapters, and
 * chapters hold parts.
 */
package parseh.com.conference.model;

import java.util.List;

public class BankTestPackages {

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
    public List<BankTestLessons> lessons;
}
