/*
 * TaggedValue with tag 2 and a false flag that holds a low/high pair and a new Snapshot
 * constructed from the given one.
 */
package app.operation;

import app.payload.TaggedValue;

import model.Snapshot;

public final class SingleCopyOperation extends TaggedValue {

    public final int low;

    public final int high;

    public final Snapshot copy;

    public SingleCopyOperation(int low, int high, Snapshot snapshot) {
        super(2, null, false);
        this.low = low;
        this.high = high;
        this.copy = new Snapshot(snapshot);
    }


}
