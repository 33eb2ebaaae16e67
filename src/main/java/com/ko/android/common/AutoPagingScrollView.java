package com.ko.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager of pageCount pages. The data source creates the page views (recycled as pages
 * leave) and binds a view to a page index. The listener hears didShowPage once the first page is
 * bound and then whenever another page becomes current, and didScroll when the user starts a swipe.
 * In loop mode the pages repeat, so the page after the last is the first, by swipe or showNext.
 */
public class AutoPagingScrollView extends ViewPager {

    public interface DataSource {
        void updatePage(View view, int position);

        View createPage();
    }

    public interface PageListener {
        void didShowPage(int newIndex);

        void didScroll();
    }

    // In loop mode the adapter repeats the pages this many times; the pager starts in the middle.
    private static final int LOOP_REPEAT = 1000;

    private DataSource dataSource;
    private PageListener listener;
    private int pageCount;
    private int curPage;
    private boolean loopMode;
    private boolean scrollingEnabled = true;
    private boolean started;
    private boolean internalMove;
    private final List<View> recycledPages = new ArrayList<View>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return isLooping() ? pageCount * LOOP_REPEAT : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = recycledPages.isEmpty() ? dataSource.createPage() : recycledPages.remove(0);
            dataSource.updatePage(page, position % pageCount);
            container.addView(page);
            if (!started) {
                // The first announcement waits until the pages are bound and laid out.
                started = true;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.didShowPage(curPage);
                        }
                    }
                });
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledPages.add((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebound on notifyDataSetChanged.
            return POSITION_NONE;
        }
    };

    public AutoPagingScrollView(Context context) {
        super(context);
        init();
    }

    public AutoPagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (internalMove || pageCount == 0) {
                    return;
                }
                int page = position % pageCount;
                if (page != curPage) {
                    curPage = page;
                    if (started && listener != null) {
                        listener.didShowPage(page);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING && listener != null) {
                    listener.didScroll();
                }
            }
        });
    }

    private boolean isLooping() {
        return loopMode && pageCount > 1;
    }

    private int toItem(int page) {
        return isLooping() ? pageCount * (LOOP_REPEAT / 2) + page : page;
    }

    /**
     * Rebinds every page and puts the pager back on the current page, without announcing it.
     */
    private void rebuild() {
        if (getAdapter() == null) {
            return;
        }
        internalMove = true;
        adapter.notifyDataSetChanged();
        setCurrentItem(toItem(curPage), false);
        internalMove = false;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        if (curPage >= count) {
            curPage = Math.max(0, count - 1);
        }
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        rebuild();
    }

    public void setCurPage(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        setCurrentItem(toItem(page), false);
        curPage = page;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setLoopMode(boolean loop) {
        if (loopMode != loop) {
            loopMode = loop;
            rebuild();
        }
    }

    public boolean isLoopMode() {
        return loopMode;
    }

    public void reloadData() {
        rebuild();
    }

    /**
     * Moves to the next page with the scroll animation. On the last page it does nothing unless
     * loop mode is on, which leads to the first page.
     */
    public void showNext() {
        if (pageCount == 0 || getAdapter() == null) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            if (!isLooping()) {
                return;
            }
            // End of the repeated range: jump back to the same page in the middle first.
            internalMove = true;
            setCurrentItem(toItem(curPage), false);
            internalMove = false;
            next = getCurrentItem() + 1;
        }
        setCurrentItem(next, true);
    }

    public void setEnableScrolling(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Drops the listener and the spare pages; the pager announces nothing afterwards.
     */
    public void destroy() {
        listener = null;
        recycledPages.clear();
    }
}
