/*
 * Exposes a BaseArrayMap, whose entries are reached by position through keyAt, valueAt, setValueAt
 * and removeAt, as a java.util.Map. The key set, value collection and entry set are live views.
 * Each is created on first request and cached in a field, so later calls return the same object.
 * Their reads and removals go straight to the outer map's index methods. The iterators walk
 * indices 0 to size() - 1 and shrink their bounds after each removal made through them.
 */
package app.collect;

import java.lang.reflect.Array;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public class ArrayMap extends BaseArrayMap implements Map {

    public ArrayMap() {
        super();
    }
    public ArrayMap(BaseArrayMap map) {
        super(map);
    }

    /**
     * View caches, each null until its accessor first runs; the views hold no data of their own,
     * so one instance per map stays valid as entries change.
     */
    KeySet keySetCache;
    EntrySet entrySetCache;
    ValueCollection valuesCache;


    /**
     * Set equality per the Set contract: the same size, and s1 contains every element of s2. A
     * NullPointerException or ClassCastException from containsAll, as thrown by sets that reject
     * null or foreign element types, is read as not equal instead of being passed on.
     */
    static boolean setEquals(Set s1, Object obj) {
        if (s1 == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set s2 = (Set) obj;

            try {
                return s1.size() == s2.size() && s1.containsAll(s2);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /*
    * Map ===================================================================================
    */

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return super.containsValue(value);
    }

    @Override
    public Set entrySet() {
        EntrySet es;
        // Reads the field once into a local, then creates and stores the view only while it is
        // still null; keySet and values follow the same pattern.
        return (es = entrySetCache) != null ? es : (entrySetCache = new EntrySet());
    }

    @Override
    public Object get(Object key) {
        return super.get(key);
    }

    /**
     * Stops at the first key not in the map; an empty collection yields true.
     */
    public boolean containsAllKeys(Collection collection) {
        for (Object key : collection) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set keySet() {
        KeySet ks;
        return (ks = keySetCache) != null ? ks : (keySetCache = new KeySet());
    }

    /**
     * Keys that are absent or repeated change nothing. The result compares sizes, so it is true
     * when at least one entry went away. Example: map {a, b} and collection [a, a, c] go from size
     * 2 to 1, giving true.
     */
    public boolean removeAllKeys(Collection collection) {
        int oldSize = size();
        for (Object key : collection) {
            remove(key);
        }
        return oldSize != size();
    }

    public boolean retainKeys(Collection collection) {
        int oldSize = size();
        // Walks from the last index down, so removing index i leaves indices 0 to i - 1, the ones
        // still to visit, pointing at the same entries.
        for (int i = size() - 1; i >= 0; i--) {
            if (!collection.contains(keyAt(i))) {
                removeAt(i);
            }
        }
        return oldSize != size();
    }

    @Override
    public void putAll(Map map) {
        int mapSize = map.size();

        // Expand the arrays to briefly hold the maximum number of entries we'll need.
        ensureCapacity(size() + mapSize);

        // put replaces the value of a key already present, so the final size can be below size() +
        // mapSize.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Object remove(Object key) {
        return super.remove(key);
    }

    @Override
    public Collection values() {
        ValueCollection vs;
        return (vs = valuesCache) != null ? vs : (valuesCache = new ValueCollection());
    }


    /*
    * EntrySet ===================================================================================
    */
    final class EntrySet extends AbstractSet {
        /**
         * Only iteration and size are supplied here; contains, remove, equals and hashCode come
         * from AbstractSet and AbstractCollection and work by walking EntryIterator, whose entry
         * is compared and hashed at its current position.
         */
        @Override
        public Iterator iterator() {
            return new EntryIterator();
        }
        @Override
        public int size() {
            return ArrayMap.this.size();
        }
    }

    /*
    * KeySet ===================================================================================
    */
    final class KeySet implements Set {
        /**
         * Key view: queries and removals map onto the outer map's key methods, while add and
         * addAll throw UnsupportedOperationException.
         */
        @Override
        public Iterator iterator() {
            return new KeyIterator();
        }

        @Override
        public int size() {
            return ArrayMap.this.size();
        }
        @Override
        public boolean isEmpty() {
            return ArrayMap.this.isEmpty();
        }
        @Override
        public boolean contains(Object object) {
            return ArrayMap.this.containsKey(object);
        }

        @Override
        public boolean add(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object object) {
            final int index = ArrayMap.this.indexOfKey(object);

            // indexOfKey gives a negative result for an absent key, so only a non-negative index
            // is removed.
            if (index >= 0) {
                ArrayMap.this.removeAt(index);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void clear() {
            ArrayMap.this.clear();
        }

        @Override
        public Object[] toArray() {
            final Object[] arr = new Object[ArrayMap.this.size()];

            for (int i = 0, endIndex = arr.length; i < endIndex; i++) {
                arr[i] = ArrayMap.this.keyAt(i);
            }

            return arr;
        }

        @Override
        public boolean equals(Object obj) {
            // Delegates to setEquals, so the key set equals any Set with the same elements,
            // whatever its class.
            return setEquals(this, obj);
        }

        @Override
        public int hashCode() {
            // Sums key hash codes with null counting as 0, the rule Set.hashCode requires, so it
            // agrees with other sets of the same keys; hashes 3 and 5 give 8 in any order.
            int result = 0;
            for (int i = ArrayMap.this.size() - 1; i >= 0; i--) {
                final Object obj = ArrayMap.this.keyAt(i);
                result += obj == null ? 0 : obj.hashCode();
            }

            return result;
        }

        @Override
        public Object[] toArray(Object[] arr) {
            final int mySize = size();

            // If the given array is too short, create a new array.
            if (arr.length < mySize) {
                // Array.newInstance keeps the caller's component type: a String[0] with 3 keys
                // gives a new String[3].
                arr = (Object[]) Array.newInstance(arr.getClass().getComponentType(), mySize);
            }

            // Copy elements into the array, reading from/writing to both array's indices in lock-step.
            for (int i = 0; i < mySize; i++) {
                arr[i] = ArrayMap.this.keyAt(i);
            }

            // If the given array is too large, null-terminate it.
            if (arr.length > mySize) {
                arr[mySize] = null;
            }

            return arr;
        }

        @Override
        public boolean containsAll(Collection collection) {
            return ArrayMap.this.containsAllKeys(collection);
        }

        @Override
        public boolean removeAll(Collection collection) {
            return ArrayMap.this.removeAllKeys(collection);
        }

        @Override
        public boolean retainAll(Collection collection) {
            return ArrayMap.this.retainKeys(collection);
        }
    }

    /*
    * ValueCollection ===================================================================================
    */
    final class ValueCollection implements Collection {
        /**
         * Value view: lookups scan values through indexOfValue, and removing a value removes its
         * whole entry.
         */
        @Override
        public Iterator iterator() {
            return new ValueIterator();
        }

        @Override
        public int size() {
            return ArrayMap.this.size();
        }

        @Override
        public boolean isEmpty() {
            return ArrayMap.this.isEmpty();
        }

        @Override
        public boolean contains(Object object) {
            return ArrayMap.this.indexOfValue(object) >= 0;
        }

        @Override
        public boolean add(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object object) {
            // Only the entry at the index indexOfValue returns is removed; other entries holding
            // an equal value stay.
            final int index = ArrayMap.this.indexOfValue(object);

            if (index >= 0) {
                ArrayMap.this.removeAt(index);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void clear() {
            ArrayMap.this.clear();
        }

        @Override
        public Object[] toArray() {
            final Object[] arr = new Object[ArrayMap.this.size()];

            for (int i = 0, endIndex = arr.length; i < endIndex; i++) {
                arr[i] = ArrayMap.this.valueAt(i);
            }

            return arr;
        }

        @Override
        public Object[] toArray(Object[] arr) {
            final int mySize = size();

            // If the given array is too short, create a new array.
            if (arr.length < mySize) {
                arr = (Object[]) Array.newInstance(arr.getClass().getComponentType(), mySize);
            }

            // Copy elements into the array, reading from/writing to both array's indices in lock-step.
            for (int i = 0; i < mySize; i++) {
                arr[i] = ArrayMap.this.valueAt(i);
            }

            // If the given array is too large, null-terminate it.
            if (arr.length > mySize) {
                arr[mySize] = null;
            }

            return arr;
        }

        @Override
        public boolean containsAll(Collection collection) {
            for (Object item : collection) {
                if (!contains(item)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean removeAll(Collection collection) {
            boolean result = false;
            // Walks forward; after removeAt(i) the following entry is expected at index i, so i
            // and endIndex both step back and that slot is checked again. Example: values [a, b,
            // a] with collection {a}: i = 0 removes a, leaving [b, a] and endIndex 2; i = 0 keeps
            // b; i = 1 removes a, and endIndex 1 ends the loop.
            for (int i = 0, endIndex = ArrayMap.this.size(); i < endIndex; i++) {
                if (collection.contains(ArrayMap.this.valueAt(i))) {
                    ArrayMap.this.removeAt(i);
                    i--;
                    endIndex--;
                    result = true;
                }
            }

            return result;
        }

        @Override
        public boolean retainAll(Collection collection) {
            boolean result = false;
            // Same index handling as removeAll, but removes entries whose value the collection
            // lacks.
            for (int i = 0, endIndex = ArrayMap.this.size(); i < endIndex; i++) {
                if (!collection.contains(ArrayMap.this.valueAt(i))) {
                    ArrayMap.this.removeAt(i);
                    i--;
                    endIndex--;
                    result = true;
                }
            }

            return result;
        }

    }

    /*
    * Iterator ===================================================================================
    */

    final class EntryIterator implements Iterator, Map.Entry {
        /**
         * Position of the entry last returned by next(), -1 before the first call.
         */
        int currentIndex;
        /**
         * True between next() and the following remove(); it also gates the Map.Entry methods,
         * which read at currentIndex.
         */
        boolean canRemove;
        /**
         * Last valid index, starting at size() - 1 and dropping with each removal through this
         * iterator.
         */
        int endIndex;

        EntryIterator() {
            // Example: a map of 3 entries gives endIndex 2, so next() succeeds for currentIndex
            // -1, 0 and 1, three times; an empty map gives -1 and no iteration.
            endIndex = ArrayMap.this.size() - 1;
            currentIndex = -1;
        }

        @Override
        public boolean hasNext() {
            return currentIndex < endIndex;
        }

        @Override
        public Map.Entry next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            currentIndex++;
            canRemove = true;
            // The iterator is itself the Map.Entry, so each entry returned is the same object and
            // reads whatever position currentIndex holds when asked.
            return this;
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }

            // Stepping currentIndex and endIndex back makes the next call to next() land on the
            // entry that moved into the removed slot and keeps hasNext within the shortened map.
            ArrayMap.this.removeAt(currentIndex);
            currentIndex--;
            endIndex--;
            canRemove = false;
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }

        @Override
        public Object setValue(Object object) {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }

            return ArrayMap.this.setValueAt(currentIndex, object);
        }

        @Override
        public boolean equals(Object object) {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }

            if (!(object instanceof Map.Entry)) {
                return false;
            }

            final Map.Entry otherEntry = (Map.Entry) object;
            // Objects.equals lets null keys and values match each other.
            return Objects.equals(otherEntry.getKey(),
                    ArrayMap.this.keyAt(currentIndex))
                    && Objects.equals(otherEntry.getValue(),
                    ArrayMap.this.valueAt(currentIndex));
        }

        @Override
        public Object getKey() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }

            return ArrayMap.this.keyAt(currentIndex);
        }

        @Override
        public Object getValue() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }

            return ArrayMap.this.valueAt(currentIndex);
        }

        @Override
        public int hashCode() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }

            final Object key = ArrayMap.this.keyAt(currentIndex);
            final Object value = ArrayMap.this.valueAt(currentIndex);
            // XOR of key and value hash codes with null as 0, the formula Map.Entry.hashCode
            // specifies, so it hashes like any other entry with the same key and value.
            return (key == null ? 0 : key.hashCode())
                    ^ (value == null ? 0 : value.hashCode());
        }
    }

    /**
     * Adapts ColumnIterator to the key column; removal through it deletes the whole entry.
     * ValueIterator does the same for values.
     */
    final class KeyIterator extends ColumnIterator {
        KeyIterator() {
            super(ArrayMap.this.size());
        }

        @Override
        protected Object elementAt(int index) {
            return ArrayMap.this.keyAt(index);
        }

        @Override
        protected void removeAt(int index) {
            ArrayMap.this.removeAt(index);
        }
    }

    final class ValueIterator extends ColumnIterator {
        ValueIterator() {
            super(ArrayMap.this.size());
        }

        @Override
        protected Object elementAt(int index) {
            return ArrayMap.this.valueAt(index);
        }

        @Override
        protected void removeAt(int index) {
            ArrayMap.this.removeAt(index);
        }
    }
}
