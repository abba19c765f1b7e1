package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for appcompat's AlertDialog, which no registry here serves: its Builder builds the
 * platform's AlertDialog.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
