/*
 * A single shared instance holds one captured timestamp and a SimpleDateFormat pattern for each
 * clock field. Setters replace patterns, update re-reads the current time, and each getter formats
 * that stored timestamp through DateTextFormatter with the default locale. Because all getters
 * read the same time field, the hour, minute and date they return agree with each other until the
 * next update.
 */
package common;

import android.content.Context;

import java.util.Locale;

/**
 * Formats the time of the last update with the current patterns.
 */
public class ClockFormatter {
    private static final ClockFormatter instance = new ClockFormatter();
    /**
     * The default hour is the 24-hour "HH"; e.g. 9:05 gives "09" here and "05" from "mm".
     */
    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MMM";
    private String dayPattern = "d";
    private String yearPattern = "yyyy";
    private String weekDayPattern = "EEE";
    /**
     * Set when the class is initialised, so the getters work before the first update call.
     */
    private long time = System.currentTimeMillis();

    public static ClockFormatter getInstance() {
        return instance;
    }

    public void setTimeFormat(String hour, String minute) {
        hourPattern = hour;
        minutePattern = minute;
    }

    public void setDateFormat(String month, String day, String year) {
        monthPattern = month;
        dayPattern = day;
        yearPattern = year;
    }

    public void setWeekDayFormat(String weekDay) {
        weekDayPattern = weekDay;
    }

    public void update(Context context) {
        time = System.currentTimeMillis();
    }

    /**
     * The marker's pattern is fixed at "a" and no setter changes it.
     */
    public String getAmPm() {
        return format("a");
    }

    public String getHour() {
        return format(hourPattern);
    }

    public String getMinute() {
        return format(minutePattern);
    }

    public String getMonth() {
        return format(monthPattern);
    }

    public String getDay() {
        return format(dayPattern);
    }

    public String getYear() {
        return format(yearPattern);
    }

    public String getWeekDay() {
        return format(weekDayPattern);
    }

    private String format(String pattern) {
        return DateTextFormatter.format(time, pattern, Locale.getDefault());
    }
}
