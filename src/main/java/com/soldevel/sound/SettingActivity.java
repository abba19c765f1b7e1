/*
 * Settings screen that wires its buttons to actions: closing, opening the rate screen with
 * feedback extras, starting the pro_upgrade purchase, restoring purchases and opening the privacy
 * page in a browser. The premium label follows AppUtils.isPremium and is set in onCreate and again
 * in every onResume. A purchase or restore completed while another screen was in front therefore
 * shows when this screen returns.
 */
package com.soldevel.sound;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ht.commons.rate.RateGuideActivity;

import helpers.AppHolder;
import helpers.AppUtils;

public class SettingActivity extends Activity {

    /**
     * Shows "Premium Version" or "Get Premium"; it is kept as a field so onResume can refresh it.
     */
    TextView premiumStatusText;

    void updatePremiumText() {
        premiumStatusText.setText(AppUtils.isPremium() ? "Premium Version" : "Get Premium");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        View parent = findViewById(R.id.backArea);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the back area closes the screen without setting a result.
                finish();
                AppUtils.logEvent("Settings_Back_Pressed");
            }
        });

        // The same TextView and Typeface variables are reused for each button in turn.
        TextView textView = (TextView) findViewById(R.id.rateButton);
        Typeface tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this);
        textView.setTypeface(tf);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logEvent("Settings_Rate_Button_Clicked");
                // The rate screen receives the feedback address, a body and a localized subject as
                // extras.
                Intent intent = new Intent(SettingActivity.this, RateGuideActivity.class);
                intent.putExtra("EXTRA_EMAIL", "feedback@toneworks.example");
                intent.putExtra("EXTRA_BODY", "Android Sonic Feedback");
                intent.putExtra("EXTRA_SUBJECT", getString(R.string.feedbackSubject));
                startActivity(intent);
            }
        });
        premiumStatusText = (TextView) findViewById(R.id.premiumStatusText);
        tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this);
        premiumStatusText.setTypeface(tf);
        tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Italic.otf", this);
        ((TextView) findViewById(R.id.noteText)).setTypeface(tf);
        tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Italic.otf", this);
        ((TextView) findViewById(R.id.hintText)).setTypeface(tf);
        findViewById(R.id.premiumButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow for the pro_upgrade product. This listener does not
                // refresh the label; that waits for the next onResume.
                AppHolder.getInstance().purchase(SettingActivity.this, "pro_upgrade");
                AppUtils.logEvent("Settings_Get_Premium_Clicked");
                AppUtils.logEvent("Settings_Get_Premium_Clicked");
            }
        });
        textView = (TextView) findViewById(R.id.restoreButton);
        tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this);
        textView.setTypeface(tf);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring runs through AppHolder; as with purchasing, the label changes only
                // when updatePremiumText next runs.
                AppHolder.getInstance().restorePurchases();
                AppUtils.logEvent("Settings_Restore_Pressed");
            }
        });
        updatePremiumText();
        textView = (TextView) findViewById(R.id.privacyButton);
        tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this);
        textView.setTypeface(tf);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page in whichever app handles ACTION_VIEW for web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://toneworks.example/#portfolio"));
                startActivity(browserIntent);
                AppUtils.logEvent("Settings_Privacy_Clicked");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label each time the screen comes back to the foreground, such as after the
        // purchase flow.
        updatePremiumText();
    }
}
