/*
 * Named Operation that holds a low/high pair, a source and target, and a listener, plus a snapshot
 * that AmountFormatter derives from source and target. The constructor computes that snapshot
 * before it assigns any field. It then creates a Link between source and target.
 */
package app.operation;

import format.AmountFormatter;

import link.Link;

import model.Listener;
import model.Snapshot;
import model.Source;
import model.Target;

public final class SessionOperation extends Operation {
    public final int low;

    public final int high;

    public final Source source;

    public final Target target;

    public final Snapshot snapshot;

    public final Listener listener;

    public SessionOperation(int low, int high, Source source, Target target, Listener listener, String name) {
        // Passes true where CachedOperation passes false.
        super(name, true);
        Snapshot snapshot = AmountFormatter.snapshotOf(source, target);
        this.low = low;
        this.high = high;
        this.source = source;
        this.target = target;
        this.snapshot = snapshot;
        this.listener = listener;
        new Link(source, target);
    }
}
