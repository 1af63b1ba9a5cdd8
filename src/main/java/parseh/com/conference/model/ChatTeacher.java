/*
 * Teacher credentials holder built in one constructor call, with an accessor pair for api_token.
 */
package parseh.com.conference.model;

public class ChatTeacher {

    public int id;
    public String name;
    public String nc;
    public String password;
    public String username;
    public String api_token;
    /**
     * Argument order differs from field order: token_api fills api_token and id comes last.
     */
    public ChatTeacher(String name, String nc, String password, String username, String token_api, int id) {
        this.name = name;
        this.nc = nc;
        this.password = password;
        this.username = username;
        this.api_token = token_api;
        this.id = id;
    }

    public String get_api_token() {
        return api_token;
    }

    public void set_api_token(String value) {
        this.api_token = value;
    }
}
