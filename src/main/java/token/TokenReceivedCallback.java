package token;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ru.talnelia.service.InstanceIdUpdateService;

/**
 * Passes the token Firebase returned on to the service as the new token. Without a token only
 * onComplete runs.
 */
public final class TokenReceivedCallback implements OnCompleteListener<String> {

    public final InstanceIdUpdateService service;
    public final String oldToken;
    public final boolean mustSubscribe;
    public final Runnable onComplete;

    public TokenReceivedCallback(InstanceIdUpdateService service, String oldToken, boolean mustSubscribe, Runnable onComplete) {
        this.service = service;
        this.oldToken = oldToken;
        this.mustSubscribe = mustSubscribe;
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            service.sendTokenIfChanged(onComplete, oldToken, task.getResult(), mustSubscribe);
        } else {
            onComplete.run();
        }
    }
}
