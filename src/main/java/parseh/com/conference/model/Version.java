/*
 * Pairs a msg string with a VersionData holding new and old version entries.
 */
package parseh.com.conference.model;

public class Version {

    public String msg;
    public VersionData data;

}
