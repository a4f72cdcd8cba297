/*
 * Runs one of three blocking jobs, chosen by kind, when an executor invokes call: it either lists
 * a zip file's entry names or posts one of two requests through HttpRequests built from argument.
 * Each instance holds only its kind and argument, and a failure not handled inside a branch is
 * rethrown unchanged.
 */
package app.tasks;

import app.fines2.HttpRequests;
import payment.PayObjectApiClient;
import promo.api.PromoApiImpl;
import kotlin.jvm.internal.Intrinsics;
import ru.talnelia.api.model.TokensItem;
import ru.talnelia.db.table.PayObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * kind selects the task. 0 lists zip entry names, 1 checks a payment transaction's state, and
 * any other value requests a promo code. argument is cast according to kind.
 */
public final class BackgroundTask implements Callable {
    public final int kind;
    public final Object argument;

    public BackgroundTask(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        try {
            switch (this.kind) {
                case 0:
                    File file = (File) this.argument;
                    // Fails fast with a Kotlin null-check exception if argument is null.
                    Intrinsics.checkNotNullParameter(file, "$file");
                    ArrayList entryNames = new ArrayList();
                    ZipFile zipFile = null;
                    try {
                        zipFile = new ZipFile(file);
                        Enumeration<? extends ZipEntry> entries = zipFile.entries();
                        while (entries.hasMoreElements()) {
                            entryNames.add(entries.nextElement().getName());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(zipFile);
                    }
                    return entryNames;
                case 1:
                    PayObject payObject = (PayObject) this.argument;
                    HashMap params = new HashMap();
                    // The only parameter sent is the payment object's id.
                    params.put("id", payObject.getId());
                    return HttpRequests.send("https://p0.service.example/paygate/check_trans_state.php", params, PayObjectApiClient.errorJson);
                default:
                    TokensItem token = (TokensItem) this.argument;
                    // The token fields are serialized into the request body as a JSON string, with
                    // an empty map passed as the second argument.
                    LinkedHashMap body = new LinkedHashMap();
                    body.put("token", token.getNewToken());
                    body.put("deviceId", token.getDeviceId());
                    return HttpRequests.sendRequest("https://p0.service.example/promoApiX/androidGetPromoCode.php", new HashMap(0), new JSONObject(body).toString(), PromoApiImpl.errorJson);
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(undeclared);
        }
    }

    // Closes the stream or zip file if it was opened, ignoring a failure to close.
    static void closeQuietly(java.io.Closeable closeable) {
        // zipFile stays null when ZipFile's constructor throws, so nothing is closed in that case.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and T resolves to RuntimeException at the call site, so the
        // original object is thrown unchanged. The RuntimeException return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
