/*
 * Runnable that starts the next attempt of a fine fetch by calling FineApi.fetchWithRetry with the
 * stored key, params, callback and owner.
 */
package app.fines2;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RetryTask implements Runnable {
    public final FineApi owner;
    public final Map params;
    public final String key;
    public final FineApi.FineCallback observer;
    public final int attempt;

    public RetryTask(int attempt, String key, Map params, FineApi.FineCallback observer, FineApi owner) {
        this.owner = owner;
        this.params = params;
        this.key = key;
        this.observer = observer;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        FineApi fineApi = owner;
        Intrinsics.checkNotNullParameter(fineApi, "this$0");
        Map fromParams = params;
        Intrinsics.checkNotNullParameter(fromParams, "$fromParams");
        String fineKey = key;
        Intrinsics.checkNotNullParameter(fineKey, "$key");
        FineApi.FineCallback fineObserver = observer;
        Intrinsics.checkNotNullParameter(fineObserver, "$fineObserver");
        // Passes attempt + 1, so a task built with attempt 2 calls fetchWithRetry with 3.
        FineApi.fetchWithRetry(attempt + 1, fineKey, fromParams, fineObserver, fineApi);
    }
}
