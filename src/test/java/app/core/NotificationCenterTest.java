/*
 * Checks that an observer that removes itself from inside its own callback does not stop the
 * others of that type from hearing the same notification, and does not hear the next one.
 * listeners reads the center's private observers map by reflection to count a type's observers.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The observers of a notification type: one may leave while it is being notified. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void anObserverLeavingInItsCallbackLetsTheOthersHearIt() {
        NotificationCenter center = NotificationCenter.getInstance();
        List<String> heard = new ArrayList<>();
        // A one-slot array lets the lambda refer to itself, since a lambda cannot name the local
        // it is being assigned to.
        NotificationCenter.Observer[] once = new NotificationCenter.Observer[1];
        once[0] = (type, param) -> {
            heard.add("once");
            center.removeObserver(type, once[0]);
        };
        NotificationCenter.Observer stays = (type, param) -> heard.add("stays");
        center.addObserver("Changed", once[0]);
        center.addObserver("Changed", stays);
        center.notifyObservers("Changed", null);
        center.notifyObservers("Changed", null);
        // Removing stays from every type keeps the singleton center from carrying it into later
        // tests.
        center.removeObserverFromAll(stays);
        // The first notify reaches once and then stays; once is gone by the second, which reaches
        // only stays.
        assertEquals(Arrays.asList("once", "stays", "stays"), heard);
    }

    /** How many observers the type has now. */
    public static int listeners(String type) throws Exception {
        Field field = NotificationCenter.class.getDeclaredField("observers");
        field.setAccessible(true);
        Map<?, ?> observers = (Map<?, ?>) field.get(NotificationCenter.getInstance());
        // A missing map or a type with no list counts as zero instead of throwing; the map's
        // values are cast to List only to read their size.
        return observers == null || observers.get(type) == null ? 0 : ((List<?>) observers.get(type)).size();
    }
}
