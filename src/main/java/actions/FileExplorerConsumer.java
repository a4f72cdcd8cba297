package actions;

import java.io.File;
import java.util.List;

import app.explorer.FileExplorerFragment;
import app.explorer.FileListPresenter;
import app.explorer.FileLoadListener;
import io.reactivex.functions.Consumer;

/**
 * Consumer of the built-in file explorer; kind tells how target and the value are read.
 * Kind 6: a confirmed folder name, created in the explorer's current folder.
 * Kind 7: a loaded file list, shown by the explorer.
 */
public final class FileExplorerConsumer implements Consumer<Object> {

    public final int kind;
    public final Object target;

    public FileExplorerConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 6: {
                ((FileExplorerFragment) target).createFolder((String) o);
                return;
            }
            default: {
                FileListPresenter presenter = (FileListPresenter) target;
                FileLoadListener<List<File>> view = presenter.view;
                view.onFinish();
                view.onResult((List<File>) o);
                return;
            }
        }
    }
}
