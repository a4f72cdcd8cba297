package ui.checkdriver;

import callbacks.BaseCallback;

/**
 * Adds nothing to BaseCallback.
 */
public final class CallbackStub extends BaseCallback {
}
