package app.di;

import format.PlateFormatter;

/**
 * Pairs a PlateFormatter with a component; both are final and set only here.
 */
public final class DependencyHolder {
    public final PlateFormatter activityHolder;
    public final AppComponent componentHolder;

    public DependencyHolder(PlateFormatter activityHolder, AppComponent componentHolder) {
        this.activityHolder = activityHolder;
        this.componentHolder = componentHolder;
    }
}
