/*
 * Holds a raw, untyped packages list beside a typed list of ExamResults.
 */
package parseh.com.conference.model;

import java.util.List;

public class StatusBody {
    public List packages;
    public List<ExamResults> exam_results;
}
