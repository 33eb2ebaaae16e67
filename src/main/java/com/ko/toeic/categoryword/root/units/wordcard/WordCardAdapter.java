/*
 * Builds the rows of the memo list for one word card. A null item becomes a label row with an edit
 * icon and the memo row hidden, and a non-null item shows the memo text itself. Delete taps, with
 * the row's position, go to an ItemListener together with the card given through setCard. Row taps
 * on non-null items also go to the listener. setCard must be called before rows are drawn, because
 * each row reads the card's deleted flag to choose its background color.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import app.userdb.WordData;

import app.util.ColorUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

public class WordCardAdapter extends ResourceAdapter {

    /**
     * The card passed back in every callback; getView also reads its deleted flag, so it must be
     * set before the list draws.
     */
    private WordData.Word card;
    /**
     * Optional; while it is null, delete and row taps do nothing.
     */
    private ItemListener listener;

    public WordCardAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public void setCard(WordData.Word card) {
        this.card = card;
    }

    public void setListener(ItemListener callback) {
        this.listener = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String item = (String) getItem(position);

        TextView titleText = view.findViewById(R.id.itemTitleText);
        ImageView editImage = view.findViewById(R.id.editImage);
        ImageButton deleteButton = view.findViewById(R.id.itemEditButton);
        RelativeLayout memoRaw = view.findViewById(R.id.memoRaw);

        // A null item stands for an empty memo: the label text and its own color replace the memo,
        // and the edit icon shows. For example, an items array of {null} gives a single label row.
        if (item == null) {
            titleText.setText(getContext().getResources().getString(R.string.memo_label));
            editImage.setVisibility(View.VISIBLE);


            titleText.setTextColor(getContext().getResources().getColor(R.color.memo_label_color));
            memoRaw.setVisibility(View.GONE);
        } else {
            titleText.setText(item);
            editImage.setVisibility(View.GONE);
            titleText.setTextColor(getContext().getResources().getColor(R.color.word_card_text_color));

            memoRaw.setVisibility(View.VISIBLE);
        }

        // The position is kept as the button's tag and parsed back on tap, so the listener gets
        // the index of the tapped row even when row views are reused.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(card, Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        // Only rows holding memo text get a row-tap handler here.
        if (item != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    if (listener != null) {
                        listener.onItemClick(card);
                    }
                }
            });
        }

        View rawView = view.findViewById(R.id.rawFrameLayout);
        // Deleted cards get the light color variant behind the row, and other cards get the
        // regular one.
        if (card.isDeleted()) {
            rawView.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_deleted_light));
        } else {
            rawView.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_deleted));
        }
        return view;
    }

    public interface ItemListener {
        void onDelete(WordData.Word item, int position);

        void onItemClick(WordData.Word item);
    }
}
