/*
 * Hosts a word card inside a pull-to-refresh list. bind builds a SectionAdapter whose section view
 * is a WordCardView for the card and whose rows come from a WordCardAdapter holding the card's
 * memo; memo deletes and row taps are reported through a Callback. Pulling down does not reload
 * data. It flips the card's deleted flag, repaints the background and the pull texts, ends the
 * refresh at once, shows a one-time hint and sets a reload-pending flag. bind must run before
 * refreshList or a pull, because both read the card.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import app.userdb.WordBank;
import app.userdb.WordData;

import app.util.Analytics;
import app.util.ColorUtils;
import app.util.ToastUtils;

import app.core.VersionManager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ko.android.common.SectionAdapter;
import com.ko.android.customui.RefreshLayout;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;

public class WordCardViewWrapper extends RelativeLayout implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RefreshLayout refreshLayout;
    private BGANormalRefreshViewHolder refreshViewHolder;
    private ListView listView;

    /**
     * Set by bind; the pull texts, the background and the pull handler all read it.
     */
    private WordData.Word card;

    public WordCardViewWrapper(Context context) {
        super(context);
        initViews(context);
    }

    public WordCardViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Each of the three pull texts has a deleted variant and a regular variant. Nothing changes
     * while no card is bound.
     */
    private void updateRefreshTexts() {
        if (card != null) {
            refreshViewHolder.setPullDownRefreshText(getResources().getString(card.isDeleted() ? R.string.word_card_pull_down_refresh_deleted : R.string.word_card_pull_down_refresh));
            refreshViewHolder.setReleaseRefreshText(getResources().getString(card.isDeleted() ? R.string.word_card_release_refresh_deleted : R.string.word_card_release_refresh));
            refreshViewHolder.setRefreshingText(getResources().getString(card.isDeleted() ? R.string.word_card_refreshing_deleted : R.string.refreshing));
        }
    }


    /**
     * The delegate is set on every call, but the view holder is built only once. Later binds reuse
     * it and get their texts through refreshList.
     */
    private void setupRefresh() {
        refreshLayout.setDelegate(this);
        if (refreshViewHolder == null) {
            refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);

            updateRefreshTexts();
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
        }
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.word_panel_wrapper, this);

        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.wordListView);
    }

    /**
     * position and cardCount pass through to WordCardView for its "n/total" counter.
     */
    public void bind(WordData.Word card, final int position, final int cardCount, final WordCardView.Listener listener, final Callback listListener) {
        this.card = card;

        SectionAdapter sectionAdapter = new SectionAdapter() {
            @Override
            protected View getSectionView(String title, int index, Object cookie, View convertView, ViewGroup parent) {
                return this.createItemView(title, index, (WordData.Word) cookie, convertView, parent);
            }

            // A recycled view is cast back to WordCardView and rebound. The card comes from the
            // wrapper's field, which bind also passes in as the section payload.
            protected View createItemView(String section, int index, WordData.Word card, View view, ViewGroup parent) {
                WordCardView cardView;
                if (view == null) {
                    cardView = new WordCardView(WordCardViewWrapper.this.getContext());
                } else {
                    cardView = (WordCardView) view;
                }
                cardView.setWordCardViewListner(listener);
                cardView.bindCard(WordCardViewWrapper.this.card, position, cardCount);

                return cardView;
            }
        };

        // The memo list always has one entry; a null memo becomes the adapter's label row.
        WordCardAdapter memoAdapter = new WordCardAdapter(getContext(), R.layout.word_panel_memo, new String[]{this.card.getMemo()});
        memoAdapter.setCard(card);
        memoAdapter.setListener(new WordCardAdapter.ItemListener() {
            @Override
            public void onDelete(WordData.Word card, int position) {
                // Deleting a memo saves null as the memo. The callback then reports the change,
                // and a toast and an analytics event follow.
                WordBank.getInstance().saveMemo(card, null);
                if (listListener != null) {
                    listListener.onDataChanged();
                }
                Toast.makeText(getContext(), R.string.word_card_delete_memo_done, Toast.LENGTH_SHORT).show();
                Analytics.trackWord("card_memo_delete", card.getWord());
            }

            @Override
            public void onItemClick(WordData.Word card) {
                if (listListener != null) {
                    listListener.onItemSelected();
                }
            }
        });

        sectionAdapter.addSectionWithPayload("memo_items", memoAdapter, this.card);

        // Rows are split by 2-pixel dividers in a fixed opaque color.
        listView.setDivider(new ColorDrawable(0xffd4d5d6));
        listView.setDividerHeight(2);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listListener != null) {
                    listListener.onItemSelected();
                }
            }
        });

        // setupRefresh must come first, because refreshList updates the texts on the view holder
        // that setupRefresh creates.
        setupRefresh();
        refreshList();
    }

    /**
     * Notifies the adapter so the card and memo views rebind with the current deleted state, then
     * repaints the background and pull texts to match. It does nothing before the views are
     * inflated.
     */
    public void refreshList() {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            if (card.isDeleted()) {
                refreshLayout.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_list_background_deleted));
            } else {
                refreshLayout.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_hidden));
            }
            updateRefreshTexts();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Pulling down toggles the card's deleted state
        card.markDeleted(!card.isDeleted());

        // The refresh ends straight away, since the toggle is the whole action and there is
        // nothing to wait for.
        refreshList();
        refreshLayout.endRefreshing();

        // runOnce keys the hints separately, so the hide hint and the restore hint can each show
        // one time.
        if (card.isDeleted()) {
            VersionManager.getInstance().runOnce("ShowOnceWordDeleted", new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getResources().getString(R.string.hide_word_help_message));
                }
            });
        } else {
            VersionManager.getInstance().runOnce("ShowOnceWordRecoverred", new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getResources().getString(R.string.show_word_help_message));
                }
            });
        }

        // Raises the shared reload-pending flag so code reading it knows the deleted state
        // changed.
        ActivityCounter.getInstance().setReloadPending(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        return false;
    }

    public interface Callback {
        void onDataChanged();

        void onItemSelected();
    }
}
