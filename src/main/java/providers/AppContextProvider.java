package providers;

import android.content.Context;

/**
 * Hands the application context to the loaders that need one.
 */
public final class AppContextProvider {

    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }
}
