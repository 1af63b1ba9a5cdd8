/*
 * Per-student number and average for one field_id.
 */
package parseh.com.conference.model;

public class FieldConsultations {
    public int id;
    public int field_id;
    public int student_id;
    public int number;
    public double average;
    public String created_at;
    public String updated_at;


}
