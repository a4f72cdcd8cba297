/*
 * Callback MaskedInputWatcher invokes after each accepted non-empty edit.
 */
package app.input;

public interface InputCompleteListener {
    void onInputComplete();
}
