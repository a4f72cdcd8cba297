/*
 * Keeps an in-memory list of fine rows read through the fine DAO. New fines are added to the front
 * of the list and stored once in the database, and lookups are answered by bill id. The
 * constructor registers the single instance, takes the DAO from the DbManager and loads the list,
 * so addFine and buildFineObject see database contents from the start. The list can stay null if
 * loading fails, and the methods below handle that by treating it as empty or not found.
 */
package app.fines.store;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import db.dao.BaseDao;
import db.dao.FineDao;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.FineObject;

/**
 * Fine cache
 */
public final class FineCache {

    @Deprecated
    public final FineDao dao;
    public static volatile FineCache instance;

    @Deprecated
    public ArrayList<FineObject> cache;

    public FineCache(DbManager dbManager) {
        // Only the first instance may exist. instance is set before load runs, so it stays
        // registered even if loading fails.
        if (instance != null) {
            throw new RuntimeException("FineCache is not allowed being instantiated twice and more. As singleton only.");
        }
        instance = this;
        this.dao = dbManager.fineDao;
        load();
    }

    public void addFine(FineObject fine) {
        if (cache == null) cache = new ArrayList<>();
        int foundIndex = -1;
        if (cache != null) {
            for (int i = cache.size() - 1; i >= 0; i--) {
                final FineObject cached = cache.get(i);
                if (fine.equals(cached)) {
                    foundIndex = i;
                    break;
                }
            }
        }
        // A fine equal to a cached one is neither added again nor written. A new one goes to index
        // 0, and a failed database write is ignored, so the list can hold rows the database lacks.
        if (foundIndex == -1) {
            final ArrayList<FineObject> cache = this.cache;
            cache.add(0, fine);
            // try to save the fine to the database
            try {
                this.dao.insertIfAbsent(fine);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public FineObject buildFineObject(FineItem item, int visibility) {
        final FineObject fine = new FineObject();
        fine.setBillId(item.getBillId());
        int subId = 0;
        // A cache left null by a failed load starts empty, as in addFine. Without an equal
        // cached fine the sub id is 0.
        if (cache == null) cache = new ArrayList<>();
        for (int i = cache.size() - 1; i >= 0; i--) {
            final FineObject cached = cache.get(i);
            if (fine.equals(cached)) {
                subId = cached.getSub_id();
                break;
            }
        }
        fine.setSub_id(subId);
        fine.setVisibility(visibility);
        fine.setNotifDate(0);
        return fine;
    }

    @SuppressWarnings("WeakerAccess")
    public int indexOf(FineItem fine) {
        if (cache == null) {
            // nothing is found
            return -1;
        }
        int count = cache.size();
        int index = -1;
        for (int i = count - 1; i >= 0; i--) {
            final FineObject cached = cache.get(i);
            if (fine.getBillId().equals(cached.getBillId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isRemoved(FineItem item) {
        final int index = indexOf(item);
        // Removed only when found and its visibility is exactly 1.
        final boolean is = index >= 0 && index < cache.size();
        return is && cache.get(index).getVisibility() == 1;
    }

    public void load() {
        // Locking on this makes concurrent loads run one at a time. Any failure, including a query
        // result that is not an ArrayList, is swallowed and leaves cache as it was.
        synchronized (this) {
            // set in memory a reference to the current state of the database
            try {
                final BaseDao baseDao = this.dao;
                List list;
                try {
                    list = baseDao.dao.queryForAll();
                } catch (SQLException e) {
                    throw new DatabaseException(e);
                }
                this.cache = (ArrayList<FineObject>) list;
            } catch (Exception e) {
                // ignored
            }
        }
    }

}
