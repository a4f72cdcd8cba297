/*
 * Wraps one AppComponent in a final field.
 */
package app.di;

public final class ComponentHolder {
    public final AppComponent component;

    public ComponentHolder(AppComponent component) {
        this.component = component;
    }
}
