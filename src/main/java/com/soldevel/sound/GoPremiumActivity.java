/*
 * Shows a screen offering the pro upgrade. It logs when the screen appears and when each button is
 * pressed. The buy button passes BuildConfig.SKU_PRO_INAPP to AppHolder's purchase call. The later
 * button closes the screen through the overridden finish, which plays an exit animation.
 */
package com.soldevel.sound;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import helpers.AppHolder;
import helpers.AppUtils;

public class GoPremiumActivity extends Activity {
    boolean finishing;

    @Override
    public void finish() {
        // The flag makes repeat calls to finish do nothing, for example from a double tap on the
        // later button. Only the first call finishes the activity and starts the exit transition.
        if (finishing) {
            return;
        }
        finishing = true;
        super.finish();
        // This must come right after super.finish so the exit animation replaces the default one.
        // Passing 0 as the enter animation leaves the screen underneath without an animation.
        overridePendingTransition(0, R.anim.exit_anim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_premium);
        // Portrait is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppUtils.logEvent("Go_Premium_Page_Show");

        TextView laterButton = (TextView) findViewById(R.id.laterButton);
        laterButton.setTypeface(AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this));
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.logEvent("Go_Premium_Later_Clicked");
            }
        });
        findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logEvent("Go_Premium_Buy_Clicked");
                AppHolder.getInstance().purchase(GoPremiumActivity.this, BuildConfig.SKU_PRO_INAPP);
            }
        });
    }
}
