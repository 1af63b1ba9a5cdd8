/*
 * Section within a course, with sum, sort and its list of Consultations.
 */
package parseh.com.conference.model;

import java.util.List;

public class Sections {
	public int id;
	public int course_id;
	public int thumbnail;
	public int sum;
	public int sort;
	public String title;
	public String description;
	public String thumbnail_url;
	public String custom;
	public String created_at;
	public String updated_at;
	public List<Consultations> consultations;
}
