/*
 * Plain holder of two public string fields, g and j, with no behavior.
 */
package parseh.com.conference.model;

public class StoreHistoryDate {
    public String g;
    public String j;
}
