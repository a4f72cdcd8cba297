/*
 * Lets a screen be told to show or hide its loading state.
 */
package app.mvp;

public interface LoadingView {

    void setLoading(boolean value);
}
