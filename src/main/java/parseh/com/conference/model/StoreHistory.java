/*
 * Carries a message plus a StoreHistoryData payload.
 */
package parseh.com.conference.model;

public class StoreHistory {
    public String msg;
    public StoreHistoryData data;
}
