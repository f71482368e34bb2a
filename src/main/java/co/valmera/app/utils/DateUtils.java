package co.valmera.app.utils;

import android.content.Context;
import android.net.Uri;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.andrea.gmffe.R;

/** Date, time and count-text helpers. Patterns with a literal 'Z' are read as UTC. */
public class DateUtils {

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (pattern.contains("'Z'")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The date [date] stands for in [pattern], or null when it can't be read. */
    public static Date parseDate(String date, String pattern) {
        if (date == null || pattern == null) return null;
        try {
            return formatter(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String date, String pattern) {
        return parseDate(date, pattern);
    }

    /** A calendar set to [date]; now when it can't be read. */
    public static Calendar getCalendarFromDate(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDate(date, pattern);
        if (parsed != null) calendar.setTime(parsed);
        return calendar;
    }

    public static String getDateFromMillis(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    /** Now moved [days] days forward ([forward]) or back. */
    public static long getOffsetDateMillis(int days, boolean forward) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, forward ? days : -days);
        return calendar.getTimeInMillis();
    }

    /** "HH:mm" time plus [minutes], as "HH:mm"; the input when it can't be read. */
    public static String addMinutes(String time, int minutes) {
        Date parsed = parseDate(time, "HH:mm");
        if (parsed == null) return time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        calendar.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Milliseconds as "minutes:seconds" (e.g. 150000 gives "2:30"); seconds are padded to
     * [secondsDigits] digits at least.
     */
    public static String getMillisToMinuteSeconds(long millis, int secondsDigits) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return minutes + ":" + String.format(Locale.US, "%0" + Math.max(1, secondsDigits) + "d", seconds);
    }

    /** A time part padded to two digits: "5" gives "05". */
    public static String formatTimeUnit(String unit) {
        if (unit == null) return "00";
        return unit.length() < 2 ? "0" + unit : unit;
    }

    /** [number] with grouping, e.g. 1200 gives "1,200"; "0" for null. */
    public static String formatNumber(Number number) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(number == null ? 0 : number);
    }

    /** [source] with [insert] put in at [index] (clamped to the string). */
    public static String insertString(String source, String insert, int index) {
        if (source == null) return insert;
        int at = Math.max(0, Math.min(index, source.length()));
        return source.substring(0, at) + insert + source.substring(at);
    }

    /**
     * The amount payable: with tax type 1 (exclusive) the tax percentage is added on top,
     * otherwise the tax is already included.
     */
    public static double calculateTaxedAmount(Number amount, Integer taxType, Number taxValue) {
        double base = amount == null ? 0.0 : amount.doubleValue();
        if (taxType != null && taxType == 1 && taxValue != null) {
            return base + base * taxValue.doubleValue() / 100.0;
        }
        return base;
    }

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/))([A-Za-z0-9_-]{11})");

    /** The YouTube video id in [url]; the input itself when it is already a bare id, else null. */
    public static String getVideoId(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        Matcher matcher = YOUTUBE_ID.matcher(trimmed);
        if (matcher.find()) return matcher.group(1);
        Uri uri = Uri.parse(trimmed);
        if (uri.getScheme() == null && trimmed.matches("[A-Za-z0-9_-]{11}")) return trimmed;
        return null;
    }

    public static String getBatchesCountText(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.x_batches_selected, count, count);
    }

    public static String getCoursesCountText(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.x_courses_selected, count, count);
    }

    public static String batchesSelectedText(Context context, int count) {
        return getBatchesCountText(context, count);
    }

    public static String coursesSelectedText(Context context, int count) {
        return getCoursesCountText(context, count);
    }
}
