/*
 * Wraps a single NotificationToken under notif_token.
 */
package parseh.com.conference.model;

public class NotificationCreateTokenData {
    public NotificationToken notif_token;
}
