/*
 * Drives the app from a cold start the way a launcher would. It starts and installs the local
 * server, then asks the package manager for the launch intent. It builds each activity from the
 * intent the previous one started and saves a picture of every screen. The chain ends when a
 * screen starts nothing within about two seconds, and the test checks that the last screen reached
 * is the root one. Other tests reuse start() to bring the app into its started state.
 */
package com.ko.toeic.categoryword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ko.toeic.categoryword.root.RootActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.LocalServer;

/**
 * Starts the app as its host would: the local server, then the manifest's launcher activity, and
 * every screen that one hands over to, each saved as target/screens/N-Name.png.
 * Run it alone with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The screens reached, in order. */
    static List<Activity> start() throws Exception {
        LocalServer server = new LocalServer();
        server.start(0);
        server.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<Activity> screens = new ArrayList<>();
        while (next != null) {
            // The class is loaded from the intent's component name, so only intents with a
            // component can be followed, and asSubclass fails at once if the name is not an
            // activity.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().visible().get();
            screens.add(screen);
            save(screen, screens.size() + "-" + type.getSimpleName());
            next = awaitNextScreen(screen);
        }
        return screens;
    }

    /** Lets the main looper and the screen's background work run until it starts another one. */
    private static Intent awaitNextScreen(Activity screen) throws InterruptedException {
        // At most 100 rounds with a 20 ms sleep each, about two seconds plus idle time, before a
        // screen counts as the last one.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A window that was never laid out has zero size, and createBitmap rejects zero
        // dimensions, so such a screen is skipped rather than saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startsAtTheRootScreen() throws Exception {
        List<Activity> screens = start();
        assertEquals(RootActivity.class, screens.get(screens.size() - 1).getClass());
    }
}
