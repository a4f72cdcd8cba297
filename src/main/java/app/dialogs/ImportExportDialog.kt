package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.tasks.PickerConfig
import ru.talnelia.R
import ru.talnelia.transfer.DataType
import ru.talnelia.ui.activity.BaseDialog

/**
 * Lets the user choose the data types to export or import. Arguments: "extra_d" the types found in
 * the backup (import) or chosen last time (export), "extra_f" true for an import from a file, which
 * offers only the types in "extra_d" plus the append option, "extra_sa" true to check every offered
 * type. An export offers the types that have a registered source. OK passes the checked types to
 * the callback (possibly an empty set); cancel only closes the dialog.
 */
class ImportExportDialog : BaseDialog() {

    private val checkBoxes = LinkedHashMap<DataType, CheckBox>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_import_export, container, false)
        val args = requireArguments()
        val chosen = args.getSerializable("extra_d") as? Set<*> ?: emptySet<Any>()
        val fromFile = args.getBoolean("extra_f")
        val selectAll = args.getBoolean("extra_sa")

        val offered = if (fromFile) {
            DataType.values().filter { it in chosen && it != DataType.I_AM_RENEGADE_FLAG_APPEND }
        } else {
            PickerConfig.sources.orEmpty().map { it.dataType }.distinct().sortedBy { it.ordinal }
        }

        view.findViewById<TextView>(R.id.tv_title)!!
            .setText(if (fromFile) R.string.menu_item_import else R.string.menu_item_export)
        val typesLayout = view.findViewById<LinearLayout>(R.id.ll_data_types)!!
        for (type in offered) {
            addCheckBox(typesLayout, type, selectAll || type in chosen)
        }
        if (fromFile) {
            addCheckBox(
                typesLayout,
                DataType.I_AM_RENEGADE_FLAG_APPEND,
                DataType.I_AM_RENEGADE_FLAG_APPEND in chosen
            )
        }

        view.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener {
            val result = HashSet<DataType>()
            for ((type, checkBox) in checkBoxes) {
                if (checkBox.isChecked) {
                    result.add(type)
                }
            }
            @Suppress("UNCHECKED_CAST")
            (callback as BaseDialog.OnDialogCallback<DataType>?)?.onResult(result)
            dismiss()
        }
        view.findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
        return view
    }

    private fun addCheckBox(parent: LinearLayout, type: DataType, checked: Boolean) {
        val checkBox = CheckBox(parent.context)
        checkBox.setText(
            when (type) {
                DataType.PREFERENCES -> R.string.data_type_preferences
                DataType.GARAGE -> R.string.data_type_garage
                DataType.PAY_HISTORY -> R.string.data_type_pay_history
                DataType.I_AM_RENEGADE_FLAG_APPEND -> R.string.data_type_append
            }
        )
        checkBox.isChecked = checked
        parent.addView(checkBox)
        checkBoxes[type] = checkBox
    }
}
