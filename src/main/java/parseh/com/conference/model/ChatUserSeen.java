/*
 * Short user profile plus the pivot row holding that user's seen value.
 */
package parseh.com.conference.model;

public class ChatUserSeen {

    public int id;
    public int thumbnail;
    public String first_name;
    public String last_name;
    public String title;
    public String thumbnail_url;
    public ChatUserSeenPivot pivot;
}
