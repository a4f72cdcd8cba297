/*
 * Base for search-style fragments. It ties an optional presenter to the lifecycle: the view is set
 * in onActivityCreated, the presenter is attached and detached in onStart and onStop, and its
 * router is cleared in onDestroyView. It shows messages as short toasts and gives subclasses the
 * host activity's component holder. Static and instance helpers save the last searched garage
 * object's id and type to preferences, and open the fines list for a garage map that has its
 * required fields.
 */
package app.garage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.di.AppComponent;
import app.filetransfer.FileActions;
import app.fines.store.GarageHelper;
import app.mvp.BasePresenter;
import app.mvp.MessageView;
import app.provider.ValueProvider;

import analytics.AppPreferences;

import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.activity.BaseFragmentActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;
import timber.log.Timber;

public abstract class BaseSearchFragment extends Fragment implements MessageView {

    public FileActions navigator;

    @Override
    public final void onStart() {
        super.onStart();
        if (getStatePresenter() != null) {
            getStatePresenter().onAttach();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (getStatePresenter() != null) {
            getStatePresenter().onDetach();
        }
    }

    public abstract BasePresenter getStatePresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timber.tag applies only to the next log call, so the class name is logged under
        // LifeCycle.
        Timber.tag("LifeCycle");
        Timber.i(getClass().getSimpleName());
        this.navigator = FileActions.INSTANCE;
    }

    /**
     * The host must be a BaseFragmentActivity or the cast throws; a detached fragment has no
     * activity and fails here as well.
     */
    public final ValueProvider<AppComponent> getComponentHolder() {
        return ((BaseFragmentActivity) getActivity())
                .getComponentHolder();
    }

    @Override
    public void showMessage(final int resId) {
        Timber.d(getString(resId));
        Toast.makeText(
                getContext(),
                getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showText(final String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getStatePresenter() != null) {
            // This runs before onStart, so the presenter already has its view when onAttach is
            // called.
            getStatePresenter().view = this;
        }
    }

    /**
     * Only the presenter's router is cleared here; its view stays set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getStatePresenter() != null) {
            getStatePresenter().router = null;
        }
    }

    public abstract GarageObject getSelectedObject();

    public abstract void onSelectionChanged();

    /**
     * Uses the sub_id of the stored copy of go. A null go, no stored copy, or a sub_id of zero or
     * less saves nothing.
     */
    public static void rememberLastSearch(GarageHelper helper, GarageObject go) {
        if (go != null) {
            GarageObject saved = helper.garageDao.findExisting(go);
            int garageId;
            if (saved != null) {
                garageId = saved.getSub_id();
            } else {
                garageId = 0;
            }
            if (garageId > 0) {
                // Vehicle types write last_search_car_id and other types write
                // last_search_driver_id; last_search_type is written in both cases.
                if (GarageHelper.isVehicleType(go.getType())) {
                    AppPreferences.preferences.edit().putInt("last_search_car_id", garageId).apply();
                } else {
                    AppPreferences.preferences.edit().putInt("last_search_driver_id", garageId).apply();
                }
                AppPreferences.preferences.edit().putString("last_search_type", go.getType()).apply();
            }
        }
    }


    /**
     * Returns false and opens nothing when the map lacks the fields its type requires. Otherwise
     * it starts FinesListActivity with the whole map under extra_m. The type entry must be a
     * String or the cast throws.
     */
    public final boolean openFinesList(HashMap<String, Object> garageMap) {
        String garageType = (String) garageMap.get("type");
        if (GarageHelper.hasRequiredFields(garageType, garageMap)) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, FinesListActivity.class);
            intent.putExtra("extra_m", garageMap);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

}
