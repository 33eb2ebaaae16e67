package com.ko.toeic.categoryword.common;

import app.util.Analytics;
import app.util.ColorUtils;
import app.util.FragmentViewUtils;
import app.core.ScreenInfo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ko.android.common.SuperActivity;
import com.ko.android.common.ZoomLayout;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;

import java.util.List;

import edge.window.EdgeToEdgeManager;

/**
 * Base activity for the app's screens. A subclass assigns view before calling onCreate; onCreate
 * then sets up edge-to-edge insets, the content view, toolbar, header buttons, optional scaling
 * and the restart check. onDestroy undoes the counter, insets and view in reverse. Navigation goes
 * through startActivity, popBack and popToActivity, which choose forward or back transition
 * animations.
 */
public abstract class TEActivity extends SuperActivity {
    /**
     * Root content view, set by subclasses before super.onCreate; when null, no content is set and
     * header wiring is skipped. It is released and cleared in onDestroy.
     */
    protected View view = null;
    private Toolbar mToolbar = null;

    /**
     * Returns early when there is no content view or no toolbar in the layout; otherwise the
     * toolbar becomes the action bar and its menu clicks go through onOptionsItemSelected.
     */
    private void setupToolbar() {
        if (view == null || findViewById(R.id.toolbar) == null) {
            return;
        }

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected ViewGroup getAdRootView() {
        return (ViewGroup) view;
    }

    /**
     * Two anim resources, entering then exiting, passed to overridePendingTransition for finish
     * and clear-top navigation.
     */
    protected int[] getBackAnimIds() {
        return new int[]{R.anim.forward_enter, R.anim.backward_exit};
    }

    /**
     * Enter and exit animations for ordinary forward navigation.
     */
    protected int[] getForwardAnimIds() {
        return new int[]{R.anim.backward_enter, R.anim.forward_exit};
    }

    /**
     * The status bar and navigation bar colors are read only once, when onCreate builds the
     * edge-to-edge config.
     */
    protected int getStatusBarColor() {
        return ColorUtils.getColor2(this.getApplicationContext(), R.color.primary_color);
    }

    protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor2(this.getApplicationContext(), R.color.navigation_bar_bg_color);
    }

    protected EdgeToEdgeManager.ContentMode getEdgeToEdgeContentMode() {
        return EdgeToEdgeManager.ContentMode.SAFE_CONTENT;
    }

    protected EdgeToEdgeManager.ImeLayoutMode getEdgeToEdgeImeLayoutMode() {
        return EdgeToEdgeManager.ImeLayoutMode.RESIZE_SAFE_CONTENT;
    }

    private EdgeToEdgeManager mEdgeToEdgeManager = null;

    /**
     * Does nothing before onCreate creates the manager or after onDestroy clears it.
     */
    final void applyEdgeToEdgeImeLayoutMode(EdgeToEdgeManager.ImeLayoutMode mode) {
        if (mEdgeToEdgeManager != null) {
            mEdgeToEdgeManager.setImeLayoutMode(mode);
        }
    }

    /**
     * Reapplies the config built in onCreate, undoing a mode set by applyEdgeToEdgeImeLayoutMode.
     */
    final void restoreEdgeToEdgeImeLayoutMode() {
        if (mEdgeToEdgeManager != null) {
            mEdgeToEdgeManager.reapplyConfig();
        }
    }

    /**
     * Attaches a replacement content view to the android.R.id.content container, as onCreate does
     * for view.
     */
    protected final void attachEdgeToEdgeContent(View contentView) {
        if (mEdgeToEdgeManager != null) {
            ViewGroup decorView = findViewById(android.R.id.content);
            mEdgeToEdgeManager.attach(decorView, contentView);
        }
    }

