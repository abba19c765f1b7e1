package core;

import com.soldevel.sound.R;

/**
 * The screen transition animations under the names the screens use.
 */
public final class AnimRes {
    public static final int enter_anim = R.anim.enter_anim;
    public static final int premiumEnter = R.anim.enter_anim;
    public static final int exit_anim = R.anim.exit_anim;
}
