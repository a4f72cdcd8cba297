/*
 * Holds a value that may arrive later. Until delegate is replaced it equals UNINITIALIZED, and new
 * subscribers are queued in listeners. Once it is set, subscribers receive the delegate at once
 * and get reads through it.
 */
package app.deferred;

import handlers.AdapterLambda;
import provider.JsonAdapterFactory;
import provider.JsonWriter;
import app.sync.ActionCallback;

public final class DeferredValue<T> implements JsonWriter<T>, JsonAdapterFactory<T> {
    public static final AdapterLambda DEFAULT_LISTENERS = new AdapterLambda(1);
    // Sentinel delegate meaning that no value is available yet.
    public static final WriterLambda UNINITIALIZED = new WriterLambda(1);
    public JsonAdapterFactory.JsonAdapter<T> listeners;
    /**
     * Volatile so the unlocked read in subscribe sees a delegate set by another thread.
     */
    public volatile JsonWriter<T> delegate;

    public DeferredValue(AdapterLambda listeners, JsonWriter delegate) {
        this.listeners = listeners;
        this.delegate = delegate;
    }

    @Override  // provider.JsonAdapterFactory
    public final void subscribe(JsonAdapterFactory.JsonAdapter<T> subscriber) {
        JsonWriter<T> current = this.delegate;
        if (current != UNINITIALIZED) {
            subscriber.setDelegate(current);
            return;
        }
        synchronized (this) {
            // Rechecked under the lock because delegate may have been set after the unlocked read,
            // and queuing then would miss it.
            if (this.delegate == UNINITIALIZED) {
                JsonAdapterFactory.JsonAdapter<T> queued = this.listeners;
                this.listeners = new ActionCallback(queued, 1, subscriber);
                current = null;
            } else {
                current = this.delegate;
            }
        }
        if (current != null) {
            subscriber.setDelegate(current);
        }
    }

    @Override  // provider.JsonWriter
    public final T get() {
        return this.delegate.get();
    }
}
