/*
 * Course within a field, carrying sum, factor, sort, time and its list of Sections.
 */
package parseh.com.conference.model;

import java.util.List;

public class Courses {
	public int id;
	public int field_id;
	public int number;
	public int thumbnail;
	public int sum;
	public double factor;
	public int sort;
	public int time;
	public String thumbnail_url;
	public String custom;
	public String title;
	public String description;
	public String created_at;
	public String updated_at;
	public List<Sections> sections;
}
