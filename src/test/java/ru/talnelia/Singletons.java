package ru.talnelia;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import app.fines.store.DbManager;
import app.fines.store.FineCache;
import app.fines.store.GarageHelper;
import app.fines.store.PayHistoryHelper;
import garage.GarageRepositoryDbImpl;

/**
 * Robolectric creates a new App for every test in one JVM, while the app's stores refuse a second
 * instance (one per process on a device): each test clears them when it ends, and the FileProvider
 * roots, which point into the ended test's directories, and the activities AppCompat keeps.
 */
final class Singletons {
    static void reset() {
        try { // FileProvider keeps each authority's roots, which lie in this test's own directories
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // and JobIntentService keeps each service's enqueuer, which holds the ended test's JobScheduler
            java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
            // and AppCompat's list of live activities, which a change of the night mode recreates
            java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((java.util.Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (DbManager.instance != null && DbManager.instance.dbHelper != null) {
            for (int i = 0; i < 10 && DbManager.instance.dbHelper.isOpen(); i++) {
                OpenHelperManager.releaseHelper();
            }
        }
        DbManager.instance = null;
        FineCache.instance = null;
        GarageHelper.instance = null;
        PayHistoryHelper.instance = null;
        GarageRepositoryDbImpl.Companion.setSInstance(null);
        Jobs.work.clear();
        app.tasks.PickerConfig.setSources(null); // the backup sources App registers: this test's stores
    }
}
