package app.transport.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import background.BackgroundSchedulers;

import callbacks.Consumer;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import event.ContextRecord;
import event.EventRecord;

import app.explorer.FileListLoadCallback;
import app.explorer.FileLoadListener;

import fines.FinePresenter;

import garage.GarageObjectUpdater;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import logging.Logger;

import nullcheck.NullChecks;

import priority.PriorityMapper;

import ru.talnelia.db.table.GarageObject;

import app.sync.PendingRemovalCallback;

import uithread.UiSchedulers;

public final class EventInserter implements TransportDatabase.Callback, Consumer {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    public EventInserter(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public Object apply(Object o) {
        TransportDatabase transport = (TransportDatabase) target;
        EventRecord event = (EventRecord) arg;
        ContextRecord context = (ContextRecord) extra;
        SQLiteDatabase database = (SQLiteDatabase) o;
        // Database size is page_size × page_count. For example, 4096-byte pages × 250 pages =
        // 1,024,000 bytes.
        long pageCount = transport.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long dbSize = transport.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
        RetryPolicy policy = transport.config;
        long maxStorage = policy.getMaxStorageSize();
        // The value 1 is used both as the dropped-event count and as the first chunk's sequence
        // number.
        int seq = 1;
        Long result;
        // At or above the storage limit the event is not stored. It is recorded as one CACHE_FULL
        // drop, and -1 is returned instead of a row id.
        if (dbSize >= maxStorage) {
            transport.recordDroppedEvent((long) seq, LogEventDropped.Reason.CACHE_FULL, event.getTransportName());
            result = -1L;
        } else {
            // An existing context row is reused. Otherwise a new one is inserted with
            // next_request_ms 0, and extras are stored as Base64 (flag 0) only when present.
            Long contextId = TransportDatabase.findContextId(database, context);
            long longValue;
            if (contextId != null) {
                longValue = contextId;
            } else {
                ContentValues values = new ContentValues();
                values.put("backend_name", context.getBackendName());
                values.put("priority", PriorityMapper.toInt(context.getPriority()));
                values.put("next_request_ms", 0);
                if (context.getExtras() != null) {
                    values.put("extras", Base64.encodeToString(context.getExtras(), 0));
                }
                longValue = database.insert("transport_contexts", null, values);
            }
            int chunkSize = policy.getMaxBlobSize();
            byte[] payload = event.getPayload().bytes;
            // A payload exactly equal to the blob limit still stays inline. Non-inline rows keep
            // an empty payload, and the bytes live only in event_payloads.
            boolean inline = payload.length <= chunkSize;
            ContentValues values = new ContentValues();
            values.put("context_id", longValue);
            values.put("transport_name", event.getTransportName());
            values.put("timestamp_ms", event.getEventMillis());
            values.put("uptime_ms", event.getUptimeMillis());
            values.put("payload_encoding", event.getPayload().encoding.name);
            values.put("code", event.getCode());
            values.put("num_attempts", 0);
            values.put("inline", inline);
            values.put("payload", inline ? payload : new byte[0]);
            // The event row must be inserted before its chunks and metadata, because those rows
            // reference its id.
            long eventId = database.insert("events", null, values);
            // Payloads too large for one row are stored in chunks in event_payloads
            if (!inline) {
                // The chunk count is rounded up and chunks are numbered from 1. For example, 2500
                // bytes with a 1000-byte limit gives 3 chunks covering [0,1000), [1000,2000) and
                // [2000,2500); only the last is short.
                int chunkCount = (int) Math.ceil((double) payload.length / chunkSize);
                for (int i = seq; i <= chunkCount; i++) {
                    byte[] bytes = Arrays.copyOfRange(payload, (i - 1) * chunkSize, Math.min(i * chunkSize, payload.length));
                    ContentValues values1 = new ContentValues();
                    values1.put("event_id", eventId);
                    values1.put("sequence_num", i);
                    values1.put("bytes", bytes);
                    database.insert("event_payloads", null, values1);
                }
            }
            // Each metadata entry becomes its own row keyed by the event id.
            for (Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
                ContentValues values1 = new ContentValues();
                values1.put("event_id", eventId);
                values1.put("name", (String) entry.getKey());
                values1.put("value", (String) entry.getValue());
                database.insert("event_metadata", null, values1);
            }
            result = eventId;
        }
        return result;
    }

    @Override
    public void accept(Object o) {
        int kind = this.kind;
        Object extra = this.extra;
        Object arg = this.arg;
        Object target = this.target;
        switch (kind) {
            case 2: {
                FileListLoadCallback callback = (FileListLoadCallback) target;
                File parentFolder = (File) arg;
                String name = (String) extra;
                Throwable error = (Throwable) o;
                callback.getClass();
                String message = "createFile. parentFolder:" + parentFolder + ", name:" + name;
                Object[] args = new Object[0];
                Logger.tree.errorWithMessage(error, message, args);
                ((FileLoadListener) callback.view).onFinish();
                ((FileLoadListener) callback.view).showText(error.getLocalizedMessage());

                return;
            }
            default: {
                FinePresenter presenter = (FinePresenter) target;
                GarageObject garageObject = (GarageObject) arg;
                Map values = (Map) extra;
                GarageObject updated = (GarageObject) o;
                presenter.getClass();
                // A non-null result replaces the passed object, so the fields below are applied to
                // the newest copy.
                if (updated != null) garageObject = updated;
                // Only keys present in the map are applied, and absent keys keep their old values.
                // A present key with a null value sets null, and the value under "lrt" must be a
                // Long.
                if (values.containsKey("lrq")) garageObject.setLastRequest((String) values.get("lrq"));
                if (values.containsKey("lrt")) garageObject.setLastRequestTime((Long) values.get("lrt"));
                if (values.containsKey("lrqe")) garageObject.setLastRequestError((String) values.get("lrqe"));
                PendingRemovalCallback callback = new PendingRemovalCallback(presenter, garageObject);
                Ignorer ignorer = new Ignorer(10);
                GarageObjectUpdater updater = presenter.updater;
                updater.getClass();
                NullChecks.checkParameter(garageObject, "garageObject");
                // The update is built with the background and main schedulers, and its observer is
                // added to updater.disposables together with the others.
                ConsumerSingleObserver observer = updater.repository.update(garageObject).g(BackgroundSchedulers.BACKGROUND).c(UiSchedulers.main()).e(callback, ignorer);
                updater.disposables.b(observer);
                return;
            }
        }
    }
}
