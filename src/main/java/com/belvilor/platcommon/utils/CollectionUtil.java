package com.belvilor.platcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.belvilor.platcommon.module.config.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the app: null-safe collection sizes, dates, password rules, and the device checks
 * (root, hook framework, signing certificate, network).
 */
public final class CollectionUtil {

    /** Places where a rooted Android system keeps its su binary. */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/bin/failsafe/su", "/system/sd/xbin/su"};

    /** Packages of Xposed-style hook frameworks and their managers. */
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
            "org.meowcat.edxposed.manager", "org.lsposed.manager", "com.saurik.substrate"};

    /** Classes that a hook framework puts into the process or onto the call stack. */
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers", "com.saurik.substrate.MS"};

    /** Rows of a keyboard, for the adjacent-keys password rule. */
    private static final String[] KEYBOARD_ROWS = {"1234567890", "!@#$%^&*()", "qwertyuiop", "asdfghjkl",
            "zxcvbnm"};

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long CLICK_INTERVAL_MS = 500;

    private static long lastClickTime = -CLICK_INTERVAL_MS;

    private CollectionUtil() {
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    /** A new list that may be changed, with the items of the collection. */
    public static <T> List<T> asList(Collection<? extends T> items) {
        return items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    /**
     * Splits the time from start to end into one range per calendar day, newest day first, each
     * a map with "start" and "end" as "yyyy-MM-dd HH:mm:ss". Empty when a date is missing or
     * start is after end.
     */
    public static List<Map<String, String>> range(Date start, Date end) {
        List<Map<String, String>> ranges = new ArrayList<>();
        if (start == null || end == null || start.after(end)) {
            return ranges;
        }
        Calendar dayStart = Calendar.getInstance();
        dayStart.setTime(end);
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        Date rangeEnd = end;
        while (!rangeEnd.before(start)) {
            Date rangeStart = dayStart.getTime().before(start) ? start : dayStart.getTime();
            Map<String, String> range = new HashMap<>();
            range.put("start", formatDate(rangeStart));
            range.put("end", formatDate(rangeEnd));
            ranges.add(range);
            rangeEnd = new Date(dayStart.getTimeInMillis() - 1000);
            dayStart.add(Calendar.DAY_OF_MONTH, -1);
        }
        return ranges;
    }

    /** The date as "yyyy-MM-dd HH:mm:ss"; "" for null. */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /** The number in the text, or the default when the text is no number. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /** A new object made with the class's no-argument constructor; null when that fails. */
    public static <T> T newInstance(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger2.exception(e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** False when called again less than 500 ms after the last call that returned true. */
    public static synchronized boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Bulletin pushes are shown unless the "bulletin_enabled" preference is switched off. */
    public static boolean isBulletinEnabled() {
        return AppPreferences.getInstance().getBoolean("bulletin_enabled", true);
    }

    // ---- password rules

    public static boolean containsUppercase(String text) {
        return text != null && text.chars().anyMatch(Character::isUpperCase);
    }

    public static boolean containsLowercase(String text) {
        return text != null && text.chars().anyMatch(Character::isLowerCase);
    }

    public static boolean containsDigit(String text) {
        return text != null && text.chars().anyMatch(Character::isDigit);
    }

    /** True when some character is neither a letter nor a digit. */
    public static boolean containsSpecialCharacter(String text) {
        return text != null && text.chars().anyMatch(c -> !Character.isLetterOrDigit(c));
    }

    /** True when no character comes three times in a row (as in "aaa" or "111"). */
    public static boolean hasNoRepeatLetter(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 2; i < text.length(); i++) {
            if (text.charAt(i) == text.charAt(i - 1) && text.charAt(i) == text.charAt(i - 2)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasNoRepeatedLetters(String text) {
        return hasNoRepeatLetter(text);
    }

    /**
     * True when no {@code count} characters in a row are neighbouring keys of one keyboard row,
     * in either direction and either case (as "qwe", "321" or "LKJ" for 3).
     */
    public static boolean hasNoKeyboardSequence(String text, int count) {
        if (text == null || count < 2) {
            return true;
        }
        String lower = text.toLowerCase(Locale.US);
        for (int i = 0; i + count <= lower.length(); i++) {
            String part = lower.substring(i, i + count);
            String reversed = new StringBuilder(part).reverse().toString();
            for (String row : KEYBOARD_ROWS) {
                if (row.contains(part) || row.contains(reversed)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- device checks

    /** True when an su binary is found at one of the places a rooted Android system keeps it. */
    public static boolean checkRootPathSU() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkRootPathSu() {
        return checkRootPathSU();
    }

    /** True when the Android system's "which" finds an su command. */
    public static boolean checkRootWhichSU() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine() != null;
        } catch (IOException | SecurityException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean checkRootWhichSu() {
        return checkRootWhichSU();
    }

    /**
     * True when an Xposed-style hook framework is installed or loaded: its manager package is
     * installed, its classes load, or its methods are on the call stack.
     */
    public static boolean isHooked(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : HOOK_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        for (String cls : HOOK_CLASSES) {
            try {
                ClassLoader.getSystemClassLoader().loadClass(cls);
                return true;
            } catch (ClassNotFoundException ignored) {
                // not loaded
            }
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            for (String cls : HOOK_CLASSES) {
                if (element.getClassName().startsWith(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHookDevice(Context context) {
        return isHooked(context);
    }

    public static boolean isDeviceHooked(Context context) {
        return isHooked(context);
    }

    /**
     * The first signing certificate of the app's package as the PackageManager reports it, in
     * hex (Signature.toCharsString); null when the package manager has none.
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return info.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
