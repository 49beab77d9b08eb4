package app.device.view.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders device and group names the way a Chinese reader expects (Collator of Locale.CHINA). A
 * null name sorts before any other name.
 */
public final class NameComparator implements Comparator<String> {

    private static final NameComparator INSTANCE = new NameComparator();

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    private NameComparator() {
    }

    public static NameComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return collator.compare(a, b);
    }
}
