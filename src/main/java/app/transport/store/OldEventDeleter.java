/*
 * Removes rows older than cutoffMs from the events table. Before deleting, it counts those rows
 * per transport name and hands that cursor to a CursorCallback for owner. It returns the number of
 * rows deleted.
 */
package app.transport.store;

import android.database.sqlite.SQLiteDatabase;

import deferred.CursorCallback;

public final class OldEventDeleter implements TransportDatabase.Callback {
    public final TransportDatabase owner;
    public final long cutoffMs;

    public OldEventDeleter(TransportDatabase owner, long cutoffMs) {
        this.owner = owner;
        this.cutoffMs = cutoffMs;
    }

    @Override
    public Object apply(Object o) {
        SQLiteDatabase database = (SQLiteDatabase) o;
        TransportDatabase owner = this.owner;
        owner.getClass();
        // The same one-element array binds the placeholder in both the count query and the delete,
        // so both use the same cutoff.
        String[] args = {String.valueOf(cutoffMs)};
        TransportDatabase.withCursor(
                database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                new CursorCallback(0, owner)
        );
        // SQLiteDatabase.delete returns the number of removed rows, which is boxed as the result.
        return database.delete("events", "timestamp_ms < ?", args);
    }
}
