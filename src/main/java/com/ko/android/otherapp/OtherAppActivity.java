/*
 * Shows a list of other apps and opens the Play Store page of the app a user taps. onCreate
 * inflates the layout into the inherited view field, then setupList fills the ListView from
 * ItemRepository. A tap saves the list's scroll position before leaving, and onStart scrolls back
 * to it on return. onDestroy drops the list and listener references before the base class cleans
 * up.
 */
package com.ko.android.otherapp;

import app.util2.TextUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;

import java.util.List;

import applist.ItemAdapter;
import applist.ItemRepository;
import applist.ListItem;

public class OtherAppActivity extends TEActivity {
    /**
     * Scroll position saved on each item click and restored in onStart; both start at 0, so the
     * first start shows the top of the list.
     */
    int firstVisiblePosition = 0;
    int firstVisibleOffset = 0;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A locked activity ignores taps entirely, so no position is saved and no intent is
            // started.
            if (isLockActivity()) {
                return;
            }

            // Captured before leaving for the store so the list can return to the same row and
            // pixel offset; getChildAt(0) is the topmost visible row.
            firstVisiblePosition = OtherAppActivity.this.listView.getFirstVisiblePosition();
            firstVisibleOffset = OtherAppActivity.this.listView.getChildAt(0).getTop();

            // Looks the tapped item up by position in the repository list, so that list must keep
            // the same order as the array handed to the adapter in setupList.
            ListItem item = ItemRepository.getInstance().getItems(OtherAppActivity.this.getApplication()).get(position);
            Intent intent = TextUtils2.playStoreIntent(item.getTarget());

            OtherAppActivity.this.startActivity(intent);
        }
    };

    public OtherAppActivity()
    {
    }

    private void setupList()
    {
        List<ListItem> list = ItemRepository.getInstance().getItems(this);
        ListItem[] itemArray = list.toArray(new ListItem[0]);

        listView.setAdapter(new ItemAdapter(getApplicationContext(), R.layout.other_app_row, itemArray));
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.other_app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because TEActivity.onCreate sets this view as content and
        // wires the header and toolbar from it.
        view = getLayoutInflater().inflate(R.layout.other_app, null);
        super.onCreate(savedInstanceState);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);

        setupList();
    }

    protected void onDestroy()
    {
        listView = null;
        itemClickListener = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // listView is null once onDestroy has run; otherwise this restores the position saved by
        // the last click, or the top on first start.
        if (listView != null)
        {
            listView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
