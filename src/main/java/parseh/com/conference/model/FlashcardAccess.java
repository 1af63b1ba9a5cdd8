/*
 * Carries a message plus a FlashcardAccessData payload.
 */
package parseh.com.conference.model;

public class FlashcardAccess {
    public String msg;
    public FlashcardAccessData data;
}
