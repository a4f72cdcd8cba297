/*
 * Holds a presenter's view and router, with abstract attach and detach hooks for subclasses.
 */
package app.mvp;

public abstract class BasePresenter<View, Router> {

    public View view;
    public Router router;

    public abstract void onAttach();
    public abstract void onDetach();
}
