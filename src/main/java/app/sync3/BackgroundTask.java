package app.sync3;

import android.util.Base64;
import android.util.Base64OutputStream;

import app.fines2.HttpRequests;

import driver.DriverApiImpl;

import i8.e_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask implements Callable {
  public final int kind;
  public final Object argument;

  public BackgroundTask(int kind, Object argument) {
    this.kind = kind;
    this.argument = argument;
  }

  @Override
  public final Object call() throws IOException, JSONException {
    switch (this.kind) {
      case 0:
        com.google.firebase.heartbeatinfo.a_2 localThis = (com.google.firebase.heartbeatinfo.a_2)this.argument;

        // Holding the lock across read and clear means no heartbeat stored in between is dropped
        // unsent.
        synchronized (localThis) {
          StorageClient storage = localThis.a.get();
          ArrayList heartBeats = storage.getAllHeartBeats();
          // Storage is cleared right after reading, so each record is returned at most once.
          storage.clearHeartBeats();
          JSONArray array = new JSONArray();
          for (int i = 0; i < heartBeats.size(); i++) {
            HeartBeatRecord record = (HeartBeatRecord) heartBeats.get(i);
            JSONObject entry = new JSONObject();
            entry.put("agent", record.getUserAgent());
            entry.put("dates", new JSONArray(record.getUsedDates()));
            array.put(entry);
          }
          JSONObject payload = new JSONObject();
          payload.put("heartbeats", array);
          payload.put("version", "2");
          // The payload is gzip-compressed and encoded as URL-safe Base64 without padding or line breaks.
          ByteArrayOutputStream output = new ByteArrayOutputStream();
          // Closing in reverse order finishes gzip first, then flushes Base64's final group, so
          // output is complete only after this block.
          try (Base64OutputStream base64 = new Base64OutputStream(output,
                  Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
               OutputStream gzip = new GZIPOutputStream(base64)) {
            gzip.write(payload.toString().getBytes("UTF-8"));
          }
          // Base64 output is ASCII, so decoding it as UTF-8 loses nothing.
          return output.toString("UTF-8");
        }
      case 1:
        String filePath = (String)this.argument;
        e_2.f(filePath, "$file");
        // createTempFile throws IllegalArgumentException if the file name is shorter than three
        // characters.
        File tmpFile = File.createTempFile(new File(filePath).getName(), ".to_backup");
        tmpFile.createNewFile();
        return tmpFile;
      default:
        // Every kind other than 0 or 1 lands here.
        HashMap params = (HashMap) this.argument;
        return HttpRequests.send("https://service.example/api/driver.php", params, DriverApiImpl.errorJson);
    }
  }
}
