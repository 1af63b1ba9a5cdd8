/*
 * Groups one VersionNew and one VersionOld under the fields new_version and old_version.
 */
package parseh.com.conference.model;

public class VersionData {

    public VersionNew new_version;
    public VersionOld old_version;

}
