// Stand-in for the PersianDate library, written for this project: only the members the app calls.
package saman.zamani.persiandate;

/**
 * Formats a PersianDate with a pattern in which Y is the Jalali year, m the two-digit month and d
 * the two-digit day; every other character is copied, so "Y/m/d" gives e.g. "1400/01/01".
 */
public class PersianDateFormat {

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        int[] jalali = date.toJalali();
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == 'Y') {
                out.append(jalali[0]);
            } else if (c == 'm') {
                out.append(String.format(java.util.Locale.US, "%02d", jalali[1]));
            } else if (c == 'd') {
                out.append(String.format(java.util.Locale.US, "%02d", jalali[2]));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
