/*
 * Holds one App reference, set once by the constructor, for other code to read.
 */
package app.holder;

import ru.talnelia.App;

public final class AppHolder {
    public final App app;

    public AppHolder(App app) {
        this.app = app;
    }
}
