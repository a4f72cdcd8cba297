/*
 * View contract for loading files: progress, finish, current path, result and messages.
 */
package app.explorer;

import app.mvp.MessageView;

public interface FileLoadListener<T> extends MessageView {
    void showProgress();
    void onFinish();
    String getPath();
    void onResult(final T result);
}
