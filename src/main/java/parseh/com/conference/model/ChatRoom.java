/*
 * Chat room record with owner id, unseen_chats_count, a unique string, changed_at held as a long
 * rather than a string, and its list of ChatUser members.
 */
package parseh.com.conference.model;

import java.util.List;

public class ChatRoom {
    public int id;
    public int owner_id;
    public int active;
    public int sort;
    public int delete;
    public int unseen_chats_count;
    public int chats;
    public String unique;
    public String title;
    public long changed_at;
    public String created_at_jalali;
    public String updated_at_jalali;
    public String created_at;
    public String updated_at;
    public List<ChatUser> users;
}
