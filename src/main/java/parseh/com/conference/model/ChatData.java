/*
 * Message id, text and file id, plus the nested ChatListText record.
 */
package parseh.com.conference.model;

public class ChatData {
    public int id;
    public String text;
    public int file_id;
    public ChatListText chat;
}
