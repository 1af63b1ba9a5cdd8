/*
 * Holds one int, delete, and nothing else.
 */
package parseh.com.conference.model;

public class ChatDeleteData {
    public int delete;
}
