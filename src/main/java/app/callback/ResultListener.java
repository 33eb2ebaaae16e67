/*
 * Callback contract for results, events and answers, with a shared DEFAULT implementation. In
 * DEFAULT, both accept methods return true whatever they are given, onEvent does nothing, and
 * onAnswer acts on the item before returning true.
 */
package app.callback;

import app.data.Item;

import java.util.List;

/**
 * Callback interface; {@link #DEFAULT} accepts everything and consumes the data it is handed.
 */
public interface ResultListener {

    boolean accept(int level, List results);

    boolean acceptWithFlag(int level, List results, boolean flag);

    void onEvent(int eventType, Event event);

    boolean onAnswer(int level, Item item, int index, boolean correct);

    ResultListener DEFAULT = new ResultListener() {
        @Override
        public boolean accept(int level, List results) {
            return true;
        }

        @Override
        public boolean acceptWithFlag(int level, List results, boolean flag) {
            return true;
        }

        @Override
        public void onEvent(int eventType, Event event) {
        }

        @Override
        public boolean onAnswer(int level, Item item, int index, boolean correct) {
            // Hands the answer index to the item's skip before reporting the answer as handled.
            item.skip(index);
            return true;
        }
    };
}
