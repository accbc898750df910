/*
 * Holds no state; its constructor takes a set of strings and keeps no reference to it.
 */
package app.core;

import java.util.Set;

public class StringSetHolder {
	public StringSetHolder(final Set<String> set) {}
}
