/*
 * Carries a message plus the created token payload.
 */
package parseh.com.conference.model;

public class NotificationCreateToken {
    public String msg;
    public NotificationCreateTokenData data;
}
