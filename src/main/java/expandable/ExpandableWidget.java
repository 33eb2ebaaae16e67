package expandable;

/**
 * A view that can be expanded and collapsed; ExpandableViewState keeps its state.
 */
public interface ExpandableWidget {
}
