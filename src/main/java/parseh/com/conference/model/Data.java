/*
 * Broad user record mixing login, profile and address fields; password is an array of strings, not
 * one string, and remote, active and sex are ints.
 */
package parseh.com.conference.model;

public class Data {
    public int type;
    public int id;
    public int role;
    public String first_name;
    public String mobile;
    public String created_at;
    public String updated_at;
    public String[] password;
    public String system_serial_1;
    public String name;
    public String nc;
    public String phone;
    public String code;
    public String username;
    public String last_name;
    public String api_token;
    public String address;
    public int remote;
    public int active;
    public int sex;
    public String thumbnail_url;
    public String birthday;
    public String father;
}
