package app.filetransfer

import androidx.appcompat.app.AppCompatActivity
import app.tasks.LambdaConsumer
import app.tasks.LambdaFunction
import app.tasks.MultiTaskCallable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.talnelia.transfer.DataType
import ru.talnelia.ui.activity.BaseDialog
import java.io.File

/**
 * Runs when the import dialog closes with a choice: restores the chosen data types from the backup
 * file in the background (images go to the folder mp), then reports through ImportSuccessHandler or
 * ImportErrorHandler. A null result (cancel) does nothing.
 */
class ImportDialogCallback(
    private val activity: AppCompatActivity,
    private val file: File,
    private val mp: String?
) : BaseDialog.OnDialogCallback<DataType> {

    override fun onResult(result: HashSet<DataType>?) {
        if (result == null) {
            return
        }
        Single.fromCallable(MultiTaskCallable(result, file, mp))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LambdaConsumer(3, ImportSuccessHandler(activity)),
                LambdaFunction(2, ImportErrorHandler(activity))
            )
    }
}
