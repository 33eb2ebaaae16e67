/*
 * A FrameLayout panel that shows a dictionary lookup for one word, with up to three sense and
 * translation rows plus copy and favorite buttons. setWord() puts the trimmed headword on screen
 * at once, runs the lookup in the background, then binds the entry or a not-found state and opens
 * the slide overlay. The fields entry and entryFound carry that result to copyWord(),
 * collectWord() and speak(). setSlideToucher() must be called before setWord() for the panel to
 * open, and clear() returns it to a prompt.
 */
package com.ko.toeic.categoryword.root.units.wordcard.dict;

import dictionary.DictEntry;
import dictionary.Dictionary;
import record.Records;
import app.util.Analytics;
import app.util.ClipboardUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util2.MemberState;

import com.ko.android.customui.slide.SlideOverlayManager;
import com.ko.toeic.categoryword.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class DictView extends FrameLayout {

  private TextView headwordView;
  private TextView phoneticView;
  private TextView senseView1;
  private TextView senseView2;
  private TextView senseView3;
  private TextView translationView1;
  private TextView translationView2;
  private TextView translationView3;
  private Button copyButton;
  private Button favoriteButton;

  /**
   * Reset to false by initViews(), showNotFound() and clear(); only setWord() can set it true.
   */
  private boolean entryFound;
  /**
   * Last lookup result stored by setWord(); null after a miss, and clear() leaves it unchanged.
   */
  private DictEntry entry;

  private Listener listener;
  /**
   * Optional; while null, openSlide() and closeSlide() do nothing and isSlideOpen() returns false.
   */
  private SlideOverlayManager slideToucher;

  /**
   * Fired only through notifyShown() and notifyHidden(), which callers outside this view must
   * invoke.
   */
  public interface Listener {
    public void onShown();
    public void onHidden();
  }

  public DictView(Context context) {
    super(context);
    initViews(context);
  }

  public DictView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public DictView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  // Cuts the word off at its first apostrophe.
  private String trimToHeadword(String word) {
    // For example, "children's" gives "children", and a word with no apostrophe comes back
    // unchanged.
    int index = word.indexOf("'");
    return index != -1 ? word.substring(0, index) : word;
  }

  /**
   * Called by every constructor; both buttons start hidden until bindEntry() reveals them.
   */
  private void initViews(Context context) {
    View.inflate(context, R.layout.dict_view, this);
    headwordView = this.findViewById(R.id.headword);
    phoneticView = this.findViewById(R.id.phonetic);
    senseView1 = this.findViewById(R.id.sense_1);
    senseView2 = this.findViewById(R.id.sense_2);
    senseView3 = this.findViewById(R.id.sense_3);
    translationView1 = this.findViewById(R.id.translation_1);
    translationView2 = this.findViewById(R.id.translation_2);
    translationView3 = this.findViewById(R.id.translation_3);
    copyButton = this.findViewById(R.id.copy_button);
    favoriteButton = this.findViewById(R.id.favorite_button);
    copyButton.setVisibility(View.GONE);
    copyButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        copyWord();
      }
    });
    favoriteButton.setVisibility(View.GONE);
    favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        collectWord();
      }
    });
    entryFound = false;
  }

  /**
   * Trims and then lowercases only the lookup key, while the headword view keeps the caller's
   * case. Runs off the main thread, so it only returns the entry; setWord() stores it.
   */
  private DictEntry queryWord(String word) {
    word = trimToHeadword(word).toLowerCase();
    return Dictionary.getInstance().lookup(word);
  }

  /**
   * Rows past the number of senses are GONE.
   */
  private void bindEntry(DictEntry entry) {
    // Each of the three rows is handled the same way: with two senses, rows one and two show and
    // row three is GONE.
    List<Records.Record> senses = entry.getSenses();
    phoneticView.setText(entry.getPhonetic());
    phoneticView.setVisibility(View.VISIBLE);

    if (senses.size() > 0) {
      Records.Record record = senses.get(0);
      // A null or empty sense leaves the row INVISIBLE with blank text, so it keeps its place in
      // the layout while its translation still shows.
      if (record.sense != null && !record.sense.isEmpty()) {
        senseView1.setText(record.sense);
        senseView1.setVisibility(View.VISIBLE);
      }
      else {
        senseView1.setText("　　　");
        senseView1.setVisibility(View.INVISIBLE);
      }
      translationView1.setText(record.translation);
      translationView1.setVisibility(View.VISIBLE);
    }
    else {
      senseView1.setVisibility(View.GONE);
      translationView1.setVisibility(View.GONE);
    }
    if (senses.size() > 1) {
      Records.Record record = senses.get(1);
      if (record.sense != null && !record.sense.isEmpty()) {
        senseView2.setText(record.sense);
        senseView2.setVisibility(View.VISIBLE);
      }
      else {
        senseView2.setText("　　　");
        senseView2.setVisibility(View.INVISIBLE);
      }
      translationView2.setText(record.translation);
      translationView2.setVisibility(View.VISIBLE);
    }
    else {
      senseView2.setVisibility(View.GONE);
      translationView2.setVisibility(View.GONE);
    }
    if (senses.size() > 2) {
      Records.Record record = senses.get(2);
      if (record.sense != null && !record.sense.isEmpty()) {
        senseView3.setText(record.sense);
        senseView3.setVisibility(View.VISIBLE);
      }
      else {
        senseView3.setText("　　　");
        senseView3.setVisibility(View.INVISIBLE);
      }
      translationView3.setText(record.translation);
      translationView3.setVisibility(View.VISIBLE);
    }
    else {
      senseView3.setVisibility(View.GONE);
      translationView3.setVisibility(View.GONE);
    }
    // Copy shows for any bound entry, but favorite follows entryFound, which setWord() sets before
    // calling bindEntry().
    copyButton.setVisibility(View.VISIBLE);
    if (entryFound) {
      favoriteButton.setVisibility(VISIBLE);
    }
    else {
      favoriteButton.setVisibility(GONE);
    }

    Analytics.trackWord("dict_show", entry.getWord());
  }

  /**
   * Shows the message in the first translation row and keeps the first sense row visible with
   * blank text; every other row and both buttons are hidden.
   */
  private void showNotFound() {
    phoneticView.setText(null);
    senseView1.setText("　　　");
    senseView2.setText(null);
    senseView3.setText(null);
    translationView1.setText("Not Found.");
    translationView2.setText(null);
    translationView3.setText(null);
    phoneticView.setVisibility(View.GONE);
    senseView1.setVisibility(View.VISIBLE);
    senseView2.setVisibility(View.GONE);
    senseView3.setVisibility(View.GONE);
    translationView1.setVisibility(View.VISIBLE);
    translationView2.setVisibility(View.GONE);
    translationView3.setVisibility(View.GONE);
    copyButton.setVisibility(View.GONE);
    favoriteButton.setVisibility(GONE);
    entryFound = false;
  }

  public void copyWord() {
    // Builds the headword, then the phonetic on an indented line, then the entry's example if it
    // has one, e.g. "run", then "    /rʌn/", then the example.
    String content = headwordView.getText().toString();
    if (phoneticView.getText() != null) {
      content += "\n    " + phoneticView.getText().toString();
    }
    if (entry.getExample() != null) {
      content += "\n" + entry.getExample();
    }
    ClipboardUtils.copyToClipboard(content, getContext());
    ToastUtils.showToastById(R.string.copied);

    Analytics.trackAction("dict_copy", content);
  }

  public void collectWord() {

    // The membership check runs even when no entry was found; collect() is reached only when it
    // passes and entryFound is true.
    boolean can = MemberState.Companion.getInstance().requireFeature6(true, null);

    if (can && entryFound) {
      entry.getCollection().collect();
    }
  }

  public void speak() {
    if (entryFound) {
      entry.speak();
    }
  }

  public void notifyShown() {
    if (listener != null) {
      listener.onShown();
    }
  }

  public void notifyHidden() {
    if (listener != null) {
      listener.onHidden();
    }
  }

  public void closeSlide() {
    if (slideToucher != null) {
      slideToucher.close();
    }
  }

  public boolean isSlideOpen() {
    return slideToucher != null && slideToucher.isSlideOpen();
  }

  /**
   * The trimmed headword is shown at once. The lookup then runs in the first runnable, and the
   * second stores its entry and binds it or shows not-found before opening the slide, unless a
   * later setWord() or clear() has changed the headword meanwhile. entryFound is true only when an
   * entry exists and its collection is collectable, so a found but non-collectable entry still
   * counts as not found for the favorite button, speak() and collectWord().
   */
  public void setWord(final String word) {
    headwordView.setText(trimToHeadword(word));
    // One-element array that carries the lookup result from the background runnable to the second
    // one, since an anonymous class can only capture final locals.
    final DictEntry[] found = new DictEntry[1];
    ThreadUtils.runInBackground(new Runnable() {
      public void run() {
        found[0] = queryWord(word);
      }
    }, new Runnable() {
      public void run() {
        // Drops stale results: after setWord("apple") then setWord("pear"), the apple lookup sees
        // "pear" on screen and returns. clear() replaces the headword with tip text, so a pending
        // result is dropped too.
        if (!trimToHeadword(word).equals(headwordView.getText().toString())) {
          return;
        }
        entry = found[0];
        entryFound = entry != null && entry.getCollection().isCollectable();
        if (entry != null) {
          bindEntry(entry);
        }
        else {
          showNotFound();
        }
        // Runs for both found and not-found results; it does nothing without a slideToucher.
        openSlide();
      }
    });
  }

  public void openSlide() {
    if (slideToucher != null) {
      slideToucher.open();
    }
  }

  /**
   * Shows the tip text and hides every other row and both buttons; entry is kept, but entryFound
   * turns false, so speak() and collectWord() stop acting on it.
   */
  public void clear() {
    headwordView.setText(getResources().getString(R.string.select_dict_tip));
    phoneticView.setText(null);
    senseView1.setText(null);
    senseView2.setText(null);
    senseView3.setText(null);
    translationView1.setText(getResources().getString(R.string.select_dict_tip_summary));
    translationView2.setText(null);
    translationView3.setText(null);
    phoneticView.setVisibility(View.GONE);
    senseView1.setVisibility(View.GONE);
    senseView2.setVisibility(View.GONE);
    senseView3.setVisibility(View.GONE);
    translationView1.setVisibility(View.VISIBLE);
    translationView2.setVisibility(View.GONE);
    translationView3.setVisibility(View.GONE);
    copyButton.setVisibility(View.GONE);
    favoriteButton.setVisibility(GONE);
    entryFound = false;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setSlideToucher(SlideOverlayManager slideToucher) {
    this.slideToucher = slideToucher;
  }
}
