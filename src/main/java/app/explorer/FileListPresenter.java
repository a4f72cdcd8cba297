/*
 * Presenter that pairs a file-loading view with a file explorer router around a FileLoader.
 * Attaching does nothing. Detaching disposes the loader's disposables, so pending loads are
 * stopped when the view goes away.
 */
package app.explorer;

import java.io.File;
import java.util.List;

import app.mvp.BasePresenter;

import loader.FileLoader;

public final class FileListPresenter extends BasePresenter<FileLoadListener<List<File>>, FileExplorerRouter<File>> {

    public final FileLoader fileLoader;

    public FileListPresenter(FileLoader fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override // app.mvp.BasePresenter
    public final void onAttach() {
    }

    @Override // app.mvp.BasePresenter
    public final void onDetach() {
        this.fileLoader.disposables.dispose();
    }
}
