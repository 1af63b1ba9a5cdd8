/*
 * Package record with metadata and its list of Lessons.
 */
package parseh.com.conference.model;

import java.util.List;

public class Packages {

	public int id;
	public int thumbnail;
	public int active;
	public int sort;
	public int delete;
	public String title;
	public String description;
	public String thumbnail_url;
	public String created_at;
	public String updated_at;
	public List<Lessons> lessons;
}
