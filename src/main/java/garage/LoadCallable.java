/*
 * Wraps three background jobs in one Callable chosen by mode: 0 looks up an existing garage
 * record, 1 decodes an image from a Uri, scaled down toward a requested size, and any other mode
 * posts a fines search and parses the JSON reply into a KeyItem. first and second are cast per
 * mode, so the constructor's pair must match the mode. The image branch opens the Uri twice, once
 * for EXIF orientation and once for bounds, and then hands the final decode to
 * BitmapUtils.decodeBitmap.
 */
package garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import providers.AppContextProvider;
import app.billing.presenter.CropParams;
import analytics.AppPreferences;
import files.FileUtils;
import app.fines2.FineApi;
import app.fines2.HttpRequests;
import imaging.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.api.model.KeyItem;
import ru.talnelia.api.model.request.SearchFinesReq;
import ru.talnelia.db.table.GarageObject;

public final class LoadCallable implements Callable {

    public final Object first;
    public final Object second;
    public final int mode;
    public LoadCallable(Object first, int m, Object second) {
        mode = m;
        this.first = first;
        this.second = second;
    }
    @Override
    public final Object call() throws JSONException {
        switch (mode) {
            case 0: {
                GarageRepositoryDbImpl repository = (GarageRepositoryDbImpl)first;
                GarageObject garageObject = (GarageObject)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(repository, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(garageObject, "$model");
                return repository.findExisting(garageObject);
            }
            // The default branch comes before case 1 in the source, but switch matching does not
            // depend on order, so mode 1 still reaches the image branch.
            default: {
                Map parameters = (Map)first;
                FineApi api = (FineApi)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "$params");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(api, "this$0");
                String url = FineApi.urlFor((String)parameters.get("type"));
                String fcmToken = AppPreferences.getFcmToken();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fcmToken, "getFcmToken()");
                String deviceId = AppPreferences.getUniqIdDevice();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deviceId, "getUniqIdDevice()");
                // The request body holds only the token, the device id and the platform string,
                // serialized with the api's Moshi adapter; the search parameters travel separately
                // in the map.
                SearchFinesReq request = new SearchFinesReq(fcmToken, deviceId, "android");
                String body = api.moshi.adapter(SearchFinesReq.class).toJson(request);
                String result = HttpRequests.sendRequest(url, parameters, body, (String) FineApi.errorJson.getValue());
                KeyItem keyItem = new KeyItem();
                // new JSONObject throws JSONException, which call() declares, when the reply is
                // not a JSON object. optInt and optString then return 0 and an empty string for
                // missing fields.
                JSONObject json = new JSONObject(result);
                keyItem.error = json.optInt("error");
                keyItem.key = json.optString("key");
                return keyItem;
            }
            case 1: {

                AppContextProvider appContextProvider = (AppContextProvider)first;
                CropParams cropParams = (CropParams)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContextProvider, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cropParams, "$params");
                Context context = (Context) appContextProvider.context;
                Uri uri = cropParams.uri;
                int width = cropParams.width;
                int height = cropParams.height;
                InputStream exifStream = BitmapUtils.openStream(context, uri);
                // Only a null EXIF stream aborts here. A null bounds stream later just leaves
                // hasSize false, which ends in the "Bitmap is null" exception.
                if (exifStream == null) {
                    throw new RuntimeException("Stream is null");
                }
                int orientation;
                try {
                    androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(exifStream);
                    // A missing orientation tag gives 0, which the test below treats as rotated
                    // and so swaps the dimensions. An unreadable header falls back to 1, which
                    // means no swap.
                    orientation = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    orientation = 1;
                } finally {
                    try {
                        exifStream.close();
                    } catch (IOException e) {
                    }
                }
                // First pass reads only the image bounds
                InputStream boundsStream = BitmapUtils.openStream(context, uri);
                int[] size = new int[2];
                Bitmap bitmap = null;
                boolean hasSize = false;
                if (boundsStream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    if (options.outHeight > 0 && options.outWidth > 0) {
                        size[0] = options.outWidth;
                        size[1] = options.outHeight;
                        hasSize = true;
                    }
                }
                FileUtils.closeQuietly(boundsStream);
                if (hasSize) {
                    int imageWidth = size[0];
                    int imageHeight = size[1];
                    // Targets are 20% above the request, e.g. 500x400 gives 600x480.
                    int targetWidth = (int) (width * 1.2);
                    int targetHeight = (int) (height * 1.2);
                    double effectiveWidth;
                    double effectiveHeight;
                    // Every orientation except 1 and 3 swaps width and height, so sampling is
                    // measured on the image as displayed. E.g. a 4000x3000 image with orientation
                    // 0 counts as 3000 wide and 4000 high.
                    if (orientation != 1 && orientation != 3) {
                        effectiveHeight = imageWidth;
                        effectiveWidth = imageHeight;
                    } else {
                        effectiveWidth = imageWidth;
                        effectiveHeight = imageHeight;
                    }
                    // The larger ratio is rounded up: 3000/600 = 5.0 and 4000/480 ≈ 8.33, so
                    // sampleSize is 9.
                    int sampleSize = (int) Math.ceil(Math.max(effectiveWidth / targetWidth, effectiveHeight / targetHeight));
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inScaled = false;
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    decodeOptions.inDither = false;
                    decodeOptions.inJustDecodeBounds = false;
                    decodeOptions.inPurgeable = false;
                    decodeOptions.inInputShareable = false;
                    decodeOptions.inTempStorage = new byte[16384];
                    float sourceHeight = size[1];
                    // The image decodes at full size (sample 1) only when its raw height, not the
                    // swapped one, is below both 1.5×width+100 and 1.5×height. For 500x400
                    // requested, a 550-high image (below 850 and 600) stays unsampled, while a
                    // 4000-high one uses sampleSize.
                    decodeOptions.inSampleSize = sourceHeight < width * 1.5F + 100.0F && sourceHeight < height * 1.5F ? 1 : sampleSize;
                    bitmap = BitmapUtils.decodeBitmap(context, uri, decodeOptions, width, height, orientation, 0);
                }
                // Null covers both unreadable bounds and a failed decode, so the caller gets
                // either a bitmap or a RuntimeException, never null.
                if (bitmap == null) {
                    throw new RuntimeException("Bitmap is null");
                }
                return bitmap;
            }
        }
    }
}
