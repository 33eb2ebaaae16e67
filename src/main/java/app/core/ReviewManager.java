/*
 * Asks the user for a store review on every third call to showReviewDialog until an answer is
 * stored. The answer lives in private preferences: 0 means none yet or remind later, 1 means the
 * store page was opened, and 2 means declined. Any value but 0 stops the prompts. A separate
 * counter tracks the calls.
 */
package app.core;

import app.util2.MarketUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.R;

public class ReviewManager {

    private int getReviewResult() {
        SharedPreferences pref = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
        if (pref != null)
            return pref.getInt("PreKey_Review_Result", 0);
        return 0;
    }

    private void saveReviewResult(int resultType) {
        SharedPreferences pref = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("PreKey_Review_Result", resultType);
        ed.commit();
    }

    public static ReviewManager getInstance() { return instance; }

    private static ReviewManager instance = new ReviewManager();

    public void setContext(Context context) { this.context = context; }
    private Context context;

    public void showReviewDialog(final Activity activity) {
        // getReviewResult and the button handlers use the stored context, so it is set from the
        // activity first.
        setContext(activity);

        if (getReviewResult() == 0) {
            SharedPreferences pref = activity.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);
            if (pref != null) {
                int showTimes = pref.getInt("PreKey_UserReview_needed_show_times", 0) + 1;
                // The counter rises on every call while no answer is stored and is saved whether
                // or not the dialog shows. Example: a stored 2 gives showTimes 3, so the dialog
                // appears and 3 is saved; the next two calls only count.
                if (showTimes % 3 == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Not cancelable, so the dialog closes only through one of the three buttons,
                    // and each button stores a result.
                    builder.setTitle(activity.getString(R.string.re_score))
                            .setMessage(activity.getString(R.string.review_dialog_message))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(R.string.review_dialog_later_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    saveReviewResult(1);
                                    MarketUtils.rateApp(activity);
                                }
                            }).setNeutralButton(activity.getString(R.string.review_dialog_noThanks_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            saveReviewResult(2);
                            dialog.cancel();
                        }
                    }).setNegativeButton(activity.getString(R.string.review_dialog_remindLater_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            saveReviewResult(0);
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                SharedPreferences.Editor ed = pref.edit();
                ed.putInt("PreKey_UserReview_needed_show_times", showTimes);
                ed.commit();
            }
        }
    }

    public void openReviewPage(Activity activity) {
        MarketUtils.rateApp(activity);
    }
}
