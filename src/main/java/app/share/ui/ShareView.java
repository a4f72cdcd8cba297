/*
 * Progress and target display methods that SharePresenter's view must provide, on top of
 * MessageView.
 */
package app.share.ui;

import java.util.List;

import app.mvp.MessageView;

import app.share.resolve.ShareTarget;

public interface ShareView extends MessageView {
    void hideProgress();
    void showProgress();
    void showTargets(List<ShareTarget> targets);
}
