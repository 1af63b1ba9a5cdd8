/*
 * Carries a message plus the room and user involved.
 */
package parseh.com.conference.model;

public class ChatAddUser {
    public String msg;
    public ChatAddUserData data;
}
