/*
 * Settings panel that builds fifteen fixed rows, binds them with SettingAdapter and routes each
 * tap by row position to a screen, a dialog or a data reset. The six resets on rows 1 to 6 share a
 * lock on the host TEActivity. A tap returns early while isLockActivity is true; otherwise it
 * increments the lock, and whichever dialog button is pressed decrements it. The view inflates
 * itself from its constructor and pads its top and bottom panels for system bars in applyInsets.
 * onShow rebinds the rows so the toggle, reminder and membership text follow current settings.
 */
package com.ko.toeic.categoryword.root.main.under;

import app.sound.SoundPlayer;
import app.sound.SoundRecorder;

import app.util.Analytics;
import app.util.LoadingUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.VersionInfo;

import app.userdb.WordBank;

import sdk.ImageLoaderInitializer;
import sdk.TrackingInitializer;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import subscription.SubscriptionNavigator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.android.debug.BuildFlags;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import com.ko.toeic.categoryword.root.setting.PrivacyActivity;
import com.sb.modules.login.views.setmore.SetMoreActivity;

import config.AppConfig;
import config.FileUtils;

import link.LinkOpener;

import remind.RemindScheduler;

import app.util2.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.LanguageManager;
import manager.PermissionManager;
import app.core.ReviewManager;

public class UnderSettingView extends AbstractUnderView {

    private RelativeLayout topPanel;
    private RelativeLayout bottomPanel;
    /**
     * The panel heights as the layout defines them, kept as the base that applyInsets adds to.
     */
    private int topPanelHeight;
    private int bottomPanelHeight;

    /**
     * Set in onLoad and nulled in onDestroy, so the later callbacks check it for null.
     */
    ListView listView;

    public UnderSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers such as items and itemClickListener run before the constructor body,
        // so they are ready when onLoad uses them here.
        onLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        itemClickListener = null;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        View view = inflate(getContext(), R.layout.layout_under_setting, this);
        topPanel = view.findViewById(R.id.topPanel);
        bottomPanel = findViewById(R.id.bottomPanel);
        // These must be fixed heights in the layout, since applyInsets adds pixel insets to them.
        topPanelHeight = topPanel.getLayoutParams().height;
        bottomPanelHeight = bottomPanel.getLayoutParams().height;
        TextView tv = (TextView) findViewById(R.id.versionText);
        String verText = "Ver " + VersionInfo.getVersionName(getContext());
        tv.setText(verText);
        ((Button) findViewById(R.id.setMoreButton)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity, so it must be set before any tap.
                Intent intent = new Intent(getHostActivity(), SetMoreActivity.class);
                getHostActivity().startActivity(intent);
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        createItems();
    }

    /**
     * The row order is fixed. SettingAdapter and itemClickListener both refer to rows by index, so
     * adding or moving a row means updating both.
     */
    List<SettingItem> items = new ArrayList<>();

    /**
     * Builds the setting menu rows. The row index is the position handled in itemClickListener.
     */
    private void createItems() {
        items.add(new SettingItem(R.drawable.termextpro, getResources().getString(R.string.app_title_subscribe), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_category, getResources().getString(R.string.setting_reset_status), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_about, getResources().getString(R.string.setting_reset_points), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_review, getResources().getString(R.string.setting_reset_review), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_record, getResources().getString(R.string.setting_reset_record), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_data, getResources().getString(R.string.setting_reset_note), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_mark, getResources().getString(R.string.setting_reset_mark), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_review, getResources().getString(R.string.deleted_words_t), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_category, getResources().getString(R.string.setting_notification), false, true));
        // Only the sound row starts checked from current settings, and it is created with enabled
        // false. Its value changes through the switch, not a row tap.
        items.add(new SettingItem(R.drawable.setting_advanced_volume, getResources().getString(R.string.setting_sound_effect), Settings.getInstance().isSoundEffect(), false));
        items.add(new SettingItem(R.drawable.setting_advanced_review, getResources().getString(R.string.review_app), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_about, getResources().getString(R.string.select_lang_title), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_about, getResources().getString(R.string.setting_privacy), false, true));
        items.add(new SettingItem(R.drawable.setting_advanced_about, getResources().getString(R.string.setting_oss), false, true));
        // This row has icon id 0 and a literal title rather than a string resource.
        items.add(new SettingItem(0, "ICP备案号", false, true));

        // The adapter gets an array built from items at this moment, so later additions to items
        // do not reach it.
        SettingAdapter adapter = new SettingAdapter(getContext(), R.layout.layout_setting_item, items.toArray(new SettingItem[0]));
        listView.setAdapter(adapter);
    }

