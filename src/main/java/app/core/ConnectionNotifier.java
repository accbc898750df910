/*
 * Runnable that, when run, builds fl(4, null, null) and passes it to b on the owner's g field,
 * cast to em.c.
 */
package app.core;

public final class ConnectionNotifier implements Runnable {
    public final an owner;

    public ConnectionNotifier(an owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        dn callbacks = this.owner.g;
        // The cast below throws ClassCastException if g is not an em.c.
        fl result = new fl(4, null, null);
        ((em.c) callbacks).b(result);
    }
}
