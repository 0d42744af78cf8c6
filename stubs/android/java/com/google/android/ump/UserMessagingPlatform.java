// Stand-in for the User Messaging Platform SDK (not served here): no consent form is needed, so gathering consent completes without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Called synchronously here; the SDK first loads the form and shows it when one is
        // required.
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }
}