    /**
     * Row model read by SettingAdapter: checked sets the switch state and title the text.
     */
    public class SettingItem {
        public int iconRes;
        public String title;
        public boolean checked;
        public boolean enabled;

        public SettingItem(int iconRes, String title, boolean checked, boolean enabled) {
            this.iconRes = iconRes;
            this.title = title;
            this.checked = checked;
            this.enabled = enabled;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rebinding makes each row reread the sound setting, the reminder state and the membership
        // state, which may have changed on another screen.
        if (listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        Analytics.trackScreen("setting");
    }

    public void applyInsets() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        // Root insets are null until the view is attached to a window, so an earlier call changes
        // nothing.
        if (insets == null) return;
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        // 上部パネル（topPanel）にステータスバー分の高さを加算
        ViewGroup.LayoutParams topParams = topPanel.getLayoutParams();
        // Adding to the saved base rather than to the current height keeps repeated calls from
        // growing the panel: a base of 56 with a top inset of 24 gives 80 every time.
        topParams.height = topPanelHeight + systemBars.top;
        topPanel.setLayoutParams(topParams);

        // 下部パネル（bottomPanel）にナビゲーションバー分の高さを加算
        ViewGroup.LayoutParams bottomParams = bottomPanel.getLayoutParams();
        bottomParams.height = bottomPanelHeight + systemBars.bottom;
        bottomPanel.setLayoutParams(bottomParams);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position,
                                long id) {
            // Positions 0 and 7 to 14 all return before the lock check, so only rows 1 to 6 reach
            // the reset dialogs.
            if (position == 0) {
                // Opens the subscription screen without the lock. Row 0 text changes only when the
                // list is rebound, as in onShow.
                SubscriptionNavigator.INSTANCE.open(getHostActivity());
                return;
            }
            // Row 9 changes only through its switch in SettingAdapter.
            if (position == 9) { // soundEffect
                return;
            }

            if (position == 10) {
                // With the crash-reporting flag on and no network, a toast is shown in place of
                // the review page.
                if (BuildFlags.isCrashReportingEnabled() && !NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast("Google Play Services is not available(not installed)!");
                    return;
                }
                ReviewManager.getInstance().openReviewPage(getHostActivity());
                Analytics.trackScreen("setting_review_app");
                return;
            }
            if (position == 11) {
                // Language picker; see buildChoiceDialog.
                AlertDialog dialog = buildChoiceDialog();
                dialog.show();
                return;
            }
            // 7 - 删除数据查看
            if (position == 7) {
                // The deleted-words and privacy rows only start an activity and skip the lock.
                Intent intent = new Intent(getHostActivity(), DeletedWordsActivity.class);
                getHostActivity().startActivity(intent);
                return;
            }
            if (position == 12) {
                Intent intent = new Intent(getHostActivity(), PrivacyActivity.class);
                getHostActivity().startActivity(intent);
                return;
            }
            if (position == 13) {
                // Opens the URL from AppConfig with the setting_oss string as the title.
                LinkOpener.openLink(getHostActivity(), FileUtils.getString(R.string.setting_oss), AppConfig.INSTANCE.getOssUrl());
                return;
            }

            if (position == 14) {
                // Opens the registration lookup page with a fixed title.
                LinkOpener.openLinkWithTitle(getHostActivity(), "ICP/IP地址/域名信息备案管理系统", "https://beian.miit.gov.cn/", true);
                return;
            }

            // 8 - 提醒功能
            if (position == 8) {
                // Registers this view with the scheduler, along with a callback that gets the
                // chosen time. If reminders are enabled but notifications are not allowed, it
                // requests notification permission, and that request's callback enables reminders
                // and rebinds the list. Otherwise it only rebinds, so row 8 shows the new time or
                // the disabled text.
                RemindScheduler.getInstance().addSettingsView(UnderSettingView.this, time -> {
                    if (RemindScheduler.getInstance().isEnabled() && !RemindScheduler.getInstance().isNotificationAllowed()) {
                        // No permission - request it
                        PermissionManager.Companion.getInstance().checkPostNotification(getHostActivity(), new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                            @Override
                            public kotlin.Unit invoke() {
                                RemindScheduler.getInstance().setEnabled(true);
                                // Refresh list UI
                                if (listView != null && listView.getAdapter() != null)
                                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                return null;
                            }
                        });
                    } else {
                        // Just refresh list UI
                        if (listView != null && listView.getAdapter() != null)
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                });
                return;
            }

            // While the host reports a lock, a tap on rows 1 to 6 does nothing.
            if (((TEActivity) getHostActivity()).isLockActivity()) {
                return;
            }

            ((TEActivity) getHostActivity()).lockIncrement();
            AlertDialog.Builder builder = null;

            switch (position) {
                case 1:
                    // Each case builds a confirm dialog whose positive listener runs one reset,
                    // calls onComplete if a listener is set, shows a toast, releases the lock and
                    // logs a setting_delete action with its own label.
                    builder = createConfirmDialog(R.string.setting_reset_status_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WordBank.getInstance().resetAllStats();
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            // lockDecrement comes after the reset call returns, so the lock is
                            // held until then.
                            Toast.makeText(getContext(), R.string.deleted_status, Toast.LENGTH_SHORT).show();
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_learn");
                        }
                    });
                    break;
                case 2:
                    builder = createConfirmDialog(R.string.setting_reset_points_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WordBank.getInstance().resetAllCounts();
                            Toast.makeText(getContext(), R.string.deleted_points, Toast.LENGTH_SHORT).show();
                            // The resets that change the root's lists (points, review, marks)
                            // flag ActivityCounter as changed.
                            ActivityCounter.getInstance().setReloadPending(true);
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_test");
                        }
                    });
                    break;
                case 3:
                    builder = createConfirmDialog(R.string.setting_reset_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WordBank.getInstance().resetAllLastResults();
                            ActivityCounter.getInstance().setReloadPending(true);
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            Toast.makeText(getContext(), R.string.deleted_review, Toast.LENGTH_SHORT).show();
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_review");
                        }
                    });
                    break;
                case 4:
                    builder = createConfirmDialog(R.string.setting_reset_record_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new SoundRecorder(getContext()).deleteAllSounds();
                            new SoundPlayer(getContext()).deleteAllSounds();
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            Toast.makeText(getContext(), R.string.deleted_recordings, Toast.LENGTH_SHORT).show();
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_record");
                        }
                    });
                    break;
                case 5:
                    builder = createConfirmDialog(R.string.setting_reset_note_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WordBank.getInstance().clearAllNotes();
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            Toast.makeText(getContext(), R.string.deleted_memos, Toast.LENGTH_SHORT).show();
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_memo");
                        }
                    });
                    break;
                case 6:
                    builder = createConfirmDialog(R.string.setting_reset_mark_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            WordBank.getInstance().resetAllLevels();
                            Toast.makeText(getContext(), R.string.deleted_marks, Toast.LENGTH_SHORT).show();
                            ActivityCounter.getInstance().setReloadPending(true);
                            if (underViewListener != null) {
                                underViewListener.onComplete();
                            }
                            ((TEActivity) getHostActivity()).lockDecrement();
                            Analytics.trackAction("setting_delete", "setting_delete_favorite");
                        }
                    });
                    break;
            }
            // builder is null only for a position outside 1 to 6, and no row reaches here with
            // one.
            if (builder != null) {
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Not cancelable, so back or an outside tap cannot close it. The only exits are the two
     * buttons. The negative button releases the lock here, and positiveListener must call
     * lockDecrement itself.
     */
    private AlertDialog.Builder createConfirmDialog(int message, DialogInterface.OnClickListener positiveListener) {
        // A dialog needs an activity context to show, so it is built on the host activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(getResources().getString(R.string.app_title))
                .setMessage(getResources().getString(message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dialog_reset), positiveListener)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Cancel closes the dialog, and the lock taken in the tap is
                                // released with it.
                                dialog.cancel();
                                ((TEActivity) getHostActivity()).lockDecrement();
                            }
                        });
        return builder;
    }

    private AlertDialog buildChoiceDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getHostActivity());
        // The title reuses the language row's own string.
        builderSingle.setTitle(getResources().getString(R.string.select_lang_title));
        // The saved language index starts checked. Picking any item, the current one included,
        // runs the full change and restart.
        builderSingle.setSingleChoiceItems(LanguageManager.getInstance().getLanguageItemsResId(), LanguageManager.getInstance().getSavedIndex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoadingUtils.showLoading(getHostActivity(), R.string.select_lang_loading);
                        // The image loader is released before the language changes.
                        ImageLoaderInitializer.getInstance().release();
                        // This Handler is created inside a dialog click on the main thread, so
                        // posted work runs there. setLanguage runs on the worker thread, then
                        // restartToRoot, the loading dismissal and the tracking reinit run back on
                        // the main thread.
                        Handler handler = new Handler();
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                LanguageManager.getInstance().setLanguage(which);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LanguageManager.getInstance().restartToRoot(getHostActivity());
                                        LoadingUtils.dismissDialog();
                                        TrackingInitializer.getInstance().reinitialize();
                                    }
                                });
                            }
                        });
                        // The one task still runs; then the executor lets its thread end.
                        executor.shutdown();
                    }
                });
        // Close only dismisses; the language stays as it was.
        builderSingle.setNegativeButton(getResources().getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builderSingle.create();
    }
}
