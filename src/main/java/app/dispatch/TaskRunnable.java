/*
 * Bundles several small deferred jobs into one Runnable class selected by kind, and casts target
 * and argument to what each case needs. Kind 0 rethrows a fragment strict-mode Violation. Kind 1
 * hands a JsonWriter to a DeferredValue exactly once. Kind 2 runs a wrapped Runnable and reports
 * failures to a task. Kind 3 passes an Intent to IntentHandler. Kind 4 and every other kind
 * complete a CompletionSource with either a result or an exception.
 */
package app.dispatch;

import android.content.Intent;

import androidx.fragment.app.strictmode.Violation;

import com.google.firebase.messaging.FirebaseMessaging;

import app.deferred.DeferredValue;

import executor.Ignorer;

import i8.e_2;

import json.JsonAdapterFactory;
import json.JsonWriter;

import push.IntentHandler;
import push.TokenProvider;

import tasks.CompletionSource;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Same parameter order as the other dispatch runnable: target first, then kind, then argument.
     */
    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Violation violation = (Violation) this.argument;
                e_2.f(violation, "$violation");
                // Throwing here makes the violation surface on whatever thread executes this
                // runnable.
                throw violation;
            case 1:
                DeferredValue deferredValue = (DeferredValue) this.target;
                JsonWriter jsonWriter = (JsonWriter) this.argument;
                // The UNINITIALIZED sentinel marks that no value has been provided yet; a second
                // call finds the writer already stored and throws.
                if (deferredValue.delegate == DeferredValue.UNINITIALIZED) {
                    JsonAdapterFactory.JsonAdapter jsonAdapter;
                    // Detaching the listeners and publishing the delegate under the object's lock
                    // makes both changes visible together. onReady is called after the lock is
                    // released, so listener code never runs while holding it.
                    synchronized (deferredValue) {
                        jsonAdapter = deferredValue.listeners;
                        deferredValue.listeners = null;
                        deferredValue.delegate = jsonWriter;
                    }
                    jsonAdapter.onReady(jsonWriter);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            case 2:
                Runnable runnable = (Runnable) this.target;
                Ignorer.Task task = (Ignorer.Task) this.argument;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((Ignorer.Callback) task).setException(e);
                    throw e;
                }
            case 3:
                IntentHandler intentHandler = (IntentHandler) this.target;
                Intent intent = (Intent) this.argument;
                intentHandler.getClass();
                IntentHandler.handleIntent(intent);
                return;
            case 4:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                CompletionSource completionSource = (CompletionSource) this.argument;
                com.google.firebase.messaging.a_2 store = FirebaseMessaging.m;
                firebaseMessaging.getClass();
                try {
                    // Any result or exception from a() goes into the completion source, so nothing
                    // propagates out of run() in this case.
                    completionSource.setResult(firebaseMessaging.a());
                    return;
                } catch (Exception e) {
                    completionSource.setException(e);
                    return;
                }
            default:
                TokenProvider tokenProvider = (TokenProvider) this.target;
                CompletionSource tokenCompletionSource = (CompletionSource) this.argument;
                tokenProvider.getClass();
                try {
                    // As in case 4, the token or the failure completes the source, and run()
                    // returns normally either way.
                    tokenCompletionSource.setResult(tokenProvider.getToken());
                    return;
                } catch (Exception e) {
                    tokenCompletionSource.setException(e);
                    return;
                }
        }
    }
}
