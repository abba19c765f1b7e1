/*
 * Shows a bundled HTML info page in a WebView. Every way back out returns the result code held in
 * backResultCode: the back key, the system back press and the action-bar up button. MainActivity
 * opens this screen with startActivityForResult.
 */
package com.soldevel.sound;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import helpers.AppUtils;

public class InfoActivity extends AppCompatActivity {
    /**
     * This is a public static, so callers can compare against it. Changing it at runtime changes
     * the code for every later exit.
     */
    public static int backResultCode = 1000;

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity. Otherwise the
        // caller would get the default result instead.
        setResult(backResultCode);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/info.html");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here so an analytics event is logged first. The method then
        // defers to onBackPressed, and returning true stops the default key handling from running
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.logEvent("TrainingDetailBackButton_Press");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow skips onBackPressed, so the result code is set here too.
            setResult(backResultCode);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
