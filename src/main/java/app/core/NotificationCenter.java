/*
 * Dispatches named notifications to observers registered per type string. A HashMap from type to
 * an ArrayList of observers is created on the first addObserver. Removal drops a type once its
 * list is empty, and notifyObservers calls the observers from a copy of the list.
 */
package app.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationCenter {

    private static NotificationCenter instance = new NotificationCenter();

    public static NotificationCenter getInstance() { return instance; }

    public interface Observer {
        void onNotified(String notiType, Object param);
    }

    private Map observers;

    public void addObserver(String notiType, Observer observer) {
        // The map is created lazily, so every reader checks it for null first.
        if(observers == null) {
            observers = new HashMap();
            Log.i("NotificationManager", "addObserver>>> created");
        }
        List observersOfType = null;
        if(observers.containsKey(notiType)) {
            observersOfType = (List)observers.get(notiType);
        } else {
            observersOfType = new ArrayList();
            observers.put(notiType, observersOfType);
        }

        Log.i("NotificationManager", "addObserver>>> added type:" + notiType + " observer:" + observer.getClass().getName());

        // Nothing checks for duplicates: adding the same observer twice notifies it twice and
        // takes two removals.
        observersOfType.add(observer);
    }

    public boolean hasObserver(String notiType, Observer observer) {
        if(observers == null) {
            return false;
        }
        if(observers.containsKey(notiType)) {
            List observers = (List)this.observers.get(notiType);
            Iterator i = observers.iterator();

            while(i.hasNext()) {
                Observer lisener = (Observer)i.next();
                // Matches by identity, not equals.
                if(observer == lisener) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeObserverFromAll(Observer observer) {
        if(observers == null || observers.keySet() == null) {
            return;
        }

        // Keys are copied to an array first because removeObserver may remove a type from the map
        // during this loop, which would break an iterator over the live key set.
        Object[] types = observers.keySet().toArray(new String[0]);
        int i = 0;

        for(int n = types.length; i < n; ++i) {
            String type = (String)types[i];
            removeObserver(type, observer);
            Log.i("NotificationManager", "removeObserverOfAllType>>> removed observer:" + observer.getClass().getName());
        }
    }

    public void removeObserver(String notiType, Observer observer) {
        if(observers == null) {
            return;
        }
        if(hasObserver(notiType, observer)) {
            ((List)observers.get(notiType)).remove(observer);

            Log.i("NotificationManager", "removeObserverOfType>>> removed type:" + notiType + " observer:" + observer.getClass().getName());

            // An emptied type is removed, so containsKey reports only types that still have
            // observers.
            if(((List)observers.get(notiType)).size() == 0) {
                observers.remove(notiType);
                Log.i("NotificationManager", "removeObserverOfAllType>>> cleared type:" + notiType);
            }
        }
    }

    /**
     * Observers are called in registration order on the caller's thread. Unknown types are
     * ignored. The list is copied first, so an observer may add or remove observers while it is
     * notified.
     */
    public void notifyObservers(String notiType, Object param) {
        if(observers == null) {
            return;
        }
        if(observers.containsKey(notiType)) {
            List lisenerlist = new ArrayList((List)observers.get(notiType));
            Iterator i = lisenerlist.iterator();

            while(i.hasNext()) {
                Observer listener = (Observer)i.next();
                listener.onNotified(notiType, param);
            }
        }
    }

}