    protected final void attachEdgeToEdgeSafeInsets(View targetView, int mask) {
        if (mEdgeToEdgeManager != null) {
            mEdgeToEdgeManager.attachTarget(targetView, mask);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // 這行必須在 super.onCreate 之前執行
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Counted before anything else and matched by the decrement in onDestroy; the count
        // decides the top button's visibility below.
        ActivityCounter.getInstance().increment();
        super.onCreate(savedInstanceState);

        // Built from overridable getters, so subclass overrides take effect here and only at
        // creation.
        EdgeToEdgeManager.EdgeToEdgeConfig edgeToEdgeConfig = new EdgeToEdgeManager.EdgeToEdgeConfig(getStatusBarColor(), getBottomNavigationBgColor(), getEdgeToEdgeContentMode(), getEdgeToEdgeImeLayoutMode());
        mEdgeToEdgeManager = new EdgeToEdgeManager(this, edgeToEdgeConfig);
        mEdgeToEdgeManager.enable();

        // Attachment needs the content view already set, hence the order of setContentView and
        // attach.
        if (view != null) {
            setContentView(view);
            ViewGroup decorView = findViewById(android.R.id.content);
            mEdgeToEdgeManager.attach(decorView, view);
        }

        setupToolbar();

        // -------- for header --------
        if (view != null)
        {
            if (view.findViewById(R.id.act_title) != null && navigationTitle() != null)
            {
                ((TextView)view.findViewById(R.id.act_title)).setText(navigationTitle());
            }

            // The view check and the button lookup must agree; the button is found through the
            // activity, which searches the view just set as content.
            if (view.findViewById(R.id.back) != null) {
                ImageButton backButton = (ImageButton) findViewById(R.id.back);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A synthetic BACK key press lets subclass overrides of onKeyDown handle
                        // the header button exactly like the hardware back key.
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                        Analytics.trackScreen("nav_return_back");
                    }
                });

            }
            if (view.findViewById(R.id.top) != null)
            {
                ImageButton topButton = (ImageButton) findViewById(R.id.top);
                topButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.trackScreen("nav_return_top");
                        // Clears everything above RootActivity and reuses its existing instance.
                        popToActivity(RootActivity.class, false);
                    }
                });
                // Visible only when more than two TEActivity instances are alive: counts 1 and 2
                // hide it, and 3 shows it.
                if (ActivityCounter.getInstance().getCount() > 2) {
                    topButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    topButton.setVisibility(View.GONE);
                }
            }
        }
        // -------- for header --------
        if (needAutoResize()) {
            autoResize();
        }

        {
            // By default a screen finishes and returns to RootActivity if the guard shows the
            // process was recreated; screens that opt out mark the process as started instead.
            if (needCheckKilledRestart())
            {
                if (!RestartGuard.isNotKilled(this.getClass()))
                {
                    finish();
                    popToRootActivity();
                }
            }
            else
            {
                RestartGuard.markNotKilled();
            }
        }
    }

    protected boolean needCheckKilledRestart() {
        return true;
    }

    protected void openVolume() {
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        // Cleanup mirrors onCreate: counter, insets manager and view are released, and the volume
        // keys go back to the ring stream.
        ActivityCounter.getInstance().decrement();
        if (mEdgeToEdgeManager != null) {
            mEdgeToEdgeManager.detach();
            mEdgeToEdgeManager = null;
        }
        if (view != null) {
            FragmentViewUtils.release(view);
            view = null;
        }
        setVolumeControlMedia(false);
        super.onDestroy();
        System.gc();
    }

    protected void onStart() {
        super.onStart();
        // Runs on every start, so a changed navigationTitle shows up after returning to the
        // screen.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        refreshTitle();
    }

    protected void onStop() {
        super.onStop();
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // Intents with CLEAR_TOP, such as those from popToActivity, get the back animation; every
        // other intent gets the forward one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP)
        {
            overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
        }
        else
        {
            overridePendingTransition(getForwardAnimIds()[0], getForwardAnimIds()[1]);
        }
    }

    protected boolean needAutoResize() {
        return false;
    }

    protected String navigationTitle() {
        return null;
    }

    /**
     * A zoom factor of 0 leaves the layout untouched. Otherwise the factor may be scaled by
     * ratioForQVGAIfNeeds and then applied to child sizes and text sizes.
     */
    public void autoResize(ViewGroup viewGroup) {
        float ratio = ZoomLayout.getZoomFactor(this.getApplicationContext());
        if (ratio != 0.0f) {
            if (needRatioWhenQVGA()) {
                ratio *= ratioForQVGAIfNeeds();
            }
            ZoomLayout.zoomChildren(viewGroup, ratio, null);
            ZoomLayout.zoomTextSizes(viewGroup, ratio);
        }
    }

    protected void autoResize() {
        autoResize((ViewGroup) view);
    }


    /**
     * true routes the volume keys to the music stream; false routes them to the ring stream.
     */
    public void setVolumeControlMedia(boolean on) {
        if (on) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } else {
            setVolumeControlStream((AudioManager.STREAM_RING));
        }
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        view.requestFocus();
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide from.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Leaves the title unchanged when there is no action bar or navigationTitle returns null.
     */
    protected void refreshTitle() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null && navigationTitle() != null)
        {
            actionBar.setTitle(navigationTitle());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed when onSupportNavigateUp handles it; otherwise popBack finishes the
        // activity and the key still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.onSupportNavigateUp()) return true;

            popBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item becomes a BACK press. Other items go to each visible fragment in list
        // order; the first one that handles the item wins, and the rest fall back to super.
        if (item.getItemId() == android.R.id.home)
        {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
        else
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList == null)
                return super.onOptionsItemSelected(item);

            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragmentList.get(i);

                if (!fragment.isHidden() && fragment.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Finishes with the back animation instead of the default transition.
     */
    public void popBack() {
        finish();
        overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
    }

    protected void popToRootActivity() {
        popToActivity(RootActivity.class, false);
    }

    /**
     * CLEAR_TOP is always set, so startActivity uses the back animation. With SINGLE_TOP an
     * existing target instance is reused instead of being recreated; with newTask the target
     * starts in a new task.
     */
    protected void popToActivity(Class<? extends Activity> activity, boolean newTask) {
        Intent intent = new Intent(this.getApplicationContext(), activity);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Returns 1.0 unless the screen aspect ratio is below 1.5; for example, 4:3 gives 1.33 and
     * uses getHalfAspectRatio instead.
     */
    protected float ratioForQVGAIfNeeds() {
        float result =  1.0f;
        float aspectRatio = ScreenInfo.getInstance().getAspectRatio();

        if (aspectRatio < 1.5f) {
            result = ScreenInfo.getInstance().getHalfAspectRatio();
        }

        return result;
    }

    protected boolean needRatioWhenQVGA() {
        return true;
    }
}
