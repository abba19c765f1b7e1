package core;

import com.soldevel.sound.R;

/**
 * The drawables under the names the screens use.
 */
public final class DrawableRes {
    public static final int mos_btn_idle = R.drawable.mos_btn_idle;
    public static final int play_state_idle = R.drawable.play_state_idle;
    public static final int play_state_running = R.drawable.play_state_running;
    public static final int waterWaveIcon = R.drawable.water_wave_icon;
    public static final int waterWaveIconPressed = R.drawable.water_wave_icon_pressed;
}
