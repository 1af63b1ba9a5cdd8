/*
 * Same fields as VersionNew, declared as a separate type, for the entry stored under old_version.
 */
package parseh.com.conference.model;

public class VersionOld {

    public int id;
    public String version_name;
    public int version_code;
    public String description;
    public String message;
    public String link;
    public String hash;
    public int force;
    public String new_version;
    public String created_at;

}
