/*
 * Builds text of the form SimpleName{a=1, b=2} from name=value pairs, in the order the chained add
 * calls supply them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ToStringHelper {

    public final Object target;
    public final List<String> entries;

    public ToStringHelper(Object target, AccessMarker marker) {
        this.target = Utils.checkNotNull(target);
        this.entries = new ArrayList<>();
    }

    public final ToStringHelper add(String name, Object value) {
        entries.add(new StringBuilder(StringUtils.extraCapacity((String) Utils.checkNotNull(name), 1) + String.valueOf(value).length())
                .append(name).append("=").append(String.valueOf(value)).toString());
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(100).append(target.getClass().getSimpleName()).append('{');
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            builder.append(entries.get(i));
            // A separator goes only between entries, so a helper with no entries prints
            // SimpleName{}.
            if (i < size - 1) {
                builder.append(", ");
            }
        }
        return builder.append('}').toString();
    }
}
