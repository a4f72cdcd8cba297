/*
 * Keeps the payment history table and an in-memory copy of its rows, and serves them as a
 * PaymentDataSource that exports and restores the history as a JSON array of string fields. The
 * constructor records the single allowed instance, takes the payment DAO from the DbManager and
 * fills the cache with reload. getItems writes each row under the same keys that toPayObject
 * reads, and restoreItems passes every parsed object through toPayObject into save, after deleting
 * all stored rows when not merging. save uses the cache to choose between insert and update, and
 * every path through it ends in reload, which re-reads the table newest sub_id first.
 */
package app.fines.store;

import db.dao.PayDao;

import app.payment.data.PaymentDataSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.PayObject;
import ru.talnelia.transfer.DataType;

import app.tasks.PathResolver;

public final class PayHistoryHelper implements PaymentDataSource {

    @Deprecated
    public static volatile PayHistoryHelper instance;
    @Deprecated
    public final PayDao store;
    /**
     * Payments in descending sub_id order as last read by reload; save edits it in place just
     * before reloading. It stays null until a reload succeeds.
     */
    @Deprecated
    public ArrayList<PayObject> cache;
    /**
     * Reported as the export format version; it is separate from the database schema version that
     * matchesVersion checks.
     */
    public int historyVersion = 4;

    /**
     * Throws on a second construction because instance stays set once assigned. store must be
     * assigned before reload, which queries it.
     */
    public PayHistoryHelper(DbManager dbManager) {
        if (instance != null) {
            throw new RuntimeException("PayHistoryHelper is not allowed being instantiated twice and more. As singleton only.");
        }

        instance = this;
        store = dbManager.payDao;
        reload();
    }

    /**
     * Each field is read by its JSON key, with resultUrl taken from resUrl. An absent key leaves
     * that field null, and a non-String value throws ClassCastException.
     */
    public static PayObject toPayObject(HashMap fields) {
        PayObject payObj = new PayObject();

        payObj.setBillId((String) fields.get("billId"));
        payObj.setFineDate((String) fields.get("fineDate"));
        payObj.setSum((String) fields.get("sum"));
        payObj.setFirst((String) fields.get("first"));
        payObj.setLast((String) fields.get("last"));
        payObj.setMiddle((String) fields.get("middle"));
        payObj.setPayDate((String) fields.get("payDate"));
        payObj.setId((String) fields.get("id"));
        payObj.setKey((String) fields.get("key"));
        payObj.setResultUrl((String) fields.get("resUrl"));
        payObj.setInfoUrl((String) fields.get("infoUrl"));
        return payObj;
    }

    @Override
    public final int getFormatVersion() {
        return historyVersion;
    }

    /**
     * Compares against the schema version of the open database, not against historyVersion.
     */
    @Override
    public final boolean matchesVersion(long version) {
        return getDbVersion() == version;
    }

    /**
     * No files accompany this data type; the whole history travels in the JSON items.
     */
    @Override
    public final Set<String> getFilePaths() {
        return Collections.emptySet();
    }

    @Override
    public final DataType getDataType() {
        return DataType.PAY_HISTORY;
    }

    @Override
    public final long getDbVersion() {
        return store.helper.getReadableDatabase().getVersion();
    }

