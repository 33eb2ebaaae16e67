// Stand-in for the support library's android.support.v4.view.ViewCompat (support-v4 25, a
// dependency of bga-refreshlayout 1.1.7 that the build leaves out): the one member
// BGARefreshScrollingUtil calls, as the platform answers it.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
