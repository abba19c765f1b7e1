/*
 * Static helpers whose only state of their own is a font cache and a random source. The premium,
 * use-count and rate-prompt values all go through PrefsManager, so they need the application to be
 * registered in AppHolder first.
 */
package helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Event logging, fonts from the assets, and the premium, use count and rate flags kept in the
 * preferences.
 */
public final class AppUtils {
    /**
     * These are preference keys. If one is renamed, reads fall back to their default for any
     * values saved under the old name.
     */
    private static final String PREF_PREMIUM = "PREF_PREMIUM";
    private static final String PREF_USE_COUNT = "PREF_USE_COUNT";
    private static final String PREF_RATE_PROMPT_SHOWN = "PREF_RATE_PROMPT_SHOWN";
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    private static final Random random = new Random();

    public static void logEvent(String event) {
        Log.i("AppEvent", event);
    }

    /**
     * Loads the font at assetPath once and hands out the same Typeface afterwards.
     */
    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        // The method is synchronized so that two threads asking for the same path at once cannot
        // both load it. The context is used only on the first load of a path.
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    public static boolean isPremium() {
        return PrefsManager.getInstance().getBoolean(PREF_PREMIUM, false);
    }

    public static void setPremium(boolean premium) {
        PrefsManager.getInstance().putBoolean(PREF_PREMIUM, premium);
    }

    /**
     * A 0-99 roll below percent: 0 never passes, 100 or more always does.
     */
    public static boolean randomChance(int percent) {
        // nextInt(100) yields 0 to 99, so percent 40 passes on 0 through 39, which is forty
        // chances in a hundred. A negative percent never passes.
        return random.nextInt(100) < percent;
    }

    public static int getUseCount() {
        return PrefsManager.getInstance().getInt(PREF_USE_COUNT, 0);
    }

    public static void increaseUseCount() {
        // Reads the stored value and writes it back plus one, so 4 becomes 5. The first call
        // starts from the default 0 and stores 1.
        PrefsManager.getInstance().putInt(PREF_USE_COUNT, getUseCount() + 1);
    }

    public static boolean isRatePromptShown() {
        return PrefsManager.getInstance().getBoolean(PREF_RATE_PROMPT_SHOWN, false);
    }

    public static void setRatePromptShown() {
        PrefsManager.getInstance().putBoolean(PREF_RATE_PROMPT_SHOWN, true);
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density, so 10 dp becomes 20 px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
