/*
 * Carries a message plus the created ChatData.
 */
package parseh.com.conference.model;

public class ChatCreate {
    public String msg;
    public ChatData data;
}
