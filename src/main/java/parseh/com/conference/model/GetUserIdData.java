/*
 * Payload carrying only the user_id int.
 */
package parseh.com.conference.model;

public class GetUserIdData {
    public int user_id;
}
