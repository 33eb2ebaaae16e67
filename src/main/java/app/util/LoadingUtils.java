package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

public abstract class LoadingUtils {

    /**
     * One dialog shared by all callers. It stays tied to the Activity that created it until
     * dismissDialog clears it, or a call for another Activity, or one made while it is not showing,
     * replaces it.
     */
    private static ProgressDialog dialog;

    public static void dismissDialog() {
        if (null != dialog) {
            dismissSafely(dialog);
            // The reference is cleared even when dismissal was skipped.
            dialog = null;
        }
    }

    /**
     * Does nothing when the dialog is not showing or its owner Activity is missing or finishing.
     * Errors are logged, not thrown.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog == null || !dialog.isShowing()) {
                return;
            }

            Activity act = dialog.getOwnerActivity();
            if (act == null || act.isFinishing()) {
                return;
            }

            dialog.dismiss();
        } catch (Exception e) {
            Log.e("LoadingUtility", "dialog dismiss error", e);
        }
    }

    public static void showSafely(Dialog dialog) {
        try {
            if (dialog == null || dialog.isShowing()) {
                return;
            }

            Activity act = dialog.getOwnerActivity();
            if (act == null || act.isFinishing()) {
                return;
            }

            dialog.show();
        } catch (Exception e) {
            Log.e("LoadingUtility", "dialog show error", e);
        }
    }

    public static void showLoading(Activity activity, int resId) {
        String message = activity.getString(resId);
        showLoadingMessage(activity, message);
    }

    public static void showLoadingMessage(Activity activity, String message) {
        // A dialog of another Activity, or one not showing, is dropped first. Then only the first
        // call creates and shows the dialog; later calls just change the message.
        if(dialog != null && (dialog.getOwnerActivity() != activity || !dialog.isShowing())){
            dismissDialog();
        }
        if(dialog == null){
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Must come before showSafely, which refuses dialogs with no owner Activity.
            dialog.setOwnerActivity(activity);
            showSafely(dialog);
        }

        dialog.setMessage(message);
    }
}
