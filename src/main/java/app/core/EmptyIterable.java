/*
 * Iterable with no elements; each iterator() call returns an empty iterator.
 */
package app.core;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }
}
