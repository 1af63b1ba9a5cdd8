/*
 * Carries a message whose data is a raw List, so element types are unchecked.
 */
package parseh.com.conference.model;

import java.util.List;

public class ResultExam {
    public String msg;
    @SuppressWarnings("rawtypes")
    public List data;
}
