/*
 * Base iterator over one column of an index-addressed structure: subclasses supply elementAt and
 * removeAt, while this class keeps the cursor and a shrinking size.
 */
package app.collect;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ColumnIterator implements Iterator, KMappedMarker {

    private int size;
    private boolean canRemove;
    private int index;

    public ColumnIterator(int s) {
        size = s;
    }
    protected abstract Object elementAt(int index);
    protected abstract void removeAt(int index);
    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        Object foundObject = elementAt(index);
        index++;
        canRemove = true;
        return foundObject;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException("Call next() before removing an element.");
        }
        // index already points past the returned element, so stepping back first removes that
        // element; size drops so hasNext stops one sooner.
        index--;
        removeAt(index);
        size--;
        canRemove = false;
    }

}
