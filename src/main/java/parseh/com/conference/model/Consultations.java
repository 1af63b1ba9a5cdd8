/*
 * Number, time and count for one student_id and section_id pair.
 */
package parseh.com.conference.model;

public class Consultations {
    public int id;
    public int number;
    public int time;
    public int count;
    public int student_id;
    public int section_id;
    public String created_at;
    public String updated_at;
}
