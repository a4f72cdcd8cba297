/*
 * Shows a garage item form for search with a custom keyboard. onCreate takes the object and type
 * from the arguments, or builds a fresh object from a string map and sets mode 3. onCreateView
 * picks a layout from the mode and the night setting. onViewCreated binds and fills the fields,
 * then gives each number and document field a KeyboardFocusListener tied to a keyboard found up
 * the view tree. The presenter, selection and button hooks do nothing.
 */
package app.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import app.fines.store.GarageHelper
import app.garage.GarageItemForm
import app.mvp.BasePresenter
import app.mvp.EmptyPresenter
import com.android.inputmethodservice.KeyboardView
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.feature_keyboard.MyKeyboardView
import ru.talnelia.ui.widget.WatchedEditText

/**
 * Фрагмент элемента поиска с собственной клавиатурой для полей номеров
 */
class SearchItemFragment : GarageItemForm() {

    override fun getStatePresenter(): BasePresenter<*, *> = EmptyPresenter()

    override fun onSelectionChanged() {}

    override fun getSelectedObject(): GarageObject? = garageObject

    override fun refreshButtons() {}

    /**
     * The shown page re-evaluates the search button each time it resumes.
     */
    override fun onResume() {
        super.onResume()
        sharedListener?.let { it.updateSearchButton() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both garageObject and garageType end up null here, which sends
        // control into the build branch below.
        garageObject = arguments?.getParcelable("extra_go")
        garageType = arguments?.getString("extra_f")
        mode = MODE_SEARCH
        if (garageObject == null) {
            // A non-empty "type" in the map overrides extra_f; with no map at all, newObjectType
            // is garageType and a null map is passed to the builder.
            val newObjectPayload = arguments?.getSerializable("extra_m") as Map<String?, String>?
            val newObjectType = if (TextUtils.isEmpty(newObjectPayload?.get("type"))) garageType else newObjectPayload!!["type"]
            garageObject = GarageHelper.buildGarageObject(newObjectType, newObjectPayload as MutableMap<String?, String?>?)
            // The type is re-read from the built object, so garageType matches what was actually
            // built.
            garageType = garageObject!!.getType()
            mode = 3
        }
        // Ensures garageType is set even when "extra_f" was absent.
        if (garageType == null) garageType = garageObject!!.getType()
    }

    /**
     * Only MODE_SEARCH gets the view layout, so mode 3 objects get an edit layout. The night check
     * reads the app-wide default, so MODE_NIGHT_FOLLOW_SYSTEM gives the day layout even on a dark
     * system.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = when {
        mode == MODE_SEARCH -> inflater.inflate(R.layout.fragment_search_item_view, container, false)
        // 2 selects the night layout
        AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES -> inflater.inflate(R.layout.fragment_search_item_edit_night, container, false)
        else -> inflater.inflate(R.layout.fragment_search_item_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)

        // Keyboards are attached after these steps, so each new listener captures whatever focus
        // listener the field holds by then.
        initNumberFields()
        updateFromModel()

        // Number plate fields use the plate layout of the custom keyboard
        attachKeyboard(carNumber1Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(carNumber2Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(carNumber3Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(carRegionField, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(motoNumber1Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(motoNumber2Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(motoRegionField, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(taxiNumber1Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(taxiNumber2Field, KeyboardView.EditorType.NUMBER_PLATE)
        attachKeyboard(taxiRegionField, KeyboardView.EditorType.NUMBER_PLATE)
        // Document field uses the document layout
        attachKeyboard(documentField, KeyboardView.EditorType.DOCUMENT)
    }

    /**
     * Does nothing when the field is absent or no tagged container, screenRoot or kvKeyboard is
     * found. It reads the fragment's view, so it only works after onCreateView.
     */
    fun attachKeyboard(field: WatchedEditText?, type: KeyboardView.EditorType) {
        if (field == null) return
        val container = findKeyboardContainer(view as? ViewGroup) ?: return
        val keyboardRoot = container.findViewById<ViewGroup>(R.id.screenRoot) ?: return
        val keyboardView = container.findViewById<MyKeyboardView>(R.id.kvKeyboard) ?: return
        val prev = field.getOnFocusChangeListener()
        field.setOnFocusChangeListener(
            KeyboardFocusListener(
                keyboardRoot,
                keyboardView,
                field,
                type,
                prev,
                this
            )
        )
    }

    /**
     * Walks up from [root] to the first view group holding the keyboard view tagged "KeyboardView".
     */
    fun findKeyboardContainer(root: ViewGroup?): ViewGroup? {
        var parent = root
        while (parent != null) {
            // findViewById searches the whole subtree, so the nearest level, starting at root,
            // whose first kvKeyboard is tagged wins; an untagged first match sends the search one
            // level up.
            if (parent.findViewById<MyKeyboardView>(R.id.kvKeyboard)?.tag == "KeyboardView") return parent
            parent = parent.parent as? ViewGroup
        }
        return null
    }

    companion object {
        const val MODE_SEARCH = 0
    }
}
