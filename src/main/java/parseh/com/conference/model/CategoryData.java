/*
 * Holds a list of Field entries; getData returns one by index and throws if the index is out of
 * range.
 */
package parseh.com.conference.model;

import java.util.List;

public class CategoryData {

	public List<Field> packages;

	public Field getData(int position) {
		return packages.get(position);
	}
}
