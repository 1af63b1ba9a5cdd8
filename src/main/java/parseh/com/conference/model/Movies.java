/*
 * Lesson video entry: pricing, duration, demo and header fields, two titled custom fields,
 * password strings, the parent Chapter and the Movie file record.
 */
package parseh.com.conference.model;

public class Movies {

    public int id;
    public int sort;
    public int package_id;
    public int price;
    public int duration;
    public int thumbnail;
    public int demo;
    public int header;
    public int active;
    public int year;
    public int delete;
    public String code;
    public String title;
    public String short_desc;
    public String keyword;
    public String description;
    public String thumbnail_url;
    public String demo_url;
    public String header_url;
    public String created_at;
    public String updated_at;
    public String custom1_title;
    public String custom1;
    public String custom2_title;
    public String custom2;
    public String password;
    public String my_password_hash;
    public Chapter chapter;
    public Movie file;
    /**
     * Defaults to false until assigned.
     */
    public boolean statusDownload;
}
