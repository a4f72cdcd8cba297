/*
 * Pairs a PlateFormatter module with an AppComponent in two final fields.
 */
package app.di;

import format.PlateFormatter;

public final class DependencyHolder {
    public final PlateFormatter module;
    public final AppComponent component;

    public DependencyHolder(PlateFormatter module, AppComponent component) {
        this.module = module;
        this.component = component;
    }
}
