/*
 * Pairs a student_id with a StoreHistoryDate.
 */
package parseh.com.conference.model;

public class StoreHistoryData {
    public int student_id;
    public StoreHistoryDate date;
}
