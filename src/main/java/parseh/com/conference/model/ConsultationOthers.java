/*
 * An id and title with its list of FieldConsultations.
 */
package parseh.com.conference.model;

import java.util.List;

public class ConsultationOthers {
	public int id;
	public String title;
	public List<FieldConsultations> field_consultations;
}
