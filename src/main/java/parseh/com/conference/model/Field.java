/*
 * Bare field record: id, title, description, thumbnail and timestamps.
 */
package parseh.com.conference.model;

public class Field {
    public int id;
    public int thumbnail;
    public String title;
    public String description;
    public String created_at;
    public String updated_at;
    public String thumbnail_url;
}
