/*
 * Holds one shared array with a primary adapter and a secondary adapter, in that order.
 */
package app.core;

public final class Adapters {

    public static final Adapter[] ADAPTERS = new Adapter[] {
            new PrimaryAdapter(Adapter.fromString("")),
            new SecondaryAdapter(Adapter.fromString(""))
    };

}
