/*
 * Stored notification token with its user_id and a type string.
 */
package parseh.com.conference.model;

public class NotificationToken {
    public int id;
    public int user_id;
    public String token;
    public String type;
    public String created_at;
    public String updated_at;
}
