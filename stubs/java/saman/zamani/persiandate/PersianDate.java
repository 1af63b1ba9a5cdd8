// Stand-in for the PersianDate library, written for this project: only the members the app calls.
package saman.zamani.persiandate;

import java.util.Calendar;

/**
 * A day held as a Gregorian date (today until the setters change it) and read in the Solar Hijri
 * (Jalali) calendar. Jalali leap years follow the 33-year arithmetic cycle, which agrees with the
 * official calendar for the years this app shows.
 */
public class PersianDate {

    /** Day number of 1400/01/01, which is Gregorian 2021-03-21. */
    private static final long DAY_1400 = gregorianDayNumber(2021, 3, 21);

    private int grgYear;
    private int grgMonth;
    private int grgDay;

    public PersianDate() {
        Calendar now = Calendar.getInstance();
        grgYear = now.get(Calendar.YEAR);
        grgMonth = now.get(Calendar.MONTH) + 1;
        grgDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setGrgYear(int year) {
        grgYear = year;
    }

    public void setGrgMonth(int month) {
        grgMonth = month;
    }

    public void setGrgDay(int day) {
        grgDay = day;
    }

    /** {year, month 1-12, day 1-31} in the Jalali calendar. */
    int[] toJalali() {
        long days = gregorianDayNumber(grgYear, grgMonth, grgDay) - DAY_1400;
        int year = 1400;
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        int d = (int) days;
        if (d < 186) {
            return new int[]{year, d / 31 + 1, d % 31 + 1};
        }
        d -= 186;
        return new int[]{year, d / 30 + 7, d % 30 + 1};
    }

    private static int yearLength(int jalaliYear) {
        int r = Math.floorMod(jalaliYear, 33);
        boolean leap = r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
        return leap ? 366 : 365;
    }

    /** Days counted from a fixed origin, with years starting in March so February comes last. */
    private static long gregorianDayNumber(int year, int month, int day) {
        long y = month < 3 ? year - 1 : year;
        int m = month < 3 ? month + 9 : month - 3;
        return 365 * y + Math.floorDiv(y, 4L) - Math.floorDiv(y, 100L) + Math.floorDiv(y, 400L)
                + (153 * m + 2) / 5 + day - 1;
    }
}
