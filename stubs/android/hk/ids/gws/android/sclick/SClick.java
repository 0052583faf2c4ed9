/*
 * Stand-in for the SClick library (hk.ids.gws.android.sclick), which no registry serves: a
 * per-tag click debouncer. check(tag) answers true when no click with the same tag passed in the
 * last 750 ms, and then counts this one.
 */
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public final class SClick {
    public static final String BUTTON_CLICK = "sclick:button-click";
    private static final long INTERVAL_MS = 750;
    private static final ConcurrentHashMap<String, Long> LAST_CLICK = new ConcurrentHashMap<>();

    private SClick() {
    }

    public static boolean check(String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(tag);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        LAST_CLICK.put(tag, now);
        return true;
    }
}
