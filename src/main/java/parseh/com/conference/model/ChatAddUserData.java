/*
 * Pairs the ChatRoom with the ChatUser returned alongside it.
 */
package parseh.com.conference.model;

public class ChatAddUserData {
    public ChatRoom room;
    public ChatUser user;
}
