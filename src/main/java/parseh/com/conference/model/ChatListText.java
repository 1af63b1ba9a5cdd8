/*
 * One chat message in a room: room, user, reply and file ids, nested file and user objects, both
 * Jalali and plain timestamp strings, and a ChatUserSeen list.
 */
package parseh.com.conference.model;

import java.util.List;

public class ChatListText {

    public int id;
    public int room_id;
    public int user_id;
    public int reply_id;
    public int file_id;
    public ChatFile file;
    public int seen;
    public int active;
    public int sort;
    public int delete;
    public String title;
    public String text;
    public String created_at_jalali;
    public String updated_at_jalali;
    public String created_at;
    public String updated_at;
    public List<ChatUserSeen> user_seen;
    public ChatUser user;
    public String file_url;
}
