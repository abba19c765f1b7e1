package core;

import com.soldevel.sound.R;

/**
 * WaveView's XML attributes under the names WaveView uses.
 */
public final class StyleableRes {
    public static final int[] WaveView = R.styleable.WaveView;
    public static final int WaveView_waveColor = R.styleable.WaveView_waveColor;
    public static final int WaveView_waveCount = R.styleable.WaveView_waveCount;
    public static final int WaveView_waveCenterIcon = R.styleable.WaveView_waveCenterIcon;
    public static final int WaveView_waveCenterIconOnTouch = R.styleable.WaveView_waveCenterIconOnTouch;
}
