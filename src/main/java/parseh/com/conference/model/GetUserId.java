/*
 * Carries a message whose payload holds a single user_id.
 */
package parseh.com.conference.model;

public class GetUserId {

    public String msg;
    public GetUserIdData data;
}
