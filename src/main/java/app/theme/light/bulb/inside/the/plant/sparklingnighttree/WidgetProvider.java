/*
 * Draws a home-screen clock widget into one off-screen bitmap and pushes it to every instance
 * through AppWidgetManager. The bitmap shows the time, AM/PM in 12-hour mode, a battery arc, the
 * current temperature or a load-status message, and a week strip with dates. Every entry point,
 * whether a system callback, a battery setter, a redraw or a refresh, runs through
 * chooseRemoteViews or buildWidgetViews. These update the clock formats, may start a weather load,
 * draw onto the shared static bitmap and canvas, and attach click intents. Weather loading is
 * asynchronous: the listener objects handed to the weather client receive the results, and
 * loadState decides which status text appears until weather is cached.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import common.ClockFormatter;
import common.DateTextFormatter;
import common.ScreenUtils;
import common.FontCache;
import common.ClockIntentHelper;
import common.WeekDayHelper;
import app.widget.callback.WeatherCache;
import app.widget.callback.WeatherPrefs;
import app.widget.callback.WidgetCounter;
import app.widget.callback.WeatherIconMapper;
import app.widget.callback.WidgetCityListener;
import app.widget.callback.WidgetWeatherListener;
import app.widget.callback.WidgetForecastListener;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Criteria;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Battery charge as a percentage; drawBattery turns it into an arc sweep of level*3.6 degrees,
     * so 50 draws a 180-degree arc.
     */
    static public int batteryLevel = 0;
    /**
     * The flag stops the clock intent from being looked up again, even when the lookup returned
     * null.
     */
    private static boolean clockIntentSet = false;
    private static PendingIntent clockIntent;
    /**
     * On screens wider than 1000 px the design box is 1080x660, otherwise 900x550; both have a
     * height/width ratio of about 0.611.
     */
    private static final float designWidth = (ScreenUtils.getScreenWidth() > 1000 ? 1080.0f : 900.0f);
    private static final float designHeight = (ScreenUtils.getScreenWidth() > 1000 ? 660.0f : 550.0f);
    private static final float aspectRatio = designHeight / designWidth;
    /**
     * Worked example: a 720 px screen gives scale about 0.833, so widgetWidth is min(about 600,
     * 900), about 600, and widgetHeight is about 366.
     */
    private static final float scale = designWidth / 1080.0f;
    private static final int widgetWidth = Math.min((int)(ScreenUtils.getScreenWidth() * scale), (int)designWidth);
    private static final int widgetHeight = (int)(widgetWidth * aspectRatio);
    /**
     * Margin added on every side of the widget area, so the bitmap is widgetWidth + 2*padding
     * wide.
     */
    private static final int padding = ScreenUtils.dpToPx(8.0f);
    /**
     * One bitmap and its canvas are reused for every render; the canvas stays bound to this bitmap
     * until releaseBitmaps drops both.
     */
    private static Bitmap widgetBitmap;
    private static Canvas canvas;

    /**
     * loadState picks the status text shown when no weather is cached: FAILED or UNKOWN gives the
     * no-data text, LOADDING the loading text, NOPROVIDER the no-location text.
     */
    public enum LoadState {
        UNKOWN,
        LOADDING,
        SUCESSED,
        FAILED,
        NOPROVIDER,
    }

    /**
     * Starts empty so that a first non-empty location setting counts as a change and forces a
     * weather load.
     */
    private static String lastLocation = "";
    private static boolean use12HourFormat = false;
    private static String[] weekDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";
    /**
     * UNKOWN together with no cached weather is what starts the first weather load in
     * updateDateFormats.
     */
    private static LoadState loadState = LoadState.UNKOWN;

    public static RemoteViews getRemoteViews(Context context) {
        return chooseRemoteViews(context);
    }

    /**
     * Returns the state it was given so that callers can set it and use it in one expression.
     */
    public static LoadState setLoadState(LoadState newLoadState) {
        loadState = newLoadState;
        return newLoadState;
    }

    public static void refreshWidget(Context context, RemoteViews remoteViews) {
        updateWidget(context, remoteViews);
    }

    public static void refreshWeather(Context context, String locationPref) {
        fetchWeather(context, locationPref);
    }

    /**
     * The widget ids are ignored because updateWidget replaces the views of every instance of this
     * provider at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.refresh(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        WidgetUpdateService.start(context);
        WidgetCounter.onWidgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Frees the shared bitmap when the last instance goes away; the next render creates a new
        // one.
        releaseBitmaps();
        WidgetCounter.onWidgetDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * A true refresh is passed on as forceUpdate, so a weather reload starts whether or not the
     * location changed.
     */
    public static void setBatteryLevelAndRefresh(Context context, boolean refresh, int level) {
        batteryLevel = level;
        RemoteViews remoteViews = buildWidgetViews(context, refresh);
        updateWidget(context, remoteViews);
    }

    /**
     * Unlike setBatteryLevelAndRefresh, this reloads weather only when the location setting
     * changed or on the first load.
     */
    public static void setBatteryLevel(Context context, int level) {
        batteryLevel = level;
        RemoteViews remoteViews = chooseRemoteViews(context);
        updateWidget(context, remoteViews);
    }

    public static void redrawWidget(Context context) {
        RemoteViews remoteViews = chooseRemoteViews(context);
        updateWidget(context, remoteViews);
    }

    /**
     * The canvas is dropped along with the bitmap because it draws into that bitmap;
     * renderWidgetBitmap recreates both, bitmap first.
     */
    private static void releaseBitmaps() {
        if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
            widgetBitmap.recycle();
            widgetBitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Date formats are updated before rendering because drawWidgetContent reads the hour, minute
     * and 12-hour flag they set.
     */
    private static RemoteViews buildWidgetViews(Context context, boolean forceUpdate) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        updateDateFormats(context, forceUpdate);

        Bitmap renderedWidget = renderWidgetBitmap(context);
        remoteViews.setImageViewBitmap(R.id.widget, renderedWidget);

        // The clock intent is resolved once per process; when it is null the clock area gets no
        // click action.
        if (!clockIntentSet) {
            clockIntent = ClockIntentHelper.getClockIntent(context);
            clockIntentSet = true;
        }
        if (clockIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
        }
        // A tap on the weather area opens WeatherActivity.
        remoteViews.setOnClickPendingIntent(R.id.widget_weather, createClickIntent(context));
        return remoteViews;
    }

    // A changed location setting forces a weather reload.
    private static RemoteViews chooseRemoteViews(Context context) {
        String locationPref = WeatherLocationPreference.getLocation(WeatherPrefs.getLocationSetting(context.getContentResolver()));
        // When both strings are empty, no reload is forced. A setting of "London" against an empty
        // lastLocation is stored and forces a reload, and clearing the setting after that forces
        // one too.
        if (!TextUtils.isEmpty(locationPref) || !TextUtils.isEmpty(lastLocation)) {
            if (!lastLocation.equals(locationPref)) {
                lastLocation = locationPref;
                return buildWidgetViews(context, true);
            }
        }
        return buildWidgetViews(context, false);
    }

    /**
     * Picks 24-hour or 12-hour patterns from the system setting and records the choice in
     * use12HourFormat for the AM/PM drawing.
     */
    private static void updateDateFormats(Context context, Boolean forceUpdate) {
        if (DateFormat.is24HourFormat(context)) {
            ClockFormatter.getInstance().setTimeFormat("HH", "mm");
            use12HourFormat = false;
        } else {
            ClockFormatter.getInstance().setTimeFormat("hh", "mm");
            use12HourFormat = true;
        }
        ClockFormatter.getInstance().setDateFormat("MMM", "d", "yyyy");
        ClockFormatter.getInstance().update(context);
        ClockFormatter.getInstance().setWeekDayFormat("EEE");
        // Weather loads when nothing is cached and no load has been tried yet, or whenever a
        // reload is forced.
        if ((WeatherCache.getInstance(context).getCurrentWeather() == null && loadState == LoadState.UNKOWN) || forceUpdate) {
            loadWeather(context);
        }
    }

    private static Bitmap renderWidgetBitmap(Context context) {
        if (widgetBitmap == null) {
            widgetBitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(widgetBitmap);
        }
        // Because the bitmap is reused, it is cleared to transparent so that no part of the
        // previous frame shows through.
        widgetBitmap.eraseColor(Color.TRANSPARENT);

        drawWidgetContent(context);
        return widgetBitmap;
    }

    /**
     * Every position is a percentage of the background image size, measured from its top-left
     * corner. The background is centred in the padded widget area; for example, a 1080x660 area
     * with a 1000x600 background puts xOffset at padding+40 and yOffset at padding+30.
     */
    private static void drawWidgetContent(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
        Bitmap fontImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font);
        Bitmap todayHighlight = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font3);

        Matrix matrix = new Matrix();
        // A scale of 1 keeps the size, so bgWidth and bgHeight equal the decoded resource's size.
        matrix.postScale(1.0f, 1.0f);
        Bitmap scaledBackground = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        int bgWidth = scaledBackground.getWidth();
        int bgHeight = scaledBackground.getHeight();

        int xOffset = padding + (widgetWidth - bgWidth) / 2;
        int yOffset = padding + (widgetHeight - bgHeight) / 2;
        int widgetXOffset = widgetWidth / 2 + padding;
        int widgetYOffset = widgetHeight / 2 + padding;

        canvas.drawBitmap(scaledBackground, xOffset, yOffset, paint);
        // The font overlay is centred horizontally and starts 5% down the background.
        canvas.drawBitmap(fontImage, xOffset + (bgWidth - fontImage.getWidth()) / 2, yOffset + (int) (bgHeight * 5 / 100.0f), paint);

        String amPm = ClockFormatter.getInstance().getAmPm();
        String hour = ClockFormatter.getInstance().getHour();
        String minute = ClockFormatter.getInstance().getMinute();
        ClockFormatter.getInstance().getMonth();
        ClockFormatter.getInstance().getDay();
        ClockFormatter.getInstance().getYear();
        String dayOfWeek = ClockFormatter.getInstance().getWeekDay();
        Rect textBounds = new Rect();

        paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.time_font_type)));
        // The hour and the minute are drawn only when both are non-empty. The hour is
        // right-aligned so that it ends at 20% of the background width, and the minute starts
        // there.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));
            paint.getTextBounds(hour, 0, hour.length(), textBounds);
            // The baseline is placed at 20% of the height plus the text height, so the glyph tops
            // sit near 20%; with a 600 px background that is yOffset+120+height.
            int timeY = yOffset + (int) (bgHeight * 20 / 100.0f) + textBounds.height();
            int timeX = xOffset + (int) (bgWidth * 20 / 100.0f);
            canvas.drawText(hour, timeX, timeY, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(minute, 0, minute.length(), textBounds);
            // The minute is drawn lower, at 37%, from the same x at which the hour ends.
            int minuteY = yOffset + (int) (bgHeight * 37 / 100.0f) + textBounds.height();
            int minuteX = xOffset + (int) (bgWidth * 20 / 100.0f);
            canvas.drawText(minute, minuteX, minuteY, paint);
        }

        // AM/PM is drawn only in 12-hour mode, upper-cased, starting at 25% of the width.
        if (use12HourFormat && !TextUtils.isEmpty(amPm)) {
            amPm = amPm.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.ampm_font_type)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.ampm_font_size));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));
            paint.getTextBounds(amPm, 0, amPm.length(), textBounds);
            int amPmY = yOffset + (int) (bgHeight * 25 / 100.0f) + textBounds.height();
            int amPmX = xOffset + (int) (bgWidth * 25 / 100.0f);
            canvas.drawText(amPm, amPmX, amPmY, paint);
        }

        // With weather cached, the condition icon and temperature are drawn; otherwise a status
        // message for the current loadState is drawn.
        CurrentWeather currentWeather = WeatherCache.getInstance(context).getCurrentWeather();
        if (currentWeather != null) {
            int weatherIconRes = WeatherIconMapper.getWeatherIcon(
                    currentWeather.weather.currentCondition.getCondition(),
                    currentWeather.weather.currentCondition.getWeatherId());
            Bitmap weatherIcon = BitmapFactory.decodeResource(context.getResources(), weatherIconRes);
            int iconWidth = weatherIcon.getWidth();
            int iconHeight = weatherIcon.getHeight();

            Matrix iconMatrix = new Matrix();
            // The icon is shrunk to 90%, so a 200x200 icon becomes 180x180.
            iconMatrix.postScale(0.9f, 0.9f);
            Bitmap scaledIcon = Bitmap.createBitmap(weatherIcon, 0, 0, iconWidth, iconHeight, iconMatrix, true);
            canvas.drawBitmap(scaledIcon, xOffset + (int) (bgWidth * 45 / 100.0f), yOffset + (int) (bgHeight * 30 / 100.0f), paint);

            String preferredUnit = WeatherPrefs.getTempUnit(context.getContentResolver());
            WeatherPrefs.getLocationSetting(context.getContentResolver());
            // The temperature is cut to an int before conversion, so 21.7 becomes 21. The flag is
            // true when the preferred unit equals "C", and the result ends with a degree sign and
            // the unit letter.
            String temperature = WeatherPrefs.convertTemperature((int)currentWeather.weather.temperature.getTemp(), preferredUnit.equals(celsiusUnit)) + "\u00B0" + preferredUnit;

            if (!TextUtils.isEmpty(temperature)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp02_font_size_1));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color));
                paint.getTextBounds(temperature, 0, temperature.length(), textBounds);
                int tempY = yOffset + (int) (bgHeight * 42 / 100.0f) + textBounds.height();
                int tempX = xOffset + (int) (bgWidth * 67 / 100.0f);
                canvas.drawText(temperature, tempX, tempY, paint);
            }
        } else {
            // The message stays empty for SUCESSED, so nothing visible is drawn in that state.
            String statusMessage = "";
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));

            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                statusMessage = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                statusMessage = context.getResources().getString(R.string.text_loading);
            } else if (loadState == LoadState.NOPROVIDER) {
                statusMessage = context.getResources().getString(R.string.weather_no_location);
            }

            paint.getTextBounds(statusMessage, 0, statusMessage.length(), textBounds);
            int statusY = yOffset + (int) (bgHeight * 35 / 100.0f) + textBounds.height();
            int statusX = xOffset + (int) (bgWidth * 60 / 100.0f);
            canvas.drawText(statusMessage, statusX, statusY, paint);
        }

        // Weekday columns are 14% of the width apart, starting at 5%; column i sits at (14i+5)%,
        // so column 6 sits at 89%.
        List<String> weekDays = WeekDayHelper.getWeekDays(context, weekDayNames);
        int todayIndex = 0;

        for (int i = 0; i < weekDays.size(); i++) {
            String weekDay = weekDays.get(i);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.week_font_type)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size));
            paint.getTextBounds(weekDay, 0, weekDay.length(), textBounds);
            int weekY = yOffset + (int) (bgHeight * 75 / 100.0f) + textBounds.height();
            int weekX = xOffset + (int) ((i * 14 + 5) * bgWidth / 100.0f);
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            // Highlight today's column
            if (weekDay.equals(dayOfWeek)) {
                // The highlight is drawn before the label so the label lands on top; it sits 2%
                // left of the text and at 72% height. todayIndex stays 0 when no weekday matches.
                canvas.drawBitmap(todayHighlight, xOffset + (int) ((i * 14 + 3) * bgWidth / 100.0f), yOffset + (int) (bgHeight * 72 / 100.0f), paint);
                todayIndex = i;
            }
            canvas.drawText(weekDay.toUpperCase(), weekX, weekY, paint);
        }

        // Each column's date is today shifted by i - todayIndex days; with todayIndex 3, column 0
        // shows the date three days ago, formatted as two digits.
        for (int i = 0; i < weekDays.size(); i++) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.date_font_type)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.day_font_size));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            Calendar calendar = Calendar.getInstance();
            if (i == todayIndex) {
                calendar.setTime(new Date());
            } else {
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, i - todayIndex);
            }

            String dayString = DateTextFormatter.format(calendar.getTimeInMillis(), "dd", Locale.getDefault());
            paint.getTextBounds(dayString, 0, dayString.length(), textBounds);
            int dayY = yOffset + (int) (bgHeight * 85 / 100.0f) + textBounds.height();
            int dayX = xOffset + (int) ((i * 14 + 5) * bgWidth / 100.0f);
            canvas.drawText(dayString, dayX, dayY, paint);
        }

        // The battery is drawn last, on top of everything else.
        drawBattery(context);
    }

    public static void drawBattery(Context context) {
        // The background is decoded again only to get its size, so the battery lines up with the
        // same offsets drawWidgetContent used.
        Bitmap layerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
        Bitmap chargingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font2);

        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, 1.0f);
        Bitmap scaledBackground = Bitmap.createBitmap(layerBitmap, 0, 0, layerBitmap.getWidth(), layerBitmap.getHeight(), matrix, true);
        int bgWidth = scaledBackground.getWidth();
        int bgHeight = scaledBackground.getHeight();

        int xOffset = padding + (widgetWidth - bgWidth) / 2;
        int yOffset = padding + (widgetHeight - bgHeight) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The battery circle's centre is at 22% of the width and 40% of the height; the icon and
        // text are rotated around it.
        int circleX = (int)(scaledBackground.getWidth() * 22 / 100.0f) + xOffset;
        int circleY = (int)(scaledBackground.getHeight() * 40 / 100.0f) + yOffset;
        int iconX = circleX - chargingIcon.getWidth() / 2;
        // The icon starts above the centre by its own height plus 42 dp, then is turned by the
        // sweep angle so that it follows the end of the arc.
        int iconY = circleY - chargingIcon.getHeight() - ScreenUtils.dpToPx(42.0f);

        Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(ScreenUtils.dpToPx(5.0f));
        arcPaint.setColor(context.getResources().getColor(R.color.circle_font_color));
        arcPaint.setStyle(Paint.Style.STROKE);

        // Battery arc starts at the top and sweeps clockwise
        RectF arcRect = new RectF(
                (int)(bgWidth * 2 / 100.0f) + xOffset,
                (int)(bgHeight * 6 / 100.0f) + yOffset,
                (int)(bgWidth * 41 / 100.0f) + xOffset,
                (int)(bgHeight * 68 / 100.0f) + yOffset);
        // Starting at 270 degrees puts the arc's start at the top. The sweep is cut to whole
        // degrees, so 37% gives 133.2, which becomes 133.
        canvas.drawArc(arcRect, 270.0f, (int) (batteryLevel * 360 / 100.0f), false, arcPaint);

        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        drawRotatedBitmap(canvas, chargingIcon, iconX, iconY, circleX, circleY, paint, (int) (batteryLevel * 360 / 100.0f));

        paint.setTextSize(context.getResources().getDimension(R.dimen.battery_size_1));
        paint.setColor(context.getResources().getColor(R.color.battery_color_1));

        String batteryText = batteryLevel + "%";
        paint.getTextBounds(batteryText, 0, batteryText.length(), textBounds);
        int textX = circleX - batteryText.length() / 2;
        // The percentage text sits above the centre by its height plus 43 dp and turns with the
        // arc like the icon; Align.CENTER centres it on textX.
        int textY = circleY - textBounds.height() - ScreenUtils.dpToPx(43.0f);
        drawRotatedTextWithBounds(canvas, batteryText, textX, textY, circleX, circleY, paint, (int) (batteryLevel * 360 / 100.0f), textBounds);
    }

    /**
     * The guard stops a second load while one is running. Setting LOADDING before
     * chooseRemoteViews also keeps a forced reload from a location change inside it from starting
     * a nested load.
     */
    public static void loadWeather(Context context) {
        if (loadState != LoadState.LOADDING) {
            loadState = LoadState.LOADDING;
            chooseRemoteViews(context);

            PreferenceManager.getDefaultSharedPreferences(context);
            String locationPref = WeatherLocationPreference.getLocation(WeatherPrefs.getLocationSetting(context.getContentResolver()));

            // An empty location setting means the city is looked up from the device location. With
            // no location criteria the state becomes NOPROVIDER; a missing client or a failed
            // search gives FAILED, and the widget is pushed at once.
            if (TextUtils.isEmpty(locationPref)) {
                Criteria locationProvider = WeatherPrefs.getLocationProvider(context);
                if (locationProvider == null) {
                    loadState = LoadState.NOPROVIDER;
                    chooseRemoteViews(context);
                    redrawWidget(context);
                } else {
                    WeatherClient weatherClient = WeatherCache.getInstance(context).getClient();
                    if (weatherClient != null) {
                        try {
                            weatherClient.searchCityByLocation(locationProvider, new WidgetCityListener(context));
                        } catch (LocationProviderNotFoundException | SecurityException e) {
                            loadState = LoadState.FAILED;
                            updateWidget(context, chooseRemoteViews(context));
                        }
                    } else {
                        loadState = LoadState.FAILED;
                        updateWidget(context, chooseRemoteViews(context));
                    }
                }
            } else {
                fetchWeather(context, locationPref);
            }
        }
    }

    /**
     * The config asks for 3 results and 3 days in unit system I, and it is applied before the two
     * requests. Current conditions and the forecast are requested separately, and each result goes
     * to its own listener.
     */
    private static void fetchWeather(Context context, String locationPref) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient weatherClient = WeatherCache.getInstance(context).getClient();
        WeatherConfig config = WeatherCache.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        settings.getString(context.getString(R.string.pref_key_temp_unit), fahrenheitUnit);
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        weatherClient.updateWeatherConfig(config);

        WeatherRequest weatherRequest = new WeatherRequest(locationPref);
        weatherClient.getCurrentCondition(weatherRequest, new WidgetWeatherListener(context));
        weatherClient.getForecastWeather(weatherRequest, new WidgetForecastListener(context));
    }

    /**
     * Addressing the provider's ComponentName replaces the views of every placed instance of this
     * widget.
     */
    private static void updateWidget(Context context, RemoteViews remoteViews) {
        ComponentName widgetComponent = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widgetComponent, remoteViews);
    }

    private static PendingIntent createClickIntent(Context context) {
        Intent clickIntent = new Intent(context, WeatherActivity.class);
        // Request code 0 and flags 0 mean the same PendingIntent is returned on each call.
        return PendingIntent.getActivity(context, 0, clickIntent, 0);
    }

    /**
     * save and restore around the rotation leave the canvas unrotated for the next drawing, so
     * later drawing is not turned.
     */
    static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float x, float y,
                                  float rotateX, float rotateY, Paint paint, float rotationAngle) {
        canvas.save();
        if (rotationAngle != 0.0f) {
            canvas.rotate(rotationAngle, rotateX, rotateY);
        }
        canvas.drawBitmap(bitmap, x, y, paint);
        if (rotationAngle != 0.0f) {
            canvas.rotate(-rotationAngle, rotateX, rotateY);
        }
        canvas.restore();
    }

    // Places the text on the rotated circle while keeping it upright
    static void drawRotatedTextWithBounds(Canvas canvas, String text, float x, float y,
                                          float rotateX, float rotateY, Paint paint, float rotationAngle, Rect textBounds) {
        canvas.save();
        if (rotationAngle != 0.0f) {
            canvas.rotate(rotationAngle, rotateX, rotateY);
        }
        // The inner rotation by -rotationAngle cancels the outer one around the text's own centre,
        // so the text moves around the circle but stays upright; at 90 degrees it ends up right of
        // the centre, still level.
        drawRotatedText(canvas, text, x, y, paint, -rotationAngle, textBounds);
        if (rotationAngle != 0.0f) {
            canvas.rotate(-rotationAngle, rotateX, rotateY);
        }
        canvas.restore();
    }

    /**
     * Rotates around x and a point half the text height above the baseline, which is close to the
     * text's vertical centre.
     */
    static void drawRotatedText(Canvas canvas, String text, float x, float y,
                                Paint paint, float rotationAngle, Rect textBounds) {
        canvas.save();
        if (rotationAngle != 0.0f) {
            canvas.rotate(rotationAngle, x, y - textBounds.height() / 2);
        }
        canvas.drawText(text, x, y, paint);
        if (rotationAngle != 0.0f) {
            canvas.rotate(-rotationAngle, x, y - textBounds.height() / 2);
        }
        canvas.restore();
    }
}
