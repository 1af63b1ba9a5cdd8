/*
 * Attachment metadata: storage name, folder, disk, extension and hash, with size as a long.
 */
package parseh.com.conference.model;

public class ChatFile {

    public int id;
    public int context_id;
    public String hash;
    public String name;
    public String folder;
    public String extension;
    public String disk;
    public String created_at;
    public String updated_at;
    public long size;
}
