/*
 * Carries a message whose data payload is a plain string.
 */
package parseh.com.conference.model;

public class Logout {
    public String msg;
    public String data;
}
