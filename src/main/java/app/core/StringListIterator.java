/*
 * Read-only ListIterator over the owner's underlying list. Navigation calls pass straight to a
 * list iterator opened at the start index. add, remove and set throw
 * UnsupportedOperationException, so callers can walk the list but never change it through this
 * iterator.
 */
package app.core;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator<String> {

  public ListIterator<String> iterator;
  public final int startIndex;
  public final ReadOnlyStringList owner;

  public StringListIterator(ReadOnlyStringList owner, int i) {
    this.owner = owner;
    this.startIndex = i;
    // Because the iterator opens at startIndex, nextIndex() first returns that index. listIterator
    // throws IndexOutOfBoundsException if the index is below 0 or above the list size.
    this.iterator = this.owner.list.listIterator(startIndex);
  }

  @Override
  public final void add(String e) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasNext() {
    return this.iterator.hasNext();
  }

  @Override
  public final boolean hasPrevious() {
    return this.iterator.hasPrevious();
  }

  @Override
  public final String next() {
    return this.iterator.next();
  }

  @Override
  public final int nextIndex() {
    return this.iterator.nextIndex();
  }

  @Override
  public final String previous() {
    return this.iterator.previous();
  }

  @Override
  public final int previousIndex() {
    return this.iterator.previousIndex();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void set(String e) {
    throw new UnsupportedOperationException();
  }
}
