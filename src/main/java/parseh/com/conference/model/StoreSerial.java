/*
 * Holds a msg string and a data field of type Data, nothing more.
 */
package parseh.com.conference.model;

public class StoreSerial {

    public String msg;
    public Data data;

}
