/*
 * Fills the file explorer fragment's presenter field from the one provider set up in the
 * constructor, whose factory needs nothing from outside this class.
 */
package app.di;

import javax.inject.Provider;

import app.explorer.FileExplorerFragment;
import app.explorer.FileListPresenter;
import loader.FileLoader;
import scope.ScopedProvider;
import services.ServiceModule;
import util.DialogHelper;

/**
 * Builds its single provider in the constructor: one file-list presenter over a new FileLoader.
 */
public final class FragmentInjectorImpl implements FragmentInjector {

    public Provider<FileListPresenter> presenterProvider;

    public FragmentInjectorImpl(ServiceModule serviceModule, DialogHelper dialogHelper) {

        this.presenterProvider = ScopedProvider.create(
                () -> new FileListPresenter(new FileLoader()));
    }

    @Override
    public void injectFileExplorerFragment(FileExplorerFragment instance) {

        // Every call reads presenterProvider, so each fragment gets whatever instance
        // ScopedProvider hands back.
        instance.presenter = presenterProvider.get();
    }
}
