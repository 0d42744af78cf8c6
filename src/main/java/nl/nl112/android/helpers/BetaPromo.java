/*
 * Decides once per install whether to show a beta-invitation dialog, and shows it if so.
 * tryShowDialog runs its gates in order: app flavor, a stored "already shown" flag, then a random
 * draw per install kept in preferences, so a user who loses the draw keeps losing it on later
 * calls. Only when all three pass does showDialog build the dialog. The shown flag is then
 * written, so the dialog does not appear again whichever button is pressed.
 */
package nl.nl112.android.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Random;

import nl.nl112.android.R;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

public class BetaPromo {
    private final Context _context;
    /**
     * Together with USERS_OUT_OF_RANDOM_MAX this sets the share of users picked: draws run from 1
     * to RANDOM_MAX and values at or below 1 win, so 1 install in 100 is picked.
     */
    private final int RANDOM_MAX = 100;             //OUT OF .. USERS
    private final int USERS_OUT_OF_RANDOM_MAX = 1;  //NUMBER OF USERS TO SHOW PROMO TO

    public BetaPromo(Context context) {
        _context = context;
    }

    public void tryShowDialog(){
        Timber.d("tryShowDialog()");

        boolean isPro = (AppSettings.getAppFlavor() == AppSettings.AppFlavor.Pro);
        boolean isNewsOnly = (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree);

        if(isPro || isNewsOnly){
            Timber.d("tryShowDialog() - = Pro / News app. No promo. Pro=%b, News=%b", isPro, isNewsOnly);
            return;
        }

        //has the user seen the promo
        if(PreferencesHelper.getBetaPromoShown(_context)){
            Timber.d("tryShowDialog() - = Promo already shown. No promo.");
            return;
        }

        //should this user see the promo
        if(!isRandomlySelected()){
            Timber.d("tryShowDialog() - = Not selected from %s out %s. No promo.", USERS_OUT_OF_RANDOM_MAX, RANDOM_MAX);
            return;
        }

        Timber.d("tryShowDialog() - Show!");
        showDialog(_context);
        // Set right after showing rather than on a button press, so closing the dialog with Later
        // still counts as seen.
        PreferencesHelper.setBetaPromoShown(_context, true);
    }

    private boolean isRandomlySelected() {
        int random = getAndStoreRandomValue();
        // Example: a stored 1 gives 1 <= 1, so the user is picked; a stored 37 is not picked, and
        // because the value is kept in preferences that user stays unpicked.
        boolean isSelected = (random <= USERS_OUT_OF_RANDOM_MAX);
        Timber.d("isRandomlySelected() - Selected: (%d <= %d) = %b", random, USERS_OUT_OF_RANDOM_MAX, isSelected);

        return isSelected;
    }

    //get random number from 1-RANDOM_MAX and store in prefs
    private int getAndStoreRandomValue() {
        int random = PreferencesHelper.getBetaPromoRandomValue(_context);

        // Zero marks "no draw yet"; nextInt(RANDOM_MAX) + 1 yields 1..100 and never 0, so a stored
        // draw is never redrawn.
        if(random == 0) {
            Random rand = new Random();
            random = rand.nextInt(RANDOM_MAX) + 1;

            PreferencesHelper.setBetaPromoRandomValue(_context, random);
        }

        return random;
    }

    private void showDialog(final Context context){
        if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.Pro) {
            //never show for Pro version
            return;
        }

        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.dialog_promo_beta, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);

        // Add the buttons
        builder.setCancelable(false).setPositiveButton("Deelnemen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the store details page for getPackageName, which returns the free package
                // name.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppSettings.getPackageName())));
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }
}
