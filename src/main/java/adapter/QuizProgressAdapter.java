package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.userdb.QuizManager;
import app.userdb.WordData.Word;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

/**
 * Rows of the quiz result: each quiz word with its number, its definition and a mark telling whether
 * it was answered right (in QuizManager's correct words) or wrong.
 */
public class QuizProgressAdapter extends ResourceAdapter {

    public QuizProgressAdapter(Context context, int layoutId, Word[] words) {
        super(context, layoutId, words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Word word = (Word) getItem(position);

        boolean correct = QuizManager.getInstance().getCorrectWords().contains(word);
        ((ImageView) view.findViewById(R.id.progress_mark)).setImageResource(correct ? R.drawable.icon_correct4 : R.drawable.icon_wrong4);
        ((TextView) view.findViewById(R.id.progress_number)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.progress_word)).setText(word.getWord());
        // The same trimmed definition the quiz offered as a choice.
        ((TextView) view.findViewById(R.id.progress_meaning)).setText(word.getTrimmedDefinition());
        return view;
    }
}
