/*
 * Pairs a two-form date with an int ok value.
 */
package parseh.com.conference.model;

public class FlashcardAccessData {
    public FlashcardAccessDate date;
    public int ok;
}
