/*
 * Holds one date as two strings, g and j.
 */
package parseh.com.conference.model;

public class FlashcardAccessDate {
    public String g;
    public String j;
}