    /**
     * Returns false on a database error while listing rows or on malformed JSON. Objects saved
     * before a JSON error stay saved.
     */
    @Override
    public final boolean restoreItems(final JSONArray array, final boolean merge, final PathResolver resolver) {
        try {
            // Rows are deleted before the array is read, so a non-merge restore of a malformed
            // array still leaves the table emptied.
            if (!merge) {
                // Without merging, every stored payment is dropped before the received ones are saved.
                try {
                    List<PayObject> list;
                    try {
                        list = store.dao.queryForAll();
                    } catch (SQLException e) {
                        throw new DatabaseException(e);
                    }
                    // Each row leaves both cache and table, and the cache is reloaded after every
                    // deletion. A failure on one row is ignored and the loop moves to the next.
                    for (PayObject payObj : list) {
                        try {
                            cache.remove(payObj);
                            store.delete(payObj);
                            reload();
                        } catch (Exception ignore) {
                        }
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            for (int n = 0; n < array.length(); n++) {
                HashMap<String, String> map = new HashMap();
                JSONObject obj = array.getJSONObject(n);

                Iterator i = obj.keys();
                while (i.hasNext()) {
                    Object key = i.next();
                    map.put((String) key, obj.getString((String) key));
                }
                // With replace true, an imported payment matching a cached one by bill id, fine
                // date and id overwrites it and keeps its sub_id.
                save(toPayObject(map), true);
            }

            return true;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Rows come newest sub_id first, and null fields become empty strings. The keys match
     * toPayObject, so the output can be read back. A database error fails the export.
     */
    @Override
    public final JSONArray getItems() {
        JSONArray jsonArray = new JSONArray();
        List<PayObject> collection;
        try {
            try {
                collection = store.dao.queryBuilder().orderBy("sub_id", false).query();
            } catch (SQLException e) {
                throw new DatabaseException(e);
            }
        } catch (DatabaseException e) {
            throw new RuntimeException(e);
        }
        HashMap<String, String> map;
        for (PayObject payObj : collection) {
            // A fresh map per row, and every key is put unconditionally, so each exported object
            // carries all eleven keys.
            map = new LinkedHashMap();
            String value = payObj.getBillId();
            if (value == null) {
                value = "";
            }
            map.put("billId", value);
            value = payObj.getFineDate();
            if (value == null) {
                value = "";
            }
            map.put("fineDate", value);
            value = payObj.getSum();
            if (value == null) {
                value = "";
            }
            map.put("sum", value);
            value = payObj.getFirst();
            if (value == null) {
                value = "";
            }
            map.put("first", value);
            value = payObj.getLast();
            if (value == null) {
                value = "";
            }
            map.put("last", value);
            value = payObj.getMiddle();
            if (value == null) {
                value = "";
            }
            map.put("middle", value);
            value = payObj.getPayDate();
            if (value == null) {
                value = "";
            }
            map.put("payDate", value);
            value = payObj.getId();
            if (value == null) {
                value = "";
            }
            map.put("id", value);
            value = payObj.getKey();
            if (value == null) {
                value = "";
            }
            map.put("key", value);
            value = payObj.getResultUrl();
            if (value == null) {
                value = "";
            }
            map.put("resUrl", value);
            value = payObj.getInfoUrl();
            if (value == null) {
                value = "";
            }
            map.put("infoUrl", value);
            jsonArray.put(new JSONObject(map));
        }
        return jsonArray;
    }

    /**
     * Returns the result of insertIfAbsent or update. It returns 0 when a match exists and replace
     * is false, or when the lookup or the database write throws.
     */
    public final int save(PayObject payObject, boolean replace) {
        // cache is still null here if every reload so far has failed.
        if (this.cache == null) {
            this.cache = new ArrayList<>();
        }
        int result = 0;
        int foundIndex = -1;
        try {
            // Looks for a cached entry with the same bill, fine date and id.
            if (this.cache != null) {
                // Scans from the end, which holds the lowest sub_id, so the oldest match wins.
                // With sub_ids [7, 5, 2] and matches at 5 and 2, index 2 (sub_id 2) is chosen.
                for (int index = this.cache.size() - 1;
                     index >= 0; index--) {
                    PayObject cached = this.cache.get(index);

                    // A null bill id, fine date or id on the incoming object throws here. The
                    // catch then reloads and returns 0 without saving, which is what happens to a
                    // restored object lacking one of those keys.
                    if (payObject.getBillId().equals(cached.getBillId()) && payObject.getFineDate().equals(cached.getFineDate()) && payObject.getId().equals(cached.getId())) {
                        foundIndex = index;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            reload();
            return result;
        }
        try {
            if (foundIndex == -1) {
                // New entries go to index 0 to keep the newest-first order until reload replaces
                // the list.
                this.cache.add(0, payObject);
                result = this.store.insertIfAbsent(payObject);
            } else if (replace) {
                // Carries over the existing row's sub_id so the update applies to that stored row.
                payObject.setSub_id(this.cache.get(foundIndex).getSub_id());
                this.cache.set(foundIndex, payObject);
                try {
                    result = this.store.dao.update(payObject);
                } catch (SQLException e) {
                    throw new DatabaseException(e);
                }
            }
        } catch (Exception ignore) {
        }
        // Errors from insert or update are swallowed above; this reload replaces the in-memory
        // edits with what the table actually holds.
        reload();
        return result;
    }

    /**
     * Replaces the cache with all rows ordered by sub_id descending. On a query failure the empty
     * list cannot be cast to ArrayList, so that exception is swallowed and the previous cache
     * stays.
     */
    public final void reload() {
        // Holds the instance lock across both the query and the swap of the list.
        synchronized (this) {
            try {
                List<PayObject> list;
                try {
                    try {
                        list = store.dao.queryBuilder().orderBy("sub_id", false).query();
                    } catch (SQLException e) {
                        throw new DatabaseException(e);
                    }
                } catch (DatabaseException e) {
                    list = Collections.emptyList();
                }
                this.cache = (ArrayList<PayObject>) list;
            } catch (Exception ignore) {
            }
        }
    }

}
