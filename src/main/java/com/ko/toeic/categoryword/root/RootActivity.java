/*
 * Runs a header with a title and two buttons, a tab bar that switches between five sub views, and
 * a sliding menu on each side. Tab selection flows from the TabBar listener through
 * showViewAtIndex, which loads a sub view on first use, shows it, hides the rest and recolours the
 * header. mSubViews, mTitles and the tab order all share the same index. onCreate builds the sub
 * views and tab bar before initSlidingMenu, and onStart redraws the selected tab each time the
 * activity becomes visible; onDestroy releases what onCreate set up, including the screen receiver
 * and the notification observer.
 */
package com.ko.toeic.categoryword.root;

import app.core.LanguageManager;
import app.core.NotificationCenter;
import app.util.ColorUtils;
import app.util.DeviceUtils;
import app.util.RepeatingTask;

import androidx.core.view.ViewCompat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ko.android.customui.TabBar;
import com.ko.android.debug.BuildFlags;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.main.sub.AbstractSubView;
import com.ko.toeic.categoryword.root.main.sub.SubLearnView;
import com.ko.toeic.categoryword.root.main.sub.SubListView;
import com.ko.toeic.categoryword.root.main.sub.SubReportView;
import com.ko.toeic.categoryword.root.main.sub.SubReviewView;
import com.ko.toeic.categoryword.root.main.sub.SubTestView;
import com.ko.toeic.categoryword.root.main.under.AbstractUnderView;
import com.ko.toeic.categoryword.root.main.under.UnderInAppView;
import com.ko.toeic.categoryword.root.main.under.UnderSettingView;

import java.util.ArrayList;
import java.util.List;

import billing.HwSubscriber;

import devtools.DebugHelper;

import edge.window.EdgeToEdgeManager;

import remind.RemindScheduler;

/**
 * Hosts the five tab sub views and a two-sided sliding menu: settings on the left and in-app
 * purchases on the right. It also listens for Notification_NeedShowIabList so other screens can
 * open the purchase menu.
 */
public class RootActivity extends TEActivity implements NotificationCenter.Observer {

	/**
	 * Notification key that onNotified answers by returning to this activity and opening the
	 * purchase menu; the observer is registered in onCreate.
	 */
	public static final String Notification_NeedShowIabList = "notification_needShowIabList";
	/**
	 * Bundle key under which onSaveInstanceState stores the selected tab and onCreate reads it
	 * back.
	 */
	private static final String SAVED_KEY_SELECTED_INDEX = "TabSelectedIndex";
	/**
	 * Tab index restored in onCreate and updated by the tab listener; it defaults to 0, the learn
	 * tab.
	 */
	private int mSelectedIndex;

	/**
	 * Back presses counted by onKeyDown; a second press before the counter is reset lets the
	 * default back handling run.
	 */
	private int mClickedBackCount = 0;

	private RelativeLayout mHeaderLayout;
	private TextView mTitleView;
	private TabBar mTabBar;
	private SlidingMenu slidingMenu;
	private ImageButton mBtnSetting;
	private ImageButton mBtnIab;

	/**
	 * Sub views in tab order: index i here matches tab i in mTabBar and title i in mTitles.
	 */
	List<AbstractSubView> mSubViews = new ArrayList<>();

	/**
	 * Header titles in the same order as the tabs added in onCreate, so showViewAtIndex can look
	 * up a title by tab index.
	 */
	List<String> mTitles = new ArrayList<>();

	private SubLearnView mSubLearnView;
	private SubListView mSubListView;
	private SubTestView mSubTestView;
	private SubReviewView mSubReviewView;
	private SubReportView mSubReportView;

