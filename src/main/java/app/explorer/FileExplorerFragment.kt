/*
 * Lists one directory at a time in a RecyclerView and walks the file system with a stack of
 * visited folders. navigateTo pushes or pops that stack, clears the list, shows progress and has
 * the presenter's file loader load the target on the IO scheduler, observed on the main thread.
 * onResult takes a loaded list, sorts it, tags each entry with a type code, fills the adapter and
 * scrolls back to the position saved on the top stack entry. createFolder and createFile subscribe
 * in the same way, and every subscription is added to the loader's disposables. Injection in
 * onActivityCreated must run before any of these use the presenter.
 */
package app.explorer

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.di.FragmentInjector
import actions.FileExplorerConsumer
import app.garage.BaseSearchFragment
import app.mvp.BasePresenter
import app.provider.ValueProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.sync.ActionCallback
import app.sync.LoadCallback
import app.transport.store.LastRequestAndFileCallback
import app.transport.store.MultiCallback
import app.transport.store.PhotoAndFileCallback
import app.ui.BottomSpaceDecoration
import app.ui.StorageListAdapter
import java.io.File
import java.io.FileFilter
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.Stack
import javax.inject.Inject
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.ui.widget.MyRecyclerView

open class FileExplorerFragment : BaseSearchFragment(),
    FileLoadListener<@JvmSuppressWildcards List<File>>,
    FileExplorerView<File> {

    /**
     * Assigned in onViewCreated; the methods below dereference it with !!, so they need the view
     * to exist.
     */
    @JvmField
    var recyclerView: MyRecyclerView? = null
    @JvmField
    var adapter: FileListAdapter<FileItem, RecyclerView.ViewHolder>? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var emptyView: TextView? = null
    /**
     * The top entry is the current directory, and its state holds that folder's saved scroll
     * position. Nothing here clears the stack, so if it still holds entries when onActivityCreated
     * runs, the top folder is reopened.
     */
    @JvmField
    val pathStack = Stack<FileItem>()
    /**
     * Refreshed from the router's dialogState in onActivityCreated and onRefresh, then passed to
     * every load.
     */
    @JvmField
    var fileFilter: FileFilter? = null
    /**
     * Null until injection in onActivityCreated.
     */
    @Inject
    @JvmField
    var presenter: FileListPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView!!.setHasFixedSize(true)
        val listDividerHeight = resources.getDimensionPixelSize(R.dimen.fines_list_divider_height)
        val itemDecoration = BottomSpaceDecoration(listDividerHeight)
        recyclerView!!.addItemDecoration(itemDecoration)
        val itemAnimator: RecyclerView.ItemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        // Durations of 10 ms make list swaps look almost instant.
        itemAnimator.addDuration = 10
        itemAnimator.removeDuration = 10
        itemAnimator.moveDuration = 10
        itemAnimator.changeDuration = 10
        recyclerView!!.itemAnimator = itemAnimator
        progressBar = view.findViewById(R.id.progress_launch)
        emptyView = view.findViewById(R.id.tv_empty)
        // Stays hidden until onResult gets an empty listing.
        emptyView!!.visibility = View.GONE
        // The adapter starts with an empty list. AdapterCallback reads the host activity at this
        // point.
        adapter = FileListAdapter<FileItem, RecyclerView.ViewHolder>(
            requireContext(),
            ArrayList<FileItem>(),
            AdapterCallback(this)
        )

        recyclerView!!.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        ((requireActivity() as ValueProvider<*>).provide() as FragmentInjector).injectFileExplorerFragment(this)

        // Injection comes before the super call and before any use of presenter, which is still
        // null until then.
        super.onActivityCreated(savedInstanceState)

        // The host activity must implement FileExplorerRouter, or this cast throws.
        presenter!!.router = requireActivity() as FileExplorerRouter<File>
        fileFilter = presenter!!.router.dialogState
        // With an empty stack the root "/" is opened. As a directory it gets pushed, and the load
        // is forced because the stack was empty. With a non-empty stack the top folder is reloaded
        // with updateHistory true, so nothing is pushed.
        navigateTo(
            if (pathStack.isEmpty()) File(File.separator) else pathStack.peek().file,
            !pathStack.isEmpty()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Creates the named folder inside the current top directory. peek throws if the stack is
     * empty.
     */
    override fun createFolder(name: String) {
        val presenter = this.presenter!!
        val directory = pathStack.peek().file
        val callback = FileOpenCallback(this)
        presenter.view.showProgress()
        @Suppress("UNCHECKED_CAST")
        val onSuccess = ActionCallback(presenter, 2, callback) as io.reactivex.functions.Consumer<in File>
        val onError = LoadCallback(4, presenter)
        val interactor = presenter.fileLoader
        val observer = interactor.repository.createFolder(directory, name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        interactor.disposables.add(observer)
    }

    override fun onRefresh() {
        fileFilter = presenter!!.router.dialogState
        // At the root "/" nothing is reloaded; any other top folder is reloaded and forced.
        if (pathStack.peek().file.path != File.separator) {
            navigateTo(pathStack.peek().file, true)
        }
    }

    override fun openFile(file: File?): Boolean {
        // Passing null steps back to the parent folder; see navigateTo.
        return navigateTo(file, false)
    }

    /**
     * Null target: pops the stack and reloads the new top, or returns false if nothing is left.
     * Directory with updateHistory false: saves the current scroll position and pushes the target.
     * Any other target is loaded without changing the stack. For example, a stack of / and /sdcard
     * with null gives a pop and a load of /, and a second null returns false.
     */
    fun navigateTo(file: File?, updateHistory: Boolean): Boolean {
        var target = file
        recyclerView!!.stopNestedScroll()
        recyclerView!!.stopScroll()

        // Computed before any push or pop, so a first visit with an empty stack is always forced.
        val forceLoad = updateHistory || pathStack.isEmpty()

        when {
            target == null -> {
                if (!pathStack.isEmpty()) {
                    pathStack.pop()
                }

                if (pathStack.isEmpty()) return false

                val parent = pathStack.peek()
                target = parent.file
            }
            // On entering a directory, the folder being left stores its first visible position in
            // state. On stack entries that field holds a scroll position, while on list
            // items it holds a type code.
            !updateHistory && target.isDirectory -> {
                if (!pathStack.isEmpty()) {
                    // Remember the scroll position of the folder being left
                    val currentFile = pathStack.peek()
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
                    val firstVisibleItem: Int = when (val layoutManager = this.recyclerView?.layoutManager) {
                        is LinearLayoutManager -> {
                            layoutManager.findFirstVisibleItemPosition()
                        }
                        is StaggeredGridLayoutManager -> {
                            // Each span's first visible position is taken and the smallest is
                            // kept.
                            val spanCount = layoutManager.spanCount
                            // With null, the layout manager allocates a new array with one slot
                            // per span.
                            val positions = layoutManager.findFirstVisibleItemPositions(null)
                            val intoList = ArrayList<Int>()
                            for (i in 0 until spanCount) {
                                intoList.add(positions[i])
                            }
                            Collections.min(intoList)
                        }
                        else -> {
                            // Any other layout manager stores NO_POSITION, which is -1.
                            RecyclerView.NO_POSITION
                        }
                    }
                    currentFile.state = firstVisibleItem
                }
                pathStack.push(FileItem(target))
            }
        }
        // Clearing first means old entries do not stay visible while the new load runs.
        setItems(Collections.emptyList())
        val presenter = this.presenter!!
        val fileFilter = this.fileFilter
        presenter.view.showProgress()
        val onSuccess = FileExplorerConsumer(7, presenter)
        val onError = MultiCallback(6, presenter)
        val interactor = presenter.fileLoader
        val observer = interactor.repository.loadFiles(target, fileFilter, forceLoad)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        interactor.disposables.add(observer)
        // True whenever a load has been started.
        return true
    }

    override fun getSelectedObject(): GarageObject? {
        return null
    }

    override fun onSelectionChanged() {}

    /**
     * Replaces the adapter's items and signals a change over the larger of the old and new counts.
     * For example, 5 old items and 2 new ones notify positions 0 to 4.
     */
    fun setItems(items: List<FileItem>) {
        val prevCount = adapter!!.itemCount
        adapter!!.items = items
        adapter!!.notifyItemRangeChanged(0, Math.max(prevCount, items.size))
    }

    override fun showProgress() {
        progressBar!!.visibility = View.VISIBLE
    }

    override fun getStatePresenter(): BasePresenter<*, *> = presenter!!

    /**
     * Name of the current top folder, or null before anything has been opened.
     */
    override fun getPath(): String? = if (pathStack.isEmpty()) null else pathStack.peek().file.name

    /**
     * The list is sorted in place, so it must be mutable; an unmodifiable list would throw on
     * sort.
     */
    override fun onResult(result: List<File>) {
        val files = result as MutableList<File>
        var hasFiles = !files.isEmpty()
        if (!hasFiles) {
            emptyView!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            emptyView!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
        }

        if (!hasFiles) {
            setItems(Collections.emptyList())
        } else {
            Collections.sort(files, FileComparator())
            // A stack of one entry means the listing is the root, so entries get volume codes
            // instead of folder or file codes.
            val isAtRoot = pathStack.size == 1

            // Root entries: 2 internal storage, 3 other volume, 4 USB; others: 0 folder, 1 file, 5 .sob file
            val sortedFiles = LinkedList<FileItem>()
            for (file in files) {
                val fileItem = FileItem(file)
                if (isAtRoot) {
                    fileItem.state = 3
                    // Code 2 applies only to the primary external storage path, and only when that
                    // storage is not removable.
                    if (file.absolutePath == Environment.getExternalStorageDirectory()
                            .absolutePath && !Environment.isExternalStorageRemovable()
                    ) {
                        fileItem.state = 2
                    }
                    // This check comes last, so a name starting with "usb" gets code 4 even if it
                    // also matched code 2.
                    if (file.name.startsWith("usb")) {
                        fileItem.state = 4
                    }
                } else {
                    val isSOB = !file.isDirectory && file.name.endsWith(".sob")
                    fileItem.state = if (isSOB) 5 else if (file.isDirectory) 0 else 1
                }
                sortedFiles.add(fileItem)
            }
            setItems(sortedFiles)
        }

        // Restores the position saved when this folder was left, capped at the item count. For
        // example, a saved 40 with 12 items becomes 12.
        var firstVisibleItem: Int = pathStack.peek().state
        val itemCount: Int = adapter!!.itemCount
        if (firstVisibleItem > itemCount) {
            firstVisibleItem = itemCount
        }

        // Posted so the scroll runs after the RecyclerView has handled the new items.
        recyclerView!!.post(ScrollToPositionTask(this, firstVisibleItem))
        // The router is not refreshed at root level.
        if (pathStack.size != 1) {
            presenter!!.router.refresh()
        }
    }

    override fun onFinish() {
        progressBar!!.visibility = View.GONE
    }

    /**
     * Same flow as createFolder, but it works on object_ and action directly and does not touch
     * the stack. The error handler also gets object_ and action.
     */
    override fun createFile(object_: File, action: String, onResult: ((File) -> Unit)?) {
        val presenter = this.presenter!!
        presenter.view.showProgress()
        @Suppress("UNCHECKED_CAST")
        val onSuccess = PhotoAndFileCallback(presenter, 2, onResult) as io.reactivex.functions.Consumer<in File>
        val onError = LastRequestAndFileCallback(presenter, object_, action, 2)
        val interactor = presenter.fileLoader
        val observer = interactor.repository.createFile(object_, action)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        interactor.disposables.add(observer)
    }

    override fun showText(text: String?) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(text: Int) {
        Toast.makeText(requireContext(), getString(text), Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filexplorer, container, false)
    }

    /**
     * Passes list clicks on to the hosting FileExplorerRouter, held weakly.
     */
    class AdapterCallback(owner: FileExplorerFragment) : StorageListAdapter.ItemListener<FileItem> {
        /**
         * Read once when the adapter is built in onViewCreated. The as? cast gives a null referent
         * if there is no activity or it is not a router.
         */
        @JvmField
        val listenerRef = java.lang.ref.WeakReference(owner.activity as? FileExplorerRouter<*>)
    }

}
