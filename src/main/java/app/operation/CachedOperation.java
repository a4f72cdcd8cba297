/*
 * Named Operation that records a low/high pair and a new Snapshot constructed from the given one.
 */
package app.operation;

import model.Snapshot;

public final class CachedOperation extends Operation {

    public final int low;

    public final int high;

    public final Snapshot copy;

    public CachedOperation(int low, int high, Snapshot snapshot, String name) {
        // The name and false go to Operation.
        super(name, false);
        this.low = low;
        this.high = high;
        this.copy = new Snapshot(snapshot);
    }

}
