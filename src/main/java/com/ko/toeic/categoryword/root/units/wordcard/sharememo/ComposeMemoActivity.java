/*
 * An activity that edits the memo of one word, located by the serial number passed in the intent
 * extras. The memo field is capped at 500 characters with a live counter. A keyboard toggle button
 * is added to the button bar at runtime. Saving writes the text through WordBank and closes the
 * activity. The word is looked up and the layout is inflated into the inherited view field before
 * super.onCreate() runs.
 */
package com.ko.toeic.categoryword.root.units.wordcard.sharememo;

import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;

public class ComposeMemoActivity extends TEActivity {

  EditText memoInput;
  Button saveButton;
  TextView counterView;
  WordData.Word wordEntry;
  ImageButton toggleKeyboardButton;

  @Override
  protected String navigationTitle() {
    // Shows the word's text once wordEntry is set and falls back to the base title before that.
    return wordEntry != null ? wordEntry.getWordText() : super.navigationTitle();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    int serialNo = this.getIntent().getExtras().getInt("word_key_serial_no");
    wordEntry = WordBank.getInstance().findWord(serialNo);
    view = getLayoutInflater().inflate(R.layout.compose_memo, null);
    super.onCreate(savedInstanceState);
    memoInput = view.findViewById(R.id.memo_edit_text);
    saveButton = view.findViewById(R.id.save_button);
    counterView = view.findViewById(R.id.desc_counter);
    // A null memo is shown as empty text, so the counter starts at "0/500".
    memoInput.setText(wordEntry.getMemo() == null ? "" : wordEntry.getMemo());
    counterView.setText(memoInput.getText().length() + "/500");
    // The 500-character filter matches the counter's limit, so typing 12 characters shows "12/500"
    // and input stops at "500/500".
    memoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
    memoInput.addTextChangedListener(counterWatcher);

    // Only fires on later focus changes, by which time toggleKeyboardButton below has been
    // created; the icon always shows the action the toggle would take next.
    memoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          toggleKeyboardButton.setImageResource(R.drawable.ic_hide_keyboard);
          Analytics.trackWord("memo_edit_touch", wordEntry.getWordText());
        } else {
          toggleKeyboardButton.setImageResource(R.drawable.ic_keyboard);
        }
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        Analytics.trackWord("memo_save", wordEntry.getWordText());

        // Empty input is saved as null, clearing the memo, then the activity finishes.
        WordBank.getInstance().saveMemo(wordEntry, memoInput.getText().length() > 0 ? memoInput.getText().toString() : null);
        finish();
      }
    });

    toggleKeyboardButton = new ImageButton(getApplicationContext());
    toggleKeyboardButton.setImageResource(R.drawable.ic_keyboard);
    toggleKeyboardButton.setScaleType(ImageView.ScaleType.CENTER);
    toggleKeyboardButton.setBackgroundResource(android.R.color.transparent);
    // The 37 dp square is converted to pixels, so at density 2.0 the button is 74 by 74 px.
    final float scale = getResources().getDisplayMetrics().density;
    LinearLayout buttonBar = findViewById(R.id.button_bar);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            (int)(37 * scale), (int)(37 * scale));
    buttonBar.addView(toggleKeyboardButton, params);
    toggleKeyboardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InputMethodManager inputMgr =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focused means the keyboard is treated as open, so the toggle clears focus and hides it;
        // otherwise it focuses the field and asks the soft keyboard to show.
        if (memoInput.isFocused()) {
          memoInput.clearFocus();
          inputMgr.hideSoftInputFromWindow(memoInput.getWindowToken(), 0);
          toggleKeyboardButton.setImageResource(R.drawable.ic_keyboard);
        } else {
          memoInput.requestFocus();
          toggleKeyboardButton.setImageResource(R.drawable.ic_hide_keyboard);
          inputMgr.showSoftInput(memoInput, 0);
          Analytics.trackWord("memo_edit", wordEntry.getWordText());
        }
      }
    });
  }

  /**
   * Recounts from the field after each edit rather than from the change arguments.
   */
  private TextWatcher counterWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    public void afterTextChanged(Editable s) {
      counterView.setText(memoInput.getText().length() + "/" + 500);
    }
  };

  @Override
  protected void onDestroy() {
    // Detaches the watcher and focus listener before dropping the references.
    memoInput.removeTextChangedListener(counterWatcher);
    memoInput.setOnFocusChangeListener(null);
    memoInput.clearFocus();
    counterWatcher = null;
    memoInput = null;
    toggleKeyboardButton = null;
    saveButton = null;
    counterView = null;
    wordEntry = null;
    super.onDestroy();
  }
}
