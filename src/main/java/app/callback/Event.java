package app.callback;

/**
 * What ResultListener.onEvent is told about; the event type travels beside it.
 */
public interface Event {
}
