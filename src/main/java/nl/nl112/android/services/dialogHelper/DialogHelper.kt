/*
 * Builds and immediately shows AlertDialogs that carry the app launcher icon, a title, a message
 * and up to three buttons. Callers pass button labels and optional DialogAction objects, and each
 * button's click listener calls executeAction on the matching action, so the caller's work runs on
 * the UI thread when that button is tapped. Other variants open the location settings screen or
 * finish an activity. The class keeps no state, so one instance can serve any number of calls.
 */
package nl.nl112.android.services.dialogHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import nl.nl112.android.R
import nl.nl112.android.services.dialogHelper.models.DialogAction

class DialogHelper {

    /**
     * Shows an information dialog whose single button only dismisses it; a null context fails with
     * NullPointerException at the !! before anything is shown.
     */
    fun showDialog(context: Context?, title: String?, message: String?, buttonTextOK: String?) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setIcon(R.mipmap.ic_launcher)

        builder.setPositiveButton(buttonTextOK) { _, _ -> }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }


    fun showDialogWithOkAction(
        context: Context?,
        title: String?,
        message: String?,
        buttonTextOK: String?,
        okAction: DialogAction?
    ) {
        val alertDialog: AlertDialog = AlertDialog.Builder(context!!).setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(
                buttonTextOK
            ) { _, _ ->
                run {
                    // A null okAction makes the button just dismiss the dialog, since ?. skips the
                    // call.
                    okAction?.executeAction()
                }
            }
            .create()

        alertDialog.show()
    }

    /**
     * Yes maps to the positive button and No to the negative button; either action may be null, in
     * which case that button only dismisses the dialog.
     */
    fun showDialogYesNo(
        context: Context?,
        title: String?,
        message: String?,
        buttonTextYes: String?,
        buttonTextNo: String?,
        yesAction: DialogAction?,
        noAction: DialogAction?
    ) {

        val alertDialog: AlertDialog = AlertDialog.Builder(context!!).setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(
                buttonTextYes
            ) { _, _ ->
                run {
                    yesAction?.executeAction()
                }
            }.setNegativeButton(
                buttonTextNo
            ) { _, _ ->
                run {
                    noAction?.executeAction()
                }
            }
            .create()

        alertDialog.show()
    }

    /**
     * Android places positive, neutral and negative buttons in fixed slots, so the order of these
     * builder calls does not change their layout.
     */
    fun showDialog3Options(
        context: Context?,
        title: String?,
        message: String?,
        buttonTextPositive: String?,
        buttonTextNeutral: String?,
        buttonTextNegative: String?,
        positiveAction: DialogAction?,
        neutralAction: DialogAction?,
        negativeAction: DialogAction?
    ) {

        val alertDialog: AlertDialog = AlertDialog.Builder(context!!).setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(
                buttonTextPositive
            ) { _, _ ->
                run {
                    positiveAction?.executeAction()
                }
            }.setNeutralButton(
                buttonTextNeutral
            ) { _, _ ->
                run {
                    neutralAction?.executeAction()
                }
            }
            .setNegativeButton(
                buttonTextNegative
            ) { _, _ ->
                run {
                    negativeAction?.executeAction()
                }
            }
            .create()

        alertDialog.show()
    }

    fun showEnableLocationProviderDialog(
        context: Context,
        title: String?,
        message: String?,
        buttonTextCancel: String?,
        buttonTextEnablePositioning: String?
    ) {

        // The positive button opens the system location source settings screen through
        // Settings.ACTION_LOCATION_SOURCE_SETTINGS; the dialog does not check afterwards whether
        // location was enabled.
        val alertDialog: AlertDialog = AlertDialog.Builder(context).setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setNegativeButton(
                buttonTextCancel
            ) { _, _ -> }
            .setPositiveButton(buttonTextEnablePositioning) { _, _ ->
                context.startActivity(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                )
            }
            .create()

        alertDialog.show()
    }

    /**
     * The activity is finished when OK is tapped, while context only builds the dialog; the OK
     * label is a fixed string, not a resource.
     */
    fun showFinishDialog(activity: Activity, context: Context?, title: String?, message: String?) {

        val alertDialog: AlertDialog = AlertDialog.Builder(context!!).setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(
                "OK"
            ) { _, _ ->
                run {
                    activity.finish()
                }
            }
            .create()

        alertDialog.show()
    }
}
