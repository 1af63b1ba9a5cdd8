/*
 * Carries a message plus a ChatDeleteData holding one delete value.
 */
package parseh.com.conference.model;

public class ChatDelete {
    public String msg;
    public ChatDeleteData data;
}
