/*
 * Runs one of three blocking jobs selected by kind, reading its inputs from three untyped fields.
 * It can copy the content behind a Uri into a new temp file, restore chosen data types from
 * entries of a zip archive, or post params to a URL from FineApi.urlFor and wrap the reply in a
 * JSONObject. The restore job looks up a PaymentDataSource for each type, reads the matching zip
 * entry, passes its data array to that source and collects the types the source accepted. A
 * failure while reading one type is logged and skips only that type.
 */
package app.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import kotlin.io.ByteStreamsKt;
import app.payment.data.PaymentDataSource;
import app.fines2.FineApi;
import app.fines2.HttpRequests;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.transfer.DataType;

/**
 * kind selects the task. 0 copies a content Uri to a temp file, 1 replays data types from a zip
 * file, and any other value sends a fine request. The three fields are cast according to kind.
 */
public final class MultiTaskCallable implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind comes last here, while the second constructor below fixes it at 1 and takes the fields
     * in a different order.
     */
    public MultiTaskCallable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, JSONException {
        try {
            switch (this.kind) {
                case 0:
                    String path = (String) this.first;
                    Activity activity = (Activity) this.second;
                    Uri uri = (Uri) this.third;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    Intrinsics.checkNotNullParameter(uri, "$uri");
                    // createTempFile already creates the file. Its prefix is the last path
                    // component, which must be at least three characters, so a path ending in ab
                    // throws IllegalArgumentException.
                    File tmpFile = File.createTempFile(new File(path).getName(), ".to_restore");
                    tmpFile.createNewFile();
                    ParcelFileDescriptor sourceDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
                    ParcelFileDescriptor tempDescriptor = ParcelFileDescriptor.open(tmpFile, ParcelFileDescriptor.MODE_READ_WRITE);
                    Intrinsics.checkNotNullExpressionValue(tempDescriptor, "open(tmpFile, ParcelFile…scriptor.MODE_READ_WRITE)");
                    // If the resolver returns no source descriptor, nothing is copied and the
                    // returned temp file stays empty.
                    if (sourceDescriptor != null) {
                        try {
                            ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(sourceDescriptor);
                            ParcelFileDescriptor.AutoCloseOutputStream autoCloseOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(tempDescriptor);
                            // Copies in 8192-byte chunks until the source ends.
                            ByteStreamsKt.copyTo(autoCloseInputStream, autoCloseOutputStream, 8192);
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            // Both descriptors are closed directly whether or not the copy throws,
                            // and an exception still propagates afterwards.
                            sourceDescriptor.close();
                            tempDescriptor.close();
                        }
                    }
                    // Only reached on the null-source path, where the temp descriptor would
                    // otherwise stay open.
                    if (sourceDescriptor == null) {
                        tempDescriptor.close();
                    }
                    return tmpFile;
                case 1:
                    Set<DataType> dataTypeSet = (Set) this.second;
                    File file = (File) this.third;
                    String imageFolder = (String) this.first;
                    Intrinsics.checkNotNullParameter(dataTypeSet, "$dataTypeSet");
                    Intrinsics.checkNotNullParameter(file, "$file");
                    LinkedHashSet restoredTypes = new LinkedHashSet();
                    for (DataType type : dataTypeSet) {
                        // Types that PickerConfig.find maps to no source are skipped silently.
                        PaymentDataSource source = PickerConfig.find(type);
                        if (source != null) {
                            // The entry name is the enum name plus the format version, so a type
                            // FOO at version 3 reads entry FOO.3.
                            String entryName = source.getDataType().name() + "." + source.getFormatVersion();
                            String content = null;
                            InputStream inputStream = null;
                            ZipFile zipFile = null;
                            try {
                                // The archive is opened afresh for each type and closed in the
                                // finally block.
                                zipFile = new ZipFile(file);
                                inputStream = zipFile.getInputStream(zipFile.getEntry(entryName));
                                content = TextStreamsKt.readText(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                BackgroundTask.closeQuietly(inputStream);
                                BackgroundTask.closeQuietly(zipFile);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    // The entry must be a JSON object with a numeric version and a
                                    // data array. A missing or malformed field throws
                                    // JSONException, which is printed and skips the type.
                                    JSONObject json = new JSONObject(content);
                                    // Only versions the source reports as matching are sent.
                                    if (source.matchesVersion(json.getLong("version"))) {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        Intrinsics.checkNotNullExpressionValue(jsonArray, "jsonArray");
                                        // Every source is told whether I_AM_RENEGADE_FLAG_APPEND
                                        // is in the requested set, and the type counts as restored
                                        // only when restoreItems returns true.
                                        if (source.restoreItems(jsonArray, dataTypeSet.contains(DataType.I_AM_RENEGADE_FLAG_APPEND), new PathResolver(file, imageFolder))) {
                                            restoredTypes.add(type);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // An empty input set, or one where every type fails, yields an empty set
                    // rather than an error.
                    return restoredTypes;
                default:
                    Map fromParams = (Map) this.first;
                    FineApi api = (FineApi) this.second;
                    Map params = (Map) this.third;
                    Intrinsics.checkNotNullParameter(fromParams, "$fromParams");
                    Intrinsics.checkNotNullParameter(api, "this$0");
                    // The endpoint depends only on the type entry of fromParams, and params is
                    // what gets sent.
                    String url = FineApi.urlFor((String) fromParams.get("type"));
                    Intrinsics.checkNotNullExpressionValue(params, "params");
                    return new JSONObject(HttpRequests.send(url, params, (String) FineApi.errorJson.getValue()));
            }
        } catch (Throwable undeclared) {
            // Every throwable, including checked types that call does not declare, leaves
            // unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Always builds task 1. Note that the argument order differs from the general constructor: imageFolder
     * becomes first.
     */
    public MultiTaskCallable(HashSet dataTypes, File file, String imageFolder) {
        this.kind = 1;
        this.second = dataTypes;
        this.third = file;
        this.first = imageFolder;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Works like BackgroundTask's helper: the unchecked cast lets the original throwable
        // escape unwrapped.
        throw (T) thrown;
    }
}
