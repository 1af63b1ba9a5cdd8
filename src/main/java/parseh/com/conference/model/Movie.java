/*
 * Stored video file metadata: folder, disk, name, extension, hash and an int size.
 */
package parseh.com.conference.model;

public class Movie {
    public int id;
    public int context_id;
    public String folder;
    public String disk;
    public String extension;
    public String name;
    public String hash;
    public String updated_at;
    public String created_at;
    public int size;
}
