package app.backend;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Pair;

import payment.PayObjectApiClient;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import transport.GarageFragment;
import transport.ScheduleCallback;

import events.EventCodec;

import eventmodel.EventRecord;

import versions.VersionComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import app.transport.store.TransportDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.json.ErrorPayload;

import codec.JsonCodec;

import callbacks.FileResultCallback;
import callbacks.Consumer;

import encoding.JsonFieldSet;

import ru.talnelia.api.model.CheckAutoResponse;
import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.api.model.VinItem;

import proto.StreamEncoder;

/**
 * The kind alone picks the behaviour. No target is held.
 */
public final class ReportConverter implements GarageFragment, TransportDatabase.Callback, VersionComponent.Extractor, JsonCodec.JsonDecoder, ScheduleCallback, FileResultCallback, Consumer {
    public final int kind;

    public ReportConverter(int i) {
        this.kind = i;
    }

    @Override
    public Object execute(Object input) {
        try {
            switch (this.kind) {
                case 2:
                    // Kind 2 always throws, keeping the input as the cause.
                    throw new SynchronizationException("Timed out while trying to acquire the lock.", (Throwable) input);
                case 3:
                    Cursor cursor = (Cursor) input;
                    PayloadEncoding encoding = TransportDatabase.DEFAULT_ENCODING;
                    ArrayList chunks = new ArrayList();
                    int totalLength = 0;
                    // Two passes: the first sums blob lengths, the second copies the blobs in row
                    // order. Blobs of 3 and 5 bytes give an 8-byte array, with the second starting
                    // at offset 3. An empty cursor yields an empty array.
                    while (cursor.moveToNext()) {
                        byte[] blob = cursor.getBlob(0);
                        chunks.add(blob);
                        totalLength += blob.length;
                    }
                    byte[] merged = new byte[totalLength];
                    int offset = 0;
                    for (int index = 0; index < chunks.size(); index++) {
                        byte[] chunk = (byte[]) chunks.get(index);
                        System.arraycopy(chunk, 0, merged, offset, chunk.length);
                        offset += chunk.length;
                    }
                    return merged;
                case 6:
                    CrashlyticsReport report = (CrashlyticsReport) input;
                    JsonFieldSet reportEncoder = JsonCodec.encoder;
                    StringWriter writer = new StringWriter();
                    try {
                        reportEncoder.encode(report, writer);
                    } catch (IOException ignored) {
                    }
                    return writer.toString().getBytes(Charset.forName("UTF-8"));
                case 7:
                    EventRecord record = (EventRecord) input;
                    record.getClass();
                    StreamEncoder eventEncoder = EventCodec.encoder;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        eventEncoder.encode(record, stream);
                    } catch (IOException ignored) {
                    }
                    return stream.toByteArray();
                case 8:
                    String statusBody = (String) input;
                    String paymentError = PayObjectApiClient.errorJson;
                    try {
                        JSONObject statusJson = new JSONObject(statusBody);
                        // Returns -1 when result is not "ok", and also when the JSON is malformed
                        // or a required key is missing, via the outer catch.
                        if (!statusJson.getString("result").equals("ok")) {
                            return -1;
                        }
                        String status = statusJson.getJSONObject("data").getString("status");
                        // An empty status maps to 0.
                        if (TextUtils.isEmpty(status)) {
                            return 0;
                        }
                        try {
                            return Integer.parseInt(status);
                        } catch (Exception notInteger) {
                            try {
                                // A decimal status is truncated, so "2.7" gives 2. A non-numeric
                                // status gives 0.
                                return (int) Float.parseFloat(status);
                            } catch (Exception notNumber) {
                                return 0;
                            }
                        }
                    } catch (Throwable parseError) {
                        return -1;
                    }
                case 9:
                    String promoBody = (String) input;
                    // Missing keys become empty strings. Malformed JSON throws, and the error is
                    // rethrown unchecked. Kind 10 parses the same way.
                    JSONObject promoJson = new JSONObject(promoBody);
                    return new PromoChanceItem(promoJson.optString("code"), promoJson.optString("chance"), promoJson.optString("url"), promoJson.optString("promoActive"), promoJson.optString("winnerCode"));
                case 10:
                    String chanceBody = (String) input;
                    JSONObject chanceJson = new JSONObject(chanceBody);
                    return new PromoChanceItem(chanceJson.optString("code"), chanceJson.optString("chance"), chanceJson.optString("url"), chanceJson.optString("promoActive"), chanceJson.optString("winnerCode"));
                default:
                    Pair pair = (Pair) input;
                    String apiError = ErrorPayload.errorJson;
                    Map map = (Map) pair.first;
                    String responseBody = (String) pair.second;
                    // The request params are kept even when parsing fails.
                    CheckAutoResponse checkAutoResponse = new CheckAutoResponse();
                    checkAutoResponse.setRequestParams(map);
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int optInt = responseJson.optInt("error");
                        // A positive error code skips the item list. An absent error reads as 0.
                        if (optInt > 0) {
                            checkAutoResponse.setError(optInt);
                        } else {
                            // Items are set only if the whole list parses. A missing list or a bad
                            // entry leaves the response with no items.
                            JSONArray itemsJson = responseJson.getJSONArray("itemsList");
                            ArrayList items = new ArrayList();
                            for (int i = 0; i < itemsJson.length(); i++) {
                                JSONObject itemJson = itemsJson.getJSONObject(i);
                                VinItem vinItem = new VinItem();
                                vinItem.setType(itemJson.optInt("type"));
                                vinItem.setTypeText(itemJson.optString("typeText"));
                                vinItem.setTsMark(itemJson.optString("tsMark"));
                                vinItem.setTsYear(itemJson.optString("tsYear"));
                                vinItem.setRegionRf(itemJson.optString("regionRf"));
                                vinItem.setTsUchetDate(itemJson.optString("tsUchetDate"));
                                vinItem.setOgrTitle(itemJson.optString("ogrTitle"));
                                vinItem.setDivTitle(itemJson.optString("divTitle"));
                                items.add(vinItem);
                            }
                            checkAutoResponse.setItems(items);
                        }
                    } catch (JSONException ignored) {
                    }
                    return checkAutoResponse;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void accept(Object input) {
        switch (this.kind) {
            case 12:
                ((Throwable) input).printStackTrace();
                break;
        }
    }

    // Failures are deliberately ignored.
    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        JsonFieldSet encoder = JsonCodec.encoder;
        jsonReader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // Forces a NullPointerException on a null name.
            nextName.getClass();
            switch (nextName) {
                case "libraryName":
                    libraryName = jsonReader.nextString();
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    break;
                case "arch":
                    arch = jsonReader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    break;
                case "buildId":
                    buildId = jsonReader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    break;
                default:
                    // Unknown keys are skipped so the reader stays aligned.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Absent fields are gathered as a space-separated list. Any absence throws instead of
        // building the object; for example, "Missing required properties: arch buildId".
        String missing = arch == null ? " arch" : "";
        if (libraryName == null) {
            missing = missing.concat(" libraryName");
        }
        if (buildId == null) {
            missing = androidx.appcompat.widget.c_2.e(missing, " buildId");
        }
        if (missing.isEmpty()) {
            return new com.google.firebase.crashlytics.internal.model.d_2(arch, libraryName, buildId);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    @Override
    public String getMinSdkVersion(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // minSdkVersion exists only from API 24. Older devices and missing info give an empty
        // string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so checked exceptions escape undeclared.
        throw (T) thrown;
    }
}
