/*
 * Carries a message whose payload is a ChatUser, including its api_token.
 */
package parseh.com.conference.model;

public class ChatLogin {
    public String msg;
    public ChatUser data;
}
