/*
 * Carries a message plus a StatusBody payload.
 */
package parseh.com.conference.model;

public class Status {
    public String msg;
    public StatusBody data;
}
