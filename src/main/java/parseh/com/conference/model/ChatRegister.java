package parseh.com.conference.model;

/**
 * Reply of the chat server's register call; like ChatLogin, data is the user object itself.
 */
public class ChatRegister {
    public String msg;
    public ChatUser data;
}
