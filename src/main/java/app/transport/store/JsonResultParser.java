package app.transport.store;

import android.util.Base64;
import android.util.JsonReader;

import callbacks.Consumer;
import callbacks.FileResultCallback;

import codec.JsonCodec;

import encoding.JsonAdapterFactory;
import encoding.JsonWriter;

import java.io.IOException;

import json.JsonFieldSet;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentApi;

import tasks.Task;
import tasks.TaskCallback;

import topics.Status2;

/**
 * kind is read only by accept and readFileModel. The other interface methods behave the same for
 * every kind.
 */
public final class JsonResultParser implements TransportDatabase.Callback, JsonAdapterFactory.JsonAdapter, JsonCodec.JsonDecoder, TaskCallback, FileResultCallback, Consumer {
    public final int kind;

    public JsonResultParser(int kind) {
        this.kind = kind;
    }

    @Override
    public Object onTaskDone(Task task) {
        Object status = Status2.DEFAULT;
        // Always returns 403, whatever task is passed.
        return 403;
    }
    @Override
    public final Object apply(Object o) {
        String json = (String) o;
        String errorJson = PaymentApi.errorJson;
        boolean accepted;
        try {
            JSONObject response = new JSONObject(json);
            // The response counts as accepted only when "result" is "ok" and "data" is "accepted".
            // optString yields "" for a missing key. A missing "data" or malformed JSON throws
            // JSONException, which is caught and gives false.
            if (response.optString("result").equals("ok")) {
                accepted = response.getString("data").equals("accepted");
            } else {
                accepted = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            accepted = false;
        }
        return accepted;
    }
    @Override
    public void accept(Object o) {
        switch (kind) {
            case 6: {
                Throwable e = (Throwable) o;
                return;
            }
            default: {
                Throwable e = (Throwable) o;
                return;
            }
        }
    }

    @Override
    public void ignoreAttach(JsonWriter writer) {
    }

    @Override
    public Object readFileModel(JsonReader reader) throws IOException {
        switch (this.kind) {
            // Kind 2 reads an object with "filename" and "contents" and skips unknown keys. If a
            // key repeats, the last value wins.
            case 2:
                JsonFieldSet fields = JsonCodec.fieldSet;
                reader.beginObject();
                String filename = null;
                byte[] contents = null;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    name.getClass();
                    if (!name.equals("filename")) {
                        if (!name.equals("contents")) {
                            reader.skipValue();
                            continue;
                        }
                        // Contents are Base64 decoded with flag 2, Base64.NO_WRAP.
                        contents = Base64.decode(reader.nextString(), 2);
                        if (contents == null) throw new NullPointerException("Null contents");
                    } else {
                        filename = reader.nextString();
                        if (filename == null) throw new NullPointerException("Null filename");
                    }
                }
                reader.endObject();
                // Absent fields are collected so that one exception names all of them. With both
                // missing, the message is "Missing required properties: filename contents".
                String missing;
                if (filename == null) {
                    missing = " filename";
                } else {
                    missing = "";
                }
                if (contents == null) {
                    missing = missing.concat(" contents");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return new com.google.firebase.crashlytics.internal.model.g_2(filename, contents);
            default:
                // Every kind other than 2 is handed to JsonCodec.decode.
                return JsonCodec.decode(reader);
        }
    }
}
