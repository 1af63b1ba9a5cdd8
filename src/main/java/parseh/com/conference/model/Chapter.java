/*
 * Bare chapter record with metadata only, no parent id and no child list.
 */
package parseh.com.conference.model;

public class Chapter {
    public int id;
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