	private TabBar.OnTabSelectedListener mTabBarListener = new TabBar.OnTabSelectedListener() {

		@Override
		public void onTabSelected(final int index) {
			// Records the index after showing the view; onSaveInstanceState reads the tab bar
			// rather than this field.
			showViewAtIndex(index);
			mSelectedIndex = index;
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy; it turns screen broadcasts into
	 * NotificationCenter notifications.
	 */
	BroadcastReceiver screenReceiver = new ScreenReceiver();

	private void initSlidingMenu() {
		// Guard so the menus are built only once, even if this method is called again.
		if (slidingMenu != null) {
			return;
		}
		this.slidingMenu = new SlidingMenu(this.getApplicationContext());
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

		// The left menu holds the settings view and the right (secondary) menu the in-app view;
		// both layouts must inflate to AbstractUnderView subclasses for the casts below to
		// succeed.
		slidingMenu.setMenu(R.layout.activity_under_setting);
		slidingMenu.setSecondaryMenu(R.layout.activity_under_in_app);

		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// Keep the sliding menu free of any padding applied from window insets
		ViewCompat.setOnApplyWindowInsetsListener(slidingMenu, (v, insets) -> {
			// Padding is reset only when some is present, so repeated inset passes skip
			// setPadding; the insets are passed on unchanged either way.
			if (v.getPaddingLeft() == 0
					&& v.getPaddingTop() == 0
					&& v.getPaddingRight() == 0
					&& v.getPaddingBottom() == 0) {
				return insets;
			}

			v.setPadding(0, 0, 0, 0);
			return insets;
		});
		// Asks for a fresh inset pass so the listener runs now rather than on the next inset
		// change.
		ViewCompat.requestApplyInsets(slidingMenu);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.35f);

		final UnderSettingView settingView = (UnderSettingView) slidingMenu.getMenu();
		settingView.setHostActivity(this);
		// Posted so the insets are applied after the view is attached.
		settingView.post(() -> settingView.applyInsets());

		settingView.setUnderViewListener(new AbstractUnderView.UnderViewListener() {

			@Override
			public void onComplete() {
				// When a menu finishes its action, the current tab is shown again so it can pick
				// up changes.
				showViewAtIndex(mTabBar.getSelectedItemIndex());
			}
		});

		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// The settings view is refreshed every time the menu opens rather than only once
				// at load.
				settingView.onShow();
			}
		});

		((AbstractUnderView) slidingMenu.getSecondaryMenu()).setHostActivity(this);
		((AbstractUnderView) slidingMenu.getSecondaryMenu()).setUnderViewListener(new AbstractUnderView.UnderViewListener() {

			@Override
			public void onComplete() {
				showViewAtIndex(mTabBar.getSelectedItemIndex());
			}

		});
		((AbstractUnderView) slidingMenu.getSecondaryMenu()).onLoad();
	}

	/**
	 * Screen on, screen off and unlock events; must be paired with unregisterScreenReceiver in
	 * onDestroy.
	 */
	private void registerScreenReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		this.registerReceiver(this.screenReceiver, filter);
	}

	/**
	 * index must be in 0..4, or mTitles.get throws. Example: index 2 loads the test view if
	 * needed, calls onShow and makes it visible, hides the other four and calls their onHide, then
	 * sets the title from mTitles[2].
	 */
	private void showViewAtIndex(final int index) {
		for (int i = 0; i < mSubViews.size(); i++) {
			if (i == index) {
				// Loading is lazy: a sub view's onLoad runs the first time its tab is shown.
				if (!mSubViews.get(i).isLoaded()) {
					mSubViews.get(i).onLoad();
				}

				mSubViews.get(i).onShow();
				mSubViews.get(i).setVisibility(View.VISIBLE);
			} else {
				mSubViews.get(i).setVisibility(View.GONE);
				mSubViews.get(i).onHide();
			}
		}

		mTitleView.setText(mTitles.get(index));

		// Tab 0 (learn) gets a navy header with a white title and red buttons; every other tab
		// gets a white header with a red title and blue buttons.
		if (index == 0) {
			mHeaderLayout.setBackgroundResource(R.color.theme_navy);
			mTitleView.setTextColor(getResources().getColor(R.color.white));
			mBtnSetting.setImageResource(R.drawable.button_setting_red_selector);
			mBtnIab.setImageResource(R.drawable.button_iap_red_selector);
		} else {
			mHeaderLayout.setBackgroundResource(R.color.white);
			mTitleView.setTextColor(getResources().getColor(R.color.theme_red));
			mBtnSetting.setImageResource(R.drawable.button_setting_blue_selector);
			mBtnIab.setImageResource(R.drawable.button_iap_blue_selector);
		}
	}

	private void unregisterScreenReceiver() {
		// Android throws IllegalArgumentException if this receiver is not currently registered.
		this.unregisterReceiver(screenReceiver);
	}

	@Override
	protected EdgeToEdgeManager.ContentMode getEdgeToEdgeContentMode() {
		return EdgeToEdgeManager.ContentMode.FULL_SCREEN;
	}

	@Override
	protected int getBottomNavigationBgColor() {
		return ColorUtils.getColor2(getApplicationContext(), R.color.app_background);
	}

	@Override
	protected boolean needAutoResize() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing sees the result first, and the purchase list is refreshed after it.
		billing.BillingManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
		((UnderInAppView) slidingMenu.getSecondaryMenu()).refreshList();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Inflated before super.onCreate so the inherited view field is already set when
		// TEActivity.onCreate runs.
		view = View.inflate(getApplicationContext(), R.layout.activity_root, null);
		super.onCreate(savedInstanceState);

		attachEdgeToEdgeSafeInsets(view, 10);

		// A restart is requested on a locale change, but the setup below still runs for this
		// instance.
		if (LanguageManager.getInstance().updateLocaleIfChanged()) {
			LanguageManager.getInstance().restartToRoot(this);
		}

		mHeaderLayout = (RelativeLayout) view.findViewById(R.id.activity_root_header_rel);
		mTitleView = (TextView) view.findViewById(R.id.root_textview_title);

		// Title order follows the addTab order below, not the resource numbering: button1, 2, 5,
		// 4, 3.
		this.mTitles.add(getResources().getString(R.string.str_toeic_bottombutton1));
		this.mTitles.add(getResources().getString(R.string.str_toeic_bottombutton2));
		this.mTitles.add(getResources().getString(R.string.str_toeic_bottombutton5));
		this.mTitles.add(getResources().getString(R.string.str_toeic_bottombutton4));
		this.mTitles.add(getResources().getString(R.string.str_toeic_bottombutton3));

		mSubLearnView = (SubLearnView) view.findViewById(R.id.root_sub_learn);
		mSubListView = (SubListView) view.findViewById(R.id.root_sub_list);
		mSubTestView = (SubTestView) view.findViewById(R.id.root_sub_test);
		mSubReviewView = (SubReviewView) view.findViewById(R.id.root_sub_review);
		mSubReportView = (SubReportView) view.findViewById(R.id.root_sub_report);

		mSubViews.add(mSubLearnView);
		mSubViews.add(mSubListView);
		mSubViews.add(mSubTestView);
		mSubViews.add(mSubReviewView);
		mSubViews.add(mSubReportView);

		mSubLearnView.setHostActivity(this);
		mSubListView.setHostActivity(this);
		mSubTestView.setHostActivity(this);
		mSubReviewView.setHostActivity(this);
		mSubReportView.setHostActivity(this);

		mTabBar = (TabBar) view.findViewById(R.id.tabbar);
		mTabBar.addTab(R.drawable.root_tabbar_learn, R.string.str_toeic_bottombutton1);
		mTabBar.addTab(R.drawable.root_tabbar_list, R.string.str_toeic_bottombutton2);
		mTabBar.addTab(R.drawable.root_tabbar_test, R.string.str_toeic_bottombutton5);
		mTabBar.addTab(R.drawable.root_tabbar_review, R.string.str_toeic_bottombutton4);
		mTabBar.addTab(R.drawable.root_tabbar_report, R.string.str_toeic_bottombutton3);

		mTabBar.setTabBarListener(mTabBarListener);

		// Restores the last tab after recreation; without a saved value mSelectedIndex stays 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_KEY_SELECTED_INDEX))
			mSelectedIndex = savedInstanceState.getInt(SAVED_KEY_SELECTED_INDEX);
		mTabBar.setSelectedItemAtIndex(mSelectedIndex);

		mBtnSetting = (ImageButton) view.findViewById(R.id.activity_root_header_btn_setting);
		mBtnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Toggles the left menu: closes it if it is open, otherwise opens it.
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
			}

		});

		mBtnIab = (ImageButton) view.findViewById(R.id.activity_root_header_btn_iab);
		mBtnIab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (slidingMenu.isSecondaryMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showSecondaryMenu();
				}
			}

		});

		// Built after the tab bar exists, since the menus' onComplete listeners read its selected
		// index.
		initSlidingMenu();

		// Debug builds hide the purchase button and switch to a left-only menu.
		if (BuildFlags.isDebugBuild()) {
			mBtnIab.setVisibility(View.INVISIBLE);
			slidingMenu.setMode(SlidingMenu.LEFT);
		}

		// On Huawei devices in debug builds, HMS is initialised and the subscription environment
		// is checked.
		if (BuildFlags.isDebugBuild() && DeviceUtils.isHuawei()) {
			DebugHelper.INSTANCE.initHms(this);
		}

		if (BuildFlags.isDebugBuild() && DeviceUtils.isHuawei()) {
			HwSubscriber.Companion.getInstance().checkEnvReady(this, false);
		}

		registerScreenReceiver();

		// Lets other screens ask for the purchase menu; removed in onDestroy.
		NotificationCenter.getInstance().addObserver(Notification_NeedShowIabList, this);
		// Handles a reminder intent that launched this activity; onNewIntent covers intents that
		// arrive later.
		RemindScheduler.getInstance().handleReminderIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Sub views release their resources first, while the list still holds them.
		for (int i = 0; i < mSubViews.size(); i++) {
			mSubViews.get(i).releaseViews();
		}

		mSubLearnView = null;
		mSubListView = null;
		mSubTestView = null;
		mSubReviewView = null;
		mSubReportView = null;

		mSubViews.clear();
		mSubViews = null;

		mTabBarListener = null;
		mTabBar = null;

		mTitles.clear();
		mTitles = null;
		mTitleView = null;

		((AbstractUnderView) slidingMenu.getMenu()).onDestroy();
		((AbstractUnderView) slidingMenu.getSecondaryMenu()).onDestroy();
		// Both menus' onDestroy runs above, before this reference is dropped.
		slidingMenu = null;

		// Stops notifications from reaching this destroyed activity.
		NotificationCenter.getInstance().removeObserverFromAll(this);

		unregisterScreenReceiver();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Every back press shows the leaving toast. The first press (count 1) starts the reset
			// timer and returns false without calling super, so the activity stays; a second press
			// before the reset reaches count 2 and falls through to the default handling.
			mClickedBackCount++;
			Toast.makeText(this, getResources().getString(R.string.str_back_leaving), Toast.LENGTH_SHORT).show();

			if (mClickedBackCount < 2) {
				// Reset the back-press counter after 1.5 seconds
				final RepeatingTask rptask = new RepeatingTask(1500);
				rptask.startTaskWithFlag(new Runnable() {

					@Override
					public void run() {
						mClickedBackCount = 0;
					}
				}, true);

				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reminder intents delivered to the running activity are handled the same way as in
		// onCreate.
		RemindScheduler.getInstance().handleReminderIntent(intent);
	}

	@Override
	public void onNotified(String strKey, Object obj) {
		if (strKey.equals(Notification_NeedShowIabList)) {
			// Returns to this activity first, then opens the purchase menu 750 ms later.
			popToRootActivity();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					slidingMenu.showSecondaryMenu();
				}
			}, 750);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings insets are reapplied on every resume.
		if (slidingMenu != null) {
			((UnderSettingView) slidingMenu.getMenu()).applyInsets();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Reads the index from the tab bar, which holds the selection actually shown.
		outState.putInt(SAVED_KEY_SELECTED_INDEX, mTabBar.getSelectedItemIndex());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Shows the selected tab again each time the activity becomes visible, which also runs its
		// onShow.
		showViewAtIndex(mTabBar.getSelectedItemIndex());
	}

}
