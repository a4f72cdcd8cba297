/*
 * TaggedValue with tag 2 that holds a low/high pair, a source and target, two listeners and a
 * snapshot. The constructor also asks AmountFormatter for a snapshot of source and target and
 * creates a Link between them, and it stores neither result.
 */
package app.operation;

import app.payload.TaggedValue;

import format.AmountFormatter;

import link.Link;

import model.Listener;
import model.Snapshot;
import model.Source;
import model.Target;

public final class BatchOperation extends TaggedValue {

    public final int high;
    public final int low;

    public final Source source;

    public final Target target;

    public final Snapshot copy;

    public final Listener first;

    public final Listener second;

    public BatchOperation(int low, int high, Source source, Target target, Listener first, Listener second, Snapshot copy) {
        // Tag 2, null and true go to TaggedValue. SingleCopyOperation passes false in the last
        // place.
        super(2, null, true);
        this.high = high;
        this.low = low;
        this.source = source;
        this.target = target;
        this.copy = copy;
        this.first = first;
        this.second = second;
        AmountFormatter.snapshotOf(source, target);
        new Link(source, target);
    }
}
