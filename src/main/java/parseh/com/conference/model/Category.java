/*
 * Category record with metadata, factor, sum and its list of Courses, plus extra numeric fields.
 */
package parseh.com.conference.model;

import java.util.List;

public class Category {
	public int id;
	public int thumbnail;
	public int sum;
	public double factor;
	public String title;
	public String description;
	public String thumbnail_url;
	public String custom;
	public String created_at;
	public String updated_at;
	public List<Courses> courses;
	/**
	 * These three are primitives that start at 0; number1 to number4 stay null.
	 */
	public double factorSigma   = 0d;
	public double targetSigmaDouble   = 0d;
	/**
	 * Boxed Double, so unboxing one into a double before it is set throws a NullPointerException.
	 */
	public Double number1;
	public Double number2;
	public Double number3;
	public Double number4;
	public double competitiveAverage   = 0d;
	public int layoutGraphicCompetitiveAverage = 0;
}
