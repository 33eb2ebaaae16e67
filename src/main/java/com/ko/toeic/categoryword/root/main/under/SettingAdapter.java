/*
 * Binds each settings row. Title and icon come from the SettingItem at that position, and the
 * extra widgets are chosen by fixed positions that match the order UnderSettingView.createItems
 * builds: row 9 gets the sound switch, row 8 the reminder time, row 0 the subscription status and
 * row 14 a fixed description. The other rows hide the switch, the time and the description.
 */
package com.ko.toeic.categoryword.root.main.under;

import app.util.Analytics;
import app.util.ColorUtils;

import app.util2.MemberState;
import app.util2.Settings;

import remind.RemindScheduler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

public class SettingAdapter extends ResourceAdapter {
    public SettingAdapter(Context context, int resourceId, UnderSettingView.SettingItem[] settingItems) {
        super(context, resourceId, settingItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may be a recycled row from another position, so the switch and time view are
        // shown or hidden on every call.
        View row = super.getView(position, convertView, parent);
        UnderSettingView.SettingItem item = (UnderSettingView.SettingItem) getItem(position);

        // Title
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(item.title);

        // Icon
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.iconRes);

        // Switch (sound effect toggle)
        Switch soundSwitch = (Switch) row.findViewById(R.id.switchButton);
        // A recycled row still holds its old listener: drop it before setting the state, so the
        // bind writes nothing back. Row 9 shows the current sound-effect setting.
        soundSwitch.setOnCheckedChangeListener(null);
        // Other rows take item.checked, though their switch is hidden just below.
        soundSwitch.setChecked(position == 9 ? Settings.getInstance().isSoundEffect() : item.checked);
        if (position == 9) {
            soundSwitch.setVisibility(View.VISIBLE);
            soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new value is saved at once, and each toggle is tracked with its new
                    // state.
                    Settings.getInstance().setSoundEffect(isChecked);
                    Settings.getInstance().saveSettings(getContext());
                    Analytics.trackToggle("setting_se", isChecked);
                }
            });
        } else {
            soundSwitch.setVisibility(View.GONE);
        }

        // Current reminder time
        TextView timeView = (TextView) row.findViewById(R.id.remindTime);
        // The time text shows only when the system allows notifications and the reminder is
        // enabled. If either is off, the row shows the remind_disable string instead.
        if (position == 8) { // Reminder row
            timeView.setVisibility(View.VISIBLE);
            if (RemindScheduler.getInstance().isNotificationAllowed() && RemindScheduler.getInstance().isEnabled()) {
                timeView.setText(RemindScheduler.getInstance().getTimeText());
            } else {
                timeView.setText(getContext().getResources().getString(R.string.remind_disable));
            }
        } else {
            timeView.setVisibility(View.GONE);
        }

        TextView descView = (TextView) row.findViewById(R.id.description);
        // Subscription status row
        if (position == 0) {
            MemberState.Companion companion = MemberState.Companion;
            if (companion.getInstance().getExpiryDate() != null) {
                if (companion.getInstance().isMember()) {
                    title.setText(getContext().getResources().getString(R.string.app_title_proversion));
                    descView.setText(getContext().getResources().getString(R.string.premium_expiry_until, companion.getInstance().getExpiryText()));
                    descView.setTextColor(ColorUtils.getColor2(getContext(), R.color.greenPrimary));
                } else {
                    title.setText(getContext().getResources().getString(R.string.app_title_subscribe));
                    descView.setText(getContext().getResources().getString(R.string.premium_expiry_over, companion.getInstance().getExpiryText()));
                    descView.setTextColor(ColorUtils.getColor2(getContext(), R.color.warningText));
                }
                descView.setVisibility(View.VISIBLE);
            } else {
                title.setText(getContext().getResources().getString(R.string.app_title_subscribe));
                descView.setText(null);
            }
            return row;
        } else if (position == 14) {
            descView.setVisibility(View.VISIBLE);
            descView.setText("蜀ICP备19021466号-12A");
            return row;
        } else {
            descView.setVisibility(View.GONE);
        }
        return row;
    }
}
