/*
 * Rotates seven Sunday-first day names so the list begins at the locale's first day of week.
 */
package common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekDayHelper {

    /**
     * The seven labels, from Sunday first in names, starting at the locale's first day of week.
     */
    public static List<String> getWeekDays(Context context, String[] names) {
        // Offset from Sunday: a Monday-first locale gives 2 − 1 = 1, so the list runs names[1] to
        // names[6], then names[0].
        int first = Calendar.getInstance().getFirstDayOfWeek() - Calendar.SUNDAY;
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            days.add(names[(first + i) % 7]);
        }
        return days;
    }
}
