/*
 * Chat message record that flattens sender names into first_name and last_name and also nests
 * ChatData, a single ChatUserSeen and a ChatUser.
 */
package parseh.com.conference.model;

public class ChatText {
    public int id;
    public int room_id;
    public int userId;
    public int active;
    public int sort;
    public int delete;
    public int file_id;
    public String title;
    public String text;
    public String first_name;
    public String last_name;
    /**
     * Defaults to 0 when the object is built.
     */
    public int seen = 0;
    public int reply_id;
    public String file_url;
    public ChatFile file;
    public String created_at_jalali;
    public String updated_at_jalali;
    public String created_at;
    public String updated_at;
    public ChatData chatData;
    public ChatUserSeen user_seen;
    public ChatUser user;
}
