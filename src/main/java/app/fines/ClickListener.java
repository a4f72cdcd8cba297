/*
 * Handles a click on one of three screens, chosen by the action code given at construction. Action
 * 0 opens payment for the fine shown on a FineDetailFragment. Action 1 saves the object from a
 * GarageObjectEditFragment, first copying a cached image into app storage. Any other code sends
 * the promo code typed into an EnterPromoCodeFragment. The target must be the fragment type its
 * action expects, or onClick throws ClassCastException at the cast.
 */
package app.fines;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import analytics.AppPreferences;

import app.filetransfer.FileActions;
import app.garage.edit.GarageObjectEditFragment;
import app.garage.edit.GaragePresenter;
import app.sync.TaskCallback;
import app.transport.store.MultiCallback;

import garage.GarageObjectUpdater;

import promo.ui.EnterPromoCodeFragment;
import promo.ui.EnterPromoCodePresenter;

import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.db.table.GarageObject;

public final class ClickListener implements View.OnClickListener {

    /**
     * Held only so onClick can cast it to the fragment type that matches action.
     */
    public final Fragment target;

    /**
     * Selects the branch: 0 and 1 have their own cases, and every other value falls to the
     * promo-code branch.
     */
    public final int action;

    public ClickListener(final int action, final Fragment target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {

            case 0: {
                final FineDetailFragment fragment = (FineDetailFragment) this.target;
                final GarageObject garageObject = fragment.garageObject;
                // The payment call takes a list, so the single fine is wrapped in a one-element
                // list.
                final ArrayList list = new ArrayList<>(1);
                list.add(fragment.fineItem);
                final Context context = fragment.requireContext();
                FileActions.INSTANCE.openPayment(context, garageObject, list, null);
                return;
            }

            case 1: {
                final GarageObjectEditFragment fragment = (GarageObjectEditFragment) this.target;
                fragment.hideKeyboard(fragment.getView());
                final GaragePresenter presenter = fragment.getPresenter();
                // The form's input is written into the object first.
                final GarageObject garageObject = fragment.getSelectedObject();
                // TextUtils.isEmpty is true for both null and "", so an object without an image
                // skips the copy branch and is saved directly.
                final String imagePath = garageObject.getImagePath();
                // An image still in the cache directory is transferred to the files directory first
                if (!TextUtils.isEmpty(imagePath)
                    && imagePath.startsWith(presenter.context.getCacheDir().getAbsolutePath())) {
                    final File source = new File(garageObject.getImagePath());
                    final File destination = new File(presenter.context.getFilesDir(), source.getName());
                    // Progress is shown first. The copy result is handled on the main thread;
                    // MultiCallback handles failure.
                    presenter.view.showProgress();
                    // Read before the callback can run, so the copy receives the path as it was
                    // when the click happened.
                    final String currentPath = garageObject.getImagePath();
                    // Once copied, the object points at the new file and is saved.
                    final Consumer<Object> onSuccess = result -> {
                        garageObject.setImagePath(destination.getAbsolutePath());
                        presenter.save(garageObject);
                    };
                    final MultiCallback onError = new MultiCallback(8, presenter);
                    final GarageObjectUpdater updater = presenter.updater;
                    final Disposable observer = updater.repository
                        .copyFileAsync(source, destination, currentPath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onSuccess, onError);
                    // Kept in the updater's composite so this copy can be disposed together with
                    // the updater's other subscriptions.
                    updater.disposables.add(observer);
                } else {
                    // Images already outside the cache directory are saved as they are, straight
                    // from the click.
                    presenter.save(garageObject);
                }
                return;
            }

            default: {
                final EnterPromoCodeFragment fragment = (EnterPromoCodeFragment) this.target;
                final EnterPromoCodePresenter presenter = fragment.presenter;
                final String promoCode = fragment.codeField.getText().toString();
                // With an empty field nothing happens: inputs stay enabled and nothing is stored
                // or sent.
                if (!TextUtils.isEmpty(promoCode)) {
                    // Inputs are disabled before the request is sent.
                    presenter.view.disableInputs();
                    // The code is stored before the request runs, so it is kept whatever the
                    // request returns.
                    AppPreferences.setPromoCode(promoCode);
                    // Pairs the stored FCM token with the entered code in the report sent to the
                    // server.
                    final PromoReportInstallItem item = new PromoReportInstallItem(AppPreferences.getFcmToken(), promoCode);
                    final MultiCallback resultCallback = new MultiCallback(10, presenter);
                    final TaskCallback errorCallback = new TaskCallback(10, presenter);
                    presenter.request.execute(item, resultCallback, errorCallback);
                }
                return;
            }
        }
    }
}
