/*
 * One general test result per student: correct, wrong and unanswered counts with a title.
 */
package parseh.com.conference.model;

public class GeneralTests {
    public int id;
    public int student_id;
    public int correct;
    public int wrong;
    public int unanswered;
    public int sort;
    public int active;
    public int delete;
    public String title;
    public String created_at;
    public String updated_at;

}
