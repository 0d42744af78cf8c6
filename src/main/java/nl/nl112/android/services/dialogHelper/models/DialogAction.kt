/*
 * Callback that a dialog button runs; subclasses put the button's work in executeAction.
 */
package nl.nl112.android.services.dialogHelper.models

abstract class DialogAction {

    abstract fun executeAction()
}
