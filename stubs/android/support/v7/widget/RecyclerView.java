// Stand-in for the support library's android.support.v7.widget.RecyclerView (recyclerview-v7 25, a
// dependency of bga-refreshlayout 1.1.7 that the build leaves out): the types and members
// BGARefreshLayout names when it checks what its content view is. The app puts a ListView in its
// refresh layout, so no instance is ever made and none of these members does any work.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public Adapter getAdapter() {
        return null;
    }

    public LayoutManager getLayoutManager() {
        return null;
    }

    public void addOnScrollListener(OnScrollListener listener) {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        public int getItemCount() {
            return 0;
        }

        public View getChildAt(int index) {
            return null;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
