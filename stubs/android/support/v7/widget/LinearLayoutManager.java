// Stand-in for the support library's LinearLayoutManager (see RecyclerView here): the members
// BGARefreshScrollingUtil names; never used, as the app has no RecyclerView.
package android.support.v7.widget;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public int findFirstCompletelyVisibleItemPosition() {
        return -1;
    }

    public int findLastCompletelyVisibleItemPosition() {
        return -1;
    }
}
