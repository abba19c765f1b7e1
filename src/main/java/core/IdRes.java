package core;

import com.soldevel.sound.R;

/**
 * The view ids under the names the screens use.
 */
public final class IdRes {
    public static final int touchArea = R.id.touchArea;
    public static final int infoButton = R.id.infoButton;
    public static final int settingsButton = R.id.settingsButton;
    public static final int frequencyLabel = R.id.frequencyLabel;
    public static final int unitLabel = R.id.unitLabel;
    public static final int titleLabel = R.id.titleLabel;
    public static final int siriWaveView = R.id.siriWaveView;
    public static final int playButton = R.id.playButton;
    public static final int mosButton = R.id.mosButton;
    public static final int waterButton = R.id.waterButton;
    public static final int menuButton = R.id.menuButton;
    public static final int rateButton = R.id.rateButton;
    public static final int frequencyText = R.id.frequencyText;
    public static final int unitText = R.id.unitText;
    public static final int timerText = R.id.timerText;
    public static final int backButton = R.id.backButton;
    public static final int waveView = R.id.waveView;
    public static final int backArea = R.id.backArea;
    public static final int premiumStatusText = R.id.premiumStatusText;
    public static final int noteText = R.id.noteText;
    public static final int hintText = R.id.hintText;
    public static final int premiumButton = R.id.premiumButton;
    public static final int restoreButton = R.id.restoreButton;
    public static final int privacyButton = R.id.privacyButton;
    public static final int webView = R.id.webView;
    public static final int laterButton = R.id.laterButton;
    public static final int buyButton = R.id.buyButton;
}
