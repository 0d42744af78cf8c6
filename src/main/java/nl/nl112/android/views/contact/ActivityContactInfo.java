/*
 * Contact information screen whose only customisation is the layout it reports to BaseActivity.
 */
package nl.nl112.android.views.contact;

import nl.nl112.android.R;
import nl.nl112.android.views.base.BaseActivity;

public class ActivityContactInfo extends BaseActivity {

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_contact_info;
    }
}
