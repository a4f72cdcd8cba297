package token;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ru.talnelia.service.InstanceIdUpdateService;

/**
 * Hands the result of a Firebase token request to listener. A failed request is asked again,
 * up to MAX_ATTEMPTS requests in all; the last outcome goes to listener whatever it is.
 */
public final class TokenResultListener implements OnCompleteListener<String> {

    public static final int MAX_ATTEMPTS = 3;

    public final int attempt;
    public final OnCompleteListener<String> listener;

    public TokenResultListener(int attempt, OnCompleteListener<String> listener) {
        this.attempt = attempt;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful() && attempt + 1 < MAX_ATTEMPTS) {
            InstanceIdUpdateService.fetchTokenAndNotify(attempt + 1, listener);
            return;
        }
        listener.onComplete(task);
    }
}
