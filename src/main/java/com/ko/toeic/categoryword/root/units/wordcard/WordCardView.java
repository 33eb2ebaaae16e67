/*
 * Shows one word card inflated from a layout: an "n/total" counter, the word, title, tag,
 * part-of-speech and sound icons, an example sentence with the word highlighted, and its meaning.
 * bindCard fills these views from a card and wires the tap handlers. applyTitleState and
 * applyMeaningState swap the title and meaning between their text and a placeholder, and
 * updateBackground switches the frame drawables on the card's deleted flag. Sound-button taps and
 * highlighted-word taps go to a Listener. The two hidden flags start from the hide-translation
 * setting and flip on taps, but only when the member check passes.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import app.userdb.WordData;

import app.util.Analytics;
import app.util.ColorUtils;

import app.util2.HighlightClickHelper;
import app.util2.MemberState;
import app.util2.Settings;
import app.util2.TextUtils2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

import java.util.ArrayList;
import java.util.List;

public class WordCardView extends LinearLayout {
    /**
     * Receives sound and keyword taps; the sound buttons call it without a null check, so it must
     * be set before they can be tapped.
     */
    private Listener listener;

    /**
     * The last non-null card given to bindCard; the toggles, the apply methods and
     * updateBackground read it.
     */
    private WordData.Word card;
    private LinearLayout cardFrame;
    private TextView cardBorder;
    private TextView deletedBadge;
    private TextView counterText;
    private TextView wordText;
    private TextView tagText;
    private TextView titleText;

    private ImageView wordImage;
    private ImageView soundImage;
    private Button exampleSoundButton;

    private TextView meaningText;
    private TextView exampleText;
    private Button wordSoundButton;
    /**
     * These flags belong to the view rather than the card, so a reused view keeps the hidden state
     * last chosen by the user across bindCard calls.
     */
    private boolean titleHidden;
    private boolean meaningHidden;

    public WordCardView(Context context) {
        super(context);
        initViews(context);
    }

    public WordCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Wraps the single word in a list so it goes through the same keyword binding as several
     * keywords would.
     */
    private void setHighlightedText(TextView textView, String word) {
        List<String> keywords = new ArrayList<>();
        keywords.add(word);
        highlightText(textView, keywords);
    }

    /**
     * The listener is looked up when a keyword is clicked, not when it is bound, so a listener set
     * later still receives clicks.
     */
    private void highlightText(TextView textView, List<String> keywords) {
        HighlightClickHelper.bind(textView, keywords, new HighlightClickHelper.Listener() {
            @Override
            public void onClick(String keyword) {
                if (WordCardView.this.getWordCardViewListner() != null) {
                    WordCardView.this.getWordCardViewListner().onTextClick(keyword);
                }
            }
        });
    }

    /**
     * Colors the matches of the keyword red within the text.
     */
    private SpannableString buildHighlight(String text, String keyword) {
        return TextUtils2.highlightMatch(text, keyword, Color.RED);
    }

    /**
     * Both constructors end here: the layout is inflated into this view, the child views are
     * cached, and the example and meaning text sizes come from the font size setting.
     */
    private void initViews(final Context context) {
        inflate(context, R.layout.word_panel, this);

        cardFrame = findViewById(R.id.cardFrame);
        cardBorder = findViewById(R.id.cardBorder);
        deletedBadge = findViewById(R.id.deletedBadge);
        counterText = findViewById(R.id.counterText);
        wordText = findViewById(R.id.wordText);
        titleText = findViewById(R.id.titleText);
        tagText = findViewById(R.id.tagText);
        wordImage = findViewById(R.id.wordImage);
        soundImage = findViewById(R.id.soundImage);
        exampleSoundButton = findViewById(R.id.editButton);
        wordSoundButton = findViewById(R.id.deleteButton);

        exampleText = findViewById(R.id.exampleText);
        meaningText = findViewById(R.id.meaningText);

        exampleText.setTextSize(Settings.getInstance().getFontSize());
        meaningText.setTextSize(Settings.getInstance().getFontSize());


        // Each sound button parses the card position from the tag that bindCard sets, so bindCard
        // must run before a tap.
        exampleSoundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                getWordCardViewListner().onPlayExample(position);
            }
        });
        wordSoundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                getWordCardViewListner().onPlayWord(position);
            }
        });
        // Both flags start from the same hide-translation setting.
        titleHidden = Settings.getInstance().isHideTranslation();
        meaningHidden = Settings.getInstance().isHideTranslation();
    }

    private void updateBackground() {
        if (card.isDeleted()) {
            deletedBadge.setVisibility(View.VISIBLE);
            cardBorder.setBackgroundResource(R.drawable.word_card_background_deleted);
            cardFrame.setBackgroundResource(R.drawable.word_card_frame_deleted);
        } else {
            deletedBadge.setVisibility(View.GONE);
            cardBorder.setBackgroundResource(R.drawable.word_card_background);
            cardFrame.setBackgroundResource(R.drawable.word_card_frame);
        }
    }

    /**
     * The position is zero-based, so position 0 of 20 cards shows "1/20". A null card blanks the
     * texts with a single space but leaves the previous card in place, and the later steps still
     * read that card.
     */
    public void bindCard(WordData.Word card, int position, int cardCount) {
        if(card != null) {
            this.card = card;
            int number = position + 1;
            counterText.setText(number + "/" + cardCount);
            wordText.setText(card.getWord());
            titleText.setText(card.getTitle());
            // A tag "x" is shown as "[x]".
            tagText.setText("[" + card.getTag() + "]");
            wordImage.setImageResource(TextUtils2.getPartOfSpeechIconId(getContext(), card.getPartOfSpeech()));
            soundImage.setImageResource(TextUtils2.getAvatarId(getContext(), card.getSoundResId()));
            exampleSoundButton.setTag(position);
            wordSoundButton.setTag(position);

            // The example is colored red at the word first, and then the same word is made
            // clickable.
            exampleText.setText(buildHighlight(card.getExample(), card.getWord()));
            // Stored meanings hold literal backslash-n pairs, which become real line breaks here.
            // applyMeaningState does the same, so both paths show the same text.
            meaningText.setText(card.getExampleJp().replace("\\n", "\n"));
            setHighlightedText(exampleText, card.getWord());

        } else {
            wordText.setText(" ");
            titleText.setText(" ");
            tagText.setText(" ");

            exampleText.setText(" ");
            meaningText.setText(" ");
        }

        // Both sound buttons are shown on every bind, including for a null card.
        exampleSoundButton.setVisibility(VISIBLE);
        wordSoundButton.setVisibility(VISIBLE);

        // The current flags are reapplied, which replaces the title and meaning set above with the
        // placeholder when they are hidden.
        this.applyTitleState(titleHidden);
        this.applyMeaningState(this.meaningHidden);

        // The handlers are replaced on each bind. A tap that fails the member check changes
        // nothing and is not tracked.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberState.Companion.getInstance().requireFeature3(false, null)) { return;}

                titleHidden = !titleHidden;
                applyTitleState(titleHidden);
                Analytics.trackWord("card_tap_title_jp", card.getWord());
            }
        });


        meaningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberState.Companion.getInstance().requireFeature3(false, null)) { return;}

                meaningHidden = !meaningHidden;
                applyMeaningState(meaningHidden);
                Analytics.trackWord("card_tap_meaning_jp", card.getWord());
            }
        });


        this.updateBackground();
    }

    /**
     * When hidden, shows the placeholder string centered at half opacity on the deleted color.
     * Otherwise it restores the card title, left-aligned and vertically centered, at full opacity.
     */
    private void applyTitleState(boolean hidden) {
        if (hidden) {
            titleText.setText(getResources().getString(R.string.meaning_deleted));
            titleText.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_deleted));
            titleText.setGravity(Gravity.CENTER);
            titleText.setAlpha(0.5f);
        } else {
            titleText.setText(card.getTitle());
            titleText.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_hidden));
            titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleText.setAlpha(1.0f);
        }
    }

    /**
     * Mirrors applyTitleState for the meaning. When shown, it applies the same backslash-n
     * conversion as bindCard.
     */
    private void applyMeaningState(boolean hidden) {
        if (hidden) {
            meaningText.setText(getResources().getString(R.string.meaning_deleted));
            meaningText.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_deleted));
            meaningText.setGravity(Gravity.CENTER);
            meaningText.setAlpha(0.5f);
        } else {
            meaningText.setText(card.getExampleJp().replace("\\n", "\n"));
            meaningText.setBackgroundColor(ColorUtils.getColor2(getContext(), R.color.word_card_title_hidden));
            meaningText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            meaningText.setAlpha(1.0f);
        }
    }

    public Listener getWordCardViewListner() {
        return this.listener;
    }

    public void setWordCardViewListner(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPlayWord(int position);

        void onPlayExample(int position);

        void onTextClick(String text);
    }

}
