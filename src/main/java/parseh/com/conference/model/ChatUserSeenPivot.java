/*
 * Join row linking a chat_id and a user_id with a seen value.
 */
package parseh.com.conference.model;

public class ChatUserSeenPivot {
    public int chat_id;
    public int user_id;
    public int seen;
    public String created_at;
    public String updated_at;
}
