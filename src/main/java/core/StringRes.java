package core;

import com.soldevel.sound.R;

/**
 * The strings under the names the screens use.
 */
public final class StringRes {
    public static final int feedbackSubject = R.string.feedbackSubject;
}
