// Stand-in for the User Messaging Platform SDK (not served here): holds the listener type of a dismissed consent form.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
