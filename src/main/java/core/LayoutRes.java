package core;

import com.soldevel.sound.R;

/**
 * The layouts under the names the screens use.
 */
public final class LayoutRes {
    public static final int activity_main = R.layout.activity_main;
    public static final int activityMos = R.layout.activity_mos;
    public static final int activitySetting = R.layout.activity_setting;
    public static final int activity_info = R.layout.activity_info;
    public static final int activity_go_premium = R.layout.activity_go_premium;
}
