/*
 * A presenter with Void view and router types whose attach and detach hooks do nothing, shared
 * through one instance.
 */
package app.mvp;

public final class EmptyPresenter extends BasePresenter<Void, Void> {

    public static final EmptyPresenter INSTANCE = new EmptyPresenter();

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onDetach() {
    }
}
