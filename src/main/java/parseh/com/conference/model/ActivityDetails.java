/*
 * Holds one saved scroll offset, keyed by an activity's simple class name plus an index string.
 */
package parseh.com.conference.model;

class ActivityDetails {
    public String name;
    public int positionScrollY;
    public String index;

    public ActivityDetails(String name, int positionScrollY, String index) {
        this.name = name;
        this.positionScrollY = positionScrollY;
        this.index = index;
    }

}
