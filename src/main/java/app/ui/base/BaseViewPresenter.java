/*
 * Base presenter for MessageView views, fixing BasePresenter's second type argument to Object.
 */
package app.ui.base;

import app.mvp.BasePresenter;
import app.mvp.MessageView;

public abstract class BaseViewPresenter <V extends MessageView> extends BasePresenter<V, Object> {
}
