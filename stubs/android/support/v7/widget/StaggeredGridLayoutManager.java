// Stand-in for the support library's StaggeredGridLayoutManager (see RecyclerView here): the
// members BGARefreshScrollingUtil names; never used, as the app has no RecyclerView.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return into;
    }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return into;
    }
}
