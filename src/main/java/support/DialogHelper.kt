/*
 * Builds two-button MaterialDialogs. The first showConfirm fills in the cancel and confirm labels
 * from string resources and hands over to showConfirmDialog. The second showConfirm gives the
 * caller both labels, both actions and a dismiss hook.
 */
package support

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.ko.toeic.categoryword.R

/**
 * Confirmation dialogs (material-dialogs).
 */
object DialogHelper {

    /** Confirm / cancel; onConfirm runs on confirm. A subtitle stands as the title. */
    fun showConfirm(title: String? = null, subtitle: String? = null, message: String, context: Context, onConfirm: () -> Unit) {
        // The title wins over the subtitle: title "A" with subtitle "B" shows "A", and with both
        // null the dialog has no title.
        showConfirmDialog(title ?: subtitle, message, context.getString(R.string.btn_cancel), context.getString(R.string.btn_confirm), context, onConfirm)
    }

    /** Two labelled buttons with their actions; onFinished runs once the dialog is gone. */
    fun showConfirm(
        content: String,
        title: String?,
        positiveLabel: String,
        negativeLabel: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
        onFinished: () -> Unit,
        context: Context
    ) {
        MaterialDialog(context).show {
            // With a null title no title is set.
            title?.let { title(text = it) }
            message(text = content)
            positiveButton(text = positiveLabel) { onPositive() }
            negativeButton(text = negativeLabel) { onNegative() }
            // The dismiss hook also fires after either button closes the dialog and on back or an
            // outside tap, so onFinished runs in every case, after onPositive or onNegative.
            onDismiss { onFinished() }
        }
    }

    fun showConfirmDialog(title: String?, message: String, cancelText: String, confirmText: String, context: Context, onConfirm: () -> Unit) {
        MaterialDialog(context).show {
            title?.let { title(text = it) }
            message(text = message)
            positiveButton(text = confirmText) { onConfirm() }
            // Cancel only closes the dialog; nothing is called back.
            negativeButton(text = cancelText)
        }
    }
}
