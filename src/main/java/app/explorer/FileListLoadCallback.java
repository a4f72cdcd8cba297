package app.explorer;

import java.io.File;
import java.util.List;

import app.mvp.BasePresenter;

import loader.FileLoader;

public final class FileListLoadCallback extends BasePresenter<FileLoadListener<List<File>>, FileListView<File>> {

    public final FileLoader provider;

    public FileListLoadCallback(FileLoader fileLoader) {
        this.provider = fileLoader;
    }

    @Override // app.mvp.BasePresenter
    public final void onAttach() {
    }

    /**
     * Attaching does nothing. Detaching disposes the loader's disposables, which this presenter
     * does not recreate.
     */
    @Override // app.mvp.BasePresenter
    public final void onDetach() {
        this.provider.disposables.dispose();
    }
}
