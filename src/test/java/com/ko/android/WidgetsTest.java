/*
 * Puts each custom view on a plain activity whose content is one LinearLayout and checks one
 * behaviour of each: ZoomLayout scaling its children once across a re-attach, sliding panels
 * starting hidden, TouchableImageView taking a resource image and a null bitmap, IconTextButton
 * defaulting its label to black, and CircleGraphView drawing in its own coordinates despite
 * margins. The screen qualifier fixes the shorter side at 360 dp, which the zoom factor rests on;
 * layout and findIn come from RootScreens.
 */
package com.ko.android;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.ZoomLayout;
import com.ko.android.common.slide.SlideTouchView;
import com.ko.android.customui.CircleGraphView;
import com.ko.android.customui.SlideUpView;
import com.ko.android.customui.button.IconTextButton;
import com.ko.android.image.TouchableImageView;
import com.ko.toeic.categoryword.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The custom views on a plain screen, with inputs the app's screens give them rarely or not yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {
    private Activity screen;
    private LinearLayout content;

    @Before
    public void plainScreen() {
        // A plain Activity keeps the app's own screens out, so only the views under test are laid
        // out.
        screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        content = new LinearLayout(screen);
        screen.setContentView(content);
    }

    @Test
    public void zoomLayoutScalesItsChildrenOnceThoughDetachedAndAttachedAgain() {
        ZoomLayout zoom = new ZoomLayout(screen, null);
        TextView label = new TextView(screen);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        zoom.addView(label, new FrameLayout.LayoutParams(100, 50));
        content.addView(zoom);
        layout(content);
        float zoomed = 1.125f; // the shorter side, 360 dp, of 320
        // Text size 20 px times 1.125 gives 22.5; width 100 times 1.125 gives 112.5, cast down to
        // 112.
        assertEquals(20 * zoomed, label.getTextSize(), 0.01);
        assertEquals((int) (100 * zoomed), label.getLayoutParams().width);
        // Detaching, attaching again and laying out must not scale a second time, which would give
        // 25.3 and 126.
        content.removeView(zoom);
        content.addView(zoom);
        layout(content);
        assertEquals(20 * zoomed, label.getTextSize(), 0.01);
        assertEquals((int) (100 * zoomed), label.getLayoutParams().width);
    }

    @Test
    public void slidingPanelsStartHiddenWhenGivenTheirContentBeforeLayout() {
        RelativeLayout root = new RelativeLayout(screen);
        SlideUpView panel = new SlideUpView(screen);
        // Given its root before any layout, the panel hides both itself and the overlay it puts as
        // the root's first child.
        panel.setRootView(root);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("overlay", View.GONE, root.getChildAt(0).getVisibility());

        SlideTouchView slide = new SlideTouchView(screen, null);
        slide.setContentView(new TextView(screen));
        assertEquals(View.GONE, slide.getVisibility());
    }

    @Test
    public void touchableImageTakesAnImageFromAResourceAndIsCleared() {
        TouchableImageView image = new TouchableImageView(screen, null);
        image.setImageResource(R.drawable.progress_default_bg);
        // The 200 by 200 view is square, so the wider image is fitted to its start.
        content.addView(image, new LinearLayout.LayoutParams(200, 200));
        layout(content);
        // 100 x 10 is wider than the square view
        assertEquals(ImageView.ScaleType.FIT_START, image.getScaleType());
        // A touch and a draw with the image, then a draw after clearing it with null, must only
        // run without throwing.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        image.draw(canvas);

        image.setImageBitmap(null);
        image.draw(canvas);
    }

    @Test
    public void iconTextButtonWithoutATextColourShowsItsLabelInBlack() {
        // Only btnText is given, with no text colour attribute.
        IconTextButton button = new IconTextButton(screen,
                Robolectric.buildAttributeSet().addAttribute(R.attr.btnText, "Agree").build());
        TextView label = (TextView) findIn(button, TextView.class);
        assertEquals("Agree", label.getText().toString());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
    }

    @Test
    public void pieChartAwayFromItsParentsCornerFillsItsOwnCircle() {
        CircleGraphView pie = new CircleGraphView(screen);
        // A total of 4 and one part of 1 make a quarter slice in red.
        pie.setAllCount(4);
        pie.addPart("one", 1, Color.RED);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
        // Margins of 100 and 50 move the view in its parent; the circle must still be drawn in the
        // view's own coordinates.
        params.setMargins(100, 50, 0, 0);
        content.addView(pie, params);
        layout(content);
        RectF[] drawn = new RectF[2];
        // The canvas subclass records the bounds of the drawn circle and arc instead of painting
        // them.
        pie.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[0] = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                drawn[1] = new RectF(oval);
            }
        });
        // The circle fills the whole 200 by 200 view from its own origin, and the slice's oval
        // matches it.
        assertEquals(new RectF(0, 0, 200, 200), drawn[0]);
        assertEquals("the slice's circle", drawn[0], drawn[1]);
    }
}
