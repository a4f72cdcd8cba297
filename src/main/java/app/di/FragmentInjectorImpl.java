package app.di;

import javax.inject.Provider;

import app.explorer.FileExplorerFragment;
import app.explorer.FileListLoadCallback;
import loader.FileLoader;
import scope.ScopedProvider;
import services.ServiceModule;
import util.DialogHelper;

/**
 * Builds its single provider in the constructor: one file-list presenter over a new FileLoader.
 */
public final class FragmentInjectorImpl implements FragmentInjector {

    public Provider<FileListLoadCallback> loadCallbackProvider;

    public FragmentInjectorImpl(ServiceModule serviceModule, DialogHelper dialogHelper) {

        this.loadCallbackProvider = ScopedProvider.create(
                () -> new FileListLoadCallback(new FileLoader()));
    }

    @Override
    public void injectFileExplorerFragment(FileExplorerFragment instance) {

        instance.presenter = loadCallbackProvider.get();
    }
}
