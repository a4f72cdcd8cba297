/*
 * Loads share targets for its ShareView once attached. It shows progress, runs the
 * ResolverAdapter's Single on the io scheduler, and delivers results to LoadCallback and errors to
 * ErrorHandler on the main thread.
 */
package app.share.ui;

import android.content.Intent;
import android.content.pm.PackageManager;

import app.ui.base.BaseViewPresenter;

import app.errors.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.share.resolve.ResolverAdapter;

import app.sync.LoadCallback;

public final class SharePresenter extends BaseViewPresenter<ShareView> {
    public final ResolverAdapter resolver;
    public PackageManager packageManager;
    public Intent shareIntent;

    public SharePresenter(ResolverAdapter appAsyncResolver) {
        this.resolver = appAsyncResolver;
    }

    @Override
    public final void onAttach() {
        // Without both fields, attaching does nothing and no progress is shown.
        if (packageManager != null && shareIntent != null) {
            view.showProgress();
            PackageManager packageManager = this.packageManager;
            Intent intent = shareIntent;
            LoadCallback onResult = new LoadCallback(9, this);
            ErrorHandler onError = new ErrorHandler(11, this);
            ResolverAdapter adapter = resolver;
            // createSingle runs resolve at once, so the package queries happen on the calling
            // thread; only the returned callable runs on io.
            adapter.subscriptions.add(adapter.createSingle(packageManager, intent)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onResult, onError));
        }
    }

    @Override
    public final void onDetach() {
        resolver.cancel();
    }
}
