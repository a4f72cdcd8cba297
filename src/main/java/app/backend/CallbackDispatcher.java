package app.backend;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import adapters.JsonAdapterFactory;
import adapters.JsonWriter;

import analytics.Analytics;

import callbacks.Consumer;

import ui.checkdriver.CheckDriverPresenter;
import ui.checkdriver.CheckDriverView;

import com.google.firebase.encoders.EncodingException;

import crash.CrashComponent;
import crash.CrashComponentHolder;

import history.HistoryPresenter;
import history.HistoryView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import logs.TransportLog;

import app.photos.FinePhotosPresenter;
import app.photos.FinePhotosView;

import responses.BackendResponse;

import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.service.PromoService;
import ru.talnelia.ui.promo.PromoActivity;

import app.transport.store.TransportDatabase;

import transport.PayloadEncoding;

/**
 * One object serves several callback interfaces. The kind picks the body, and the target is cast
 * to the type that body expects, so a mismatched pair fails with ClassCastException.
 */
public final class CallbackDispatcher implements TransportDatabase.Callback, JsonAdapterFactory.JsonAdapter, Consumer {
    // Selects which callback body runs for the shared target.
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object execute(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    // Kind 0 uploads one request. Every other kind treats the target as a Map and
                    // the input as a Cursor.
                    TransportBackend backend = (TransportBackend) this.target;
                    TransportBackend.Request request = (TransportBackend.Request) input;
                    URL url = request.url;
                    if (Log.isLoggable(TransportLog.getTag("CctTransportBackend"), 4)) {
                        String.format("Making request to: %s", url);
                    }
                    HttpURLConnection urlConnection = (HttpURLConnection) request.url.openConnection();
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(backend.readTimeout);
                    urlConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 comes back with its
                    // Location so the caller can choose to resend.
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    // The body below is gzipped, so this header must stay in step with the
                    // GZIPOutputStream.
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The key header is sent only when a key is present.
                    if (apiKey != null) {
                        urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // These nested tries act as try-with-resources. The gzip stream closes before
                    // the socket stream, and close failures are attached as suppressed to the
                    // first error.
                    try {
                        OutputStream outputStream = urlConnection.getOutputStream();
                        try {
                            GZIPOutputStream gzipOutput = new GZIPOutputStream(outputStream);
                            try {
                                backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gzipOutput)));
                            } catch (Throwable encodeError) {
                                try {
                                    gzipOutput.close();
                                } catch (Throwable closeError) {
                                    encodeError.addSuppressed(closeError);
                                }
                                throw encodeError;
                            }
                            // Closing the gzip stream writes its trailer, which must happen before
                            // the response is read.
                            gzipOutput.close();
                        } catch (Throwable writeError) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    writeError.addSuppressed(closeError);
                                }
                            }
                            throw writeError;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        Log.isLoggable(TransportLog.getTag("CctTransportBackend"), 6);
                        return new TransportBackend.Response(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Log.isLoggable(TransportLog.getTag("CctTransportBackend"), 6);
                        return new TransportBackend.Response(400, null, 0L);
                    }
                    // This call is outside the write try, so its IOException leaves through the
                    // outer catch instead of becoming a status code.
                    int responseCode = urlConnection.getResponseCode();
                    if (Log.isLoggable(TransportLog.getTag("CctTransportBackend"), 4)) {
                        String.format("Status Code: %d", Integer.valueOf(responseCode));
                    }
                    TransportLog.debug("CctTransportBackend", "Content-Type: %s", urlConnection.getHeaderField("Content-Type"));
                    TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", urlConnection.getHeaderField("Content-Encoding"));
                    // A missing Location header makes the URL constructor throw, and that error
                    // leaves the method.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = urlConnection.getHeaderField("Location");
                        return new TransportBackend.Response(responseCode, new URL(headerField), 0L);
                    } else if (responseCode != 200) {
                        // Other non-200 codes skip the body and carry a wait of 0.
                        return new TransportBackend.Response(responseCode, null, 0L);
                    } else {
                        InputStream inputStream = urlConnection.getInputStream();
                        TransportBackend.Response resp;
                        try {
                            // The body is decompressed only when the server declares gzip.
                            // Otherwise it is read raw.
                            InputStream inputStream2 = "gzip".equals(urlConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                            try {
                                // Only the next-request delay is taken from the body.
                                long nextRequestMillis = BackendResponse.fromJson(new BufferedReader(new InputStreamReader(inputStream2))).nextRequestMillis;
                                resp = new TransportBackend.Response(responseCode, null, nextRequestMillis);
                            } catch (Throwable readError) {
                                if (inputStream2 != null) {
                                    try {
                                        inputStream2.close();
                                    } catch (Throwable closeError) {
                                        readError.addSuppressed(closeError);
                                    }
                                }
                                throw readError;
                            }
                            if (inputStream2 != null) {
                                inputStream2.close();
                            }
                        } catch (Throwable streamError) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    streamError.addSuppressed(closeError);
                                }
                            }
                            throw streamError;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return resp;
                    }
                default:
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) input;
                    PayloadEncoding encoding = TransportDatabase.DEFAULT_ENCODING;
                    // Groups metadata rows by event id in column 0 into the shared map, creating a
                    // set the first time an id appears. The map is filled in place and null is
                    // returned.
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(eventId));
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(eventId), set);
                        }
                        set.add(new TransportDatabase.MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            // Checked I/O exceptions pass through unchanged even though execute declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void accept(Object input) {
        switch (this.kind) {
            case 4:
                PromoService promoService = (PromoService) this.target;
                PromoChanceItem promoChanceItem = (PromoChanceItem) input;
                // Forces a NullPointerException when the target is null.
                promoService.getClass();
                // The chance is saved whenever it has a code. The promo screen opens only if it
                // was not marked shown and promoActive is "1".
                if (promoChanceItem != null && !TextUtils.isEmpty(promoChanceItem.getCode())) {
                    Analytics.savePromoChance(promoChanceItem);
                    if (!Analytics.preferences.getBoolean("x_promo_chance_shown", false) && "1".equals(promoChanceItem.getPromoActive())) {
                        boolean hasWinner = !TextUtils.isEmpty(promoChanceItem.getWinnerCode());
                        Context applicationContext = promoService.getApplicationContext();
                        promoService.startActivity(PromoActivity.createIntent(applicationContext, false, hasWinner));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                FinePhotosPresenter finePhotosPresenter = (FinePhotosPresenter) this.target;
                // Loading is hidden before the message appears. getLocalizedMessage can be null.
                Throwable error = (Throwable) input;
                ((FinePhotosView) finePhotosPresenter.view).hideLoading();
                ((FinePhotosView) finePhotosPresenter.view).showText(error.getLocalizedMessage());
                return;
            case 6:
                HistoryPresenter historyPresenter = (HistoryPresenter) this.target;
                Integer result = (Integer) input;
                ((HistoryView) historyPresenter.view).hideLoading();
                ((HistoryView) historyPresenter.view).showResult(result);
                return;
            default:
                CheckDriverPresenter checkDriverPresenter = (CheckDriverPresenter) this.target;
                // toString shows the exception class followed by its message.
                Throwable failure = (Throwable) input;
                ((CheckDriverView) checkDriverPresenter.view).hideLoading();
                ((CheckDriverView) checkDriverPresenter.view).showText(failure.toString());
                return;
        }
    }

    @Override
    public void onResult(JsonWriter jsonWriter) {
        // Casts the target whatever the kind, so this callback only works with a
        // CrashComponentHolder target.
        CrashComponentHolder holder = (CrashComponentHolder) this.target;
        holder.getClass();
        Log.isLoggable("FirebaseCrashlytics", 3);
        CrashComponent component = (CrashComponent) jsonWriter.get();
        holder.componentRef.set(component);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so checked exceptions escape. The return type lets callers
        // write throw.
        throw (T) thrown;
    }
}
