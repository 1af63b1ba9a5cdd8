package parseh.com.conference.model;

/**
 * Reply of the login and register calls; data is the user with its api_token.
 */
public class User {

    public String msg;
    public Data data;

}
