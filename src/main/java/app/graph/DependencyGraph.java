/*
 * Serves two unrelated uses through the same four untyped fields. The Throwable constructor stores
 * the message, the class name and the converted stack trace, plus a nested DependencyGraph for the
 * cause, so the whole cause chain is captured recursively. The no-argument constructor creates an
 * instance pool, an edge map, a list and a set. visit relies on edges being the SimpleMap that the
 * no-argument constructor sets up, and it orders nodes so that dependencies come before their
 * dependents.
 */
package app.graph;

import collection.SimpleMap;

import java.util.ArrayList;
import java.util.HashSet;

import pooling.InstancePool;

import trace.StackTraceConverter;

public final class DependencyGraph {
    public final Object message;
    public final Object edges;
    public final Object sorted;
    public final Object visiting;

    public DependencyGraph(Throwable throwable, StackTraceConverter converter) {
        this.message = throwable.getLocalizedMessage();
        this.edges = throwable.getClass().getName();
        this.sorted = converter.convert(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        // Recursion goes one level per cause and ends at the first null cause.
        this.visiting = cause != null ? new DependencyGraph(cause, converter) : null;
    }

    // Depth-first visit: a node is appended after all of its dependencies; a node met again while still in progress means a cycle.
    public final void visit(Object node, ArrayList result, HashSet inProgress) {
        // Nodes already emitted are skipped, so shared dependencies and repeated calls add each
        // node once; contains is a linear scan of the list.
        if (result.contains(node)) {
            return;
        }
        if (inProgress.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        inProgress.add(node);
        // A node with no entry has no dependencies. Example: with a→[b] and b→[c], visiting a
        // yields [c, b, a]. If c→[a] is added, a is still in progress when reached again, and the
        // visit throws.
        ArrayList dependencies = (ArrayList) ((SimpleMap) this.edges).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), result, inProgress);
            }
        }
        // The node leaves the in-progress set before being added to the result, so later visits
        // stop at the result check instead of reporting a cycle.
        inProgress.remove(node);
        result.add(node);
    }

    public DependencyGraph() {
        this.message = new InstancePool(10);
        this.edges = new SimpleMap();
        this.sorted = new ArrayList();
        this.visiting = new HashSet();
    }
}
