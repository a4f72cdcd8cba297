package app.di;

import java.util.Objects;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import db.DbHelper;

import ru.talnelia.ui.fine.search.SearchActivity;
import app.search.SearchFragment;
import app.fines.store.DbManager;
import app.fines.store.GarageHelper;

public final class SearchInjectorImpl implements SearchInjector {
    public final AppComponent component;

    public SearchInjectorImpl(AppComponent component) {
        this.component = component;
    }

    /**
     * Not in SearchInjector. Only the DbManager is stored; the deep link manager is fetched and
     * checked but not kept.
     */
    public void injectSearchActivity(SearchActivity instance) {

        AppComponent component = this.component;

        DbManager dbManager = component.getDbManager();
        Objects.requireNonNull(dbManager);
        instance.dbManager = dbManager;
        // The activity is one more user of the shared helper: its onDestroy releases one, so the
        // database stays open for the DbManager when the activity is recreated.
        OpenHelperManager.getHelper(instance, DbHelper.class);

        Objects.requireNonNull(component.getDeepLinkManager());
    }

    @Override
    public void injectSearchFragment(SearchFragment instance) {

        GarageHelper garageHelper = component.getGarageHelper();
        Objects.requireNonNull(garageHelper);
        instance.garageRepo = garageHelper;
    }
}
