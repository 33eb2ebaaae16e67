package app.data;

/**
 * An answered item handed to ResultListener.onAnswer.
 */
public interface Item {

    /** Marks the entry at index as skipped. */
    void skip(int index);
}
