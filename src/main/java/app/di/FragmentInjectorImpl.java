package app.di;

import androidx.appcompat.app.b0_2;

import adapters.ProviderAdapter;
import app.explorer.FileExplorerFragment;
import app.explorer.FileListLoadCallback;
import inject.InstanceProvider;
import scope.ScopedProvider;
import services.ServiceModule;
import util.DialogHelper;

/**
 * Builds its single provider in the constructor. dialogHelper reaches that provider only through
 * the b0_2 factory and the ProviderAdapter around it.
 */
public final class FragmentInjectorImpl implements FragmentInjector {

    public InstanceProvider<FileListLoadCallback> loadCallbackProvider;

    public FragmentInjectorImpl(ServiceModule serviceModule, DialogHelper dialogHelper) {

        b0_2 dialogFactory = new b0_2(5, dialogHelper);
        ProviderAdapter dialogAdapter = new ProviderAdapter(dialogFactory, 0);
        this.loadCallbackProvider = ScopedProvider.create(
                new androidx.appcompat.widget.i_2(serviceModule, dialogAdapter));
    }

    @Override
    public void injectFileExplorerFragment(FileExplorerFragment instance) {

        instance.presenter = loadCallbackProvider.get();
    }
}
