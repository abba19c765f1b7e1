package com.ht.commons.v2;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the com.ht.commons base activity, which no registry here serves: an Activity that
 * its subclasses set as the click listener of their views.
 */
public class BSV2IronSourceActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
