package app.sync

import app.explorer.FileExplorerFragment
import app.explorer.FileExplorerView
import io.reactivex.functions.Function
import ru.talnelia.ui.filexlorer.FileExplorerActivity

/**
 * A confirmed file name from the explorer's "new file" dialog: the file is created in the
 * current folder and returned to the caller as the export target.
 */
class FileExportAction(
    private val activity: FileExplorerActivity,
    private val kind: Int,
    private val fragment: FileExplorerView<*>
) : Function<String, Unit> {
    override fun apply(name: String) {
        val explorer = fragment as FileExplorerFragment
        explorer.createFile(explorer.pathStack.peek().file, name) { file -> activity.returnSelectedFile(file) }
    }
}
