package app.fines;

import app.mvp.MessageView;

import ru.talnelia.api.model.FineItem;

/**
 * The fine detail screen as its presenter and load callback see it.
 */
public interface FineView extends MessageView {

    void showProgress();

    void hideProgress();

    void bindFineItem(FineItem fineItem);
}
