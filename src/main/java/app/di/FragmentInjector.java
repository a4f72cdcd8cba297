/*
 * Declares injection of the file explorer fragment's presenter.
 */
package app.di;

import app.explorer.FileExplorerFragment;

public interface FragmentInjector {
    void injectFileExplorerFragment(FileExplorerFragment instance);
}
