package com.ht.commons.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the com.ht.commons rate screen, which no registry here serves: offers to rate the
 * app in the store or to mail feedback to EXTRA_EMAIL with EXTRA_SUBJECT and EXTRA_BODY from its
 * intent. Its views are built in code.
 */
public class RateGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent given = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText("Enjoying the app? Rate it, or tell us what to improve.");
        layout.addView(question);
        Button rate = new Button(this);
        rate.setText("Rate");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
            }
        });
        layout.addView(rate);
        Button feedback = new Button(this);
        feedback.setText("Feedback");
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + given.getStringExtra("EXTRA_EMAIL")));
                mail.putExtra(Intent.EXTRA_SUBJECT, given.getStringExtra("EXTRA_SUBJECT"));
                mail.putExtra(Intent.EXTRA_TEXT, given.getStringExtra("EXTRA_BODY"));
                startActivity(mail);
                finish();
            }
        });
        layout.addView(feedback);
        setContentView(layout);
    }
}
