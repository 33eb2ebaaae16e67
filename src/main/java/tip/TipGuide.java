package tip;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

/**
 * One-time hints. Each tip type is shown the first time its screen asks, as a dimmed overlay over
 * the screen with the hint and an OK button (a tap anywhere closes it), and is remembered in the
 * preferences so it never shows again.
 */
public class TipGuide {
    private static final String PREFS = "TipGuide";

    public enum TipType {
        Card
    }

    /**
     * Returns true when the tip is shown now (its first time), false when it was shown before.
     */
    public static boolean shouldShowTip(TipType type, View anchor, Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "tip_shown_" + type.name();
        if (pref.getBoolean(key, false)) {
            return false;
        }
        pref.edit().putBoolean(key, true).apply();

        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xaa000000);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(48, 48, 48, 48);
        TextView message = new TextView(activity);
        message.setText(messageOf(type));
        message.setTextColor(Color.WHITE);
        message.setTextSize(18);
        message.setGravity(Gravity.CENTER);
        box.addView(message);
        Button ok = new Button(activity);
        ok.setText(R.string.uq_tip_ok);
        box.addView(ok);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                content.removeView(overlay);
            }
        };
        ok.setOnClickListener(close);
        overlay.setOnClickListener(close);
        // Added after the screen's own views are in place, so the overlay lies on top of them.
        anchor.post(new Runnable() {
            public void run() {
                content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        return true;
    }

    private static int messageOf(TipType type) {
        switch (type) {
            case Card:
            default:
                return R.string.uq_tip_card;
        }
    }
}
