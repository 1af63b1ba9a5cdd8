/*
 * Remembers scroll offsets per screen, keyed by an activity's simple class name plus an index
 * string. addItem inserts or updates an entry; the two getters look one up and return 0 or an
 * empty string when none matches.
 */
package parseh.com.conference.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SavePosition {

    /**
     * Static, so every SavePosition instance reads and writes the same entries.
     */
    private static List<ActivityDetails> activityInfoArr = new ArrayList<>();
    public Activity activity;
    public int positionScrollY;

    public void addItem(Activity activity, int positionScrollY, String index) {
        // Keys on the simple name, so two activity classes with the same simple name in different
        // packages share entries.
        String activity_name = activity.getClass().getSimpleName();
        Boolean isExist = false;
        for (ActivityDetails instance : activityInfoArr) {
            if (activity_name.equals(instance.name)) {
                // A null index throws here once a name matches, since equals is called on it.
                if (index.equals(instance.index)) {
                    isExist = true;
                    instance.positionScrollY = positionScrollY;
                    break;
                }
            }

        }
        if (!isExist)
            activityInfoArr.add(new ActivityDetails(activity_name, positionScrollY, index));
    }

    public int getPositionScrollY(Activity activity, String index) {
        String activity_name = activity.getClass().getSimpleName();
        for (ActivityDetails instance : activityInfoArr) {
            if (activity_name.equals(instance.name) && index.equals(instance.index)) {
                return instance.positionScrollY;
            }
        }
        return 0;
    }

    public String getIndex(Activity activity, String index) {
        String activity_name = activity.getClass().getSimpleName();
        for (ActivityDetails instance : activityInfoArr) {
            if (activity_name.equals(instance.name) && index.equals(instance.index)) {
                return instance.index;
            }
        }
        return "";
    }

}
