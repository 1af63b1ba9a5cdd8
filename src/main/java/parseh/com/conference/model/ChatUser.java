/*
 * Chat user profile: contact and name fields, nc, thumbnail, role, and an api_token string.
 */
package parseh.com.conference.model;

public class ChatUser {
    public int id;
    public int thumbnail;
    public String mobile;
    public String first_name;
    public String last_name;
    public String email;
    public String title;
    public String nc;
    public String thumbnail_url;
    public String description;
    public String created_at;
    public String updated_at;
    public String api_token;
    public String role;
}
