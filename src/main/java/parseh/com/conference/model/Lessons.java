/*
 * Lesson record with pricing, demo, header and two titled custom fields, plus its films list of
 * Movies and a chapterArray.
 */
package parseh.com.conference.model;

import java.util.List;

public class Lessons {

    public int id;
    public int category_id;
    public int thumbnail;
    public int header;
    public int price;
    public int active;
    public int sort;
    public int demo;
    public int delete;
    public int year;
    public String code;
    public String title;
    public String description;
    public String short_desc;
    public String keyword;
    public String thumbnail_url;
    public String header_url;
    public String created_at;
    public String updated_at;
    public String demo_url;
    public String custom1;
    public String custom1_title;
    public String custom2;
    public String custom2_title;
    public List<Movies> films;
    /**
     * Starts out null, so callers must check it before iterating.
     */
    public List<Chapter> chapterArray = null;
}
