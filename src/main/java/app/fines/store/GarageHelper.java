/*
 * Converts garage entries between string-keyed maps, JSON and GarageObject rows, and serves them
 * as a PaymentDataSource. getItems exports every row as JSON, getFilePaths lists their image
 * files, and restoreItems reads such JSON back through the repository. The constructor registers
 * the single instance and keeps two things: the GarageRepository used by restoreItems, and the
 * GarageDao taken from DbManager, which the other database methods use. save and delete notify
 * Observable observers only when exactly one row changed.
 */
package app.fines.store;

import android.text.TextUtils;

import app.payment.data.PaymentDataSource;
import app.tasks.PathResolver;
import db.dao.GarageDao;
import files.FileUtils;
import garage.GarageRepository;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.transfer.DataType;

/**
 * Garage helper
 */
public final class GarageHelper extends Observable implements PaymentDataSource {

    public static volatile GarageHelper instance;
    @Deprecated
    public final GarageDao garageDao;
    public final GarageRepository store;
    /**
     * Returned by getFormatVersion.
     */
    public int version = 2;

    public GarageHelper(DbManager dbManager, GarageRepository store) {
        // A second construction throws. instance is assigned before the fields, so it stays
        // registered even if reading dbManager.garageDao fails.
        if (instance != null) {
            throw new RuntimeException("GarageHelper is not allowed being instantiated twice and more. As singleton only.");
        }
        instance = this;
        this.store = store;
        this.garageDao = dbManager.garageDao;
    }

    /**
     * Each map is rebuilt from its own type key with buildGarageObject, so keys that type does not
     * use are never set before the comparison. A null map on either side gives false.
     */
    public static boolean isSameGarageObject(Map<String, Object> val1, Map<String, Object> val2) {
        if (val1 != null && val2 != null) {
            final String type1 = (String) val1.get("type");
            final String type2 = (String) val2.get("type");
            final GarageObject object1 = buildGarageObject(type1, val1);
            final GarageObject object2 = buildGarageObject(type2, val2);
            return object1.equals(object2, true);
        } else {
            return false;
        }
    }

    public static GarageObject createByType(String type) {
        final GarageObject object = new GarageObject();
        object.setType(type);
        return object;
    }

    /**
     * Copies name, type and every document key whatever the type. It reads the same keys that
     * getItems writes for each row, apart from image, which restoreItems handles.
     */
    public static GarageObject fromMap(HashMap map) {
        final GarageObject object = new GarageObject();
        object.setCarName((String) map.get("name"));
        object.setType((String) map.get("type"));
        object.setCarNumber((String) map.get("num"));
        object.setCarRegion((String) map.get("reg"));
        object.setCarDocument((String) map.get("sts"));
        object.setDriverDocument((String) map.get("vu"));
        return object;
    }

    // builds a garage object of the given type from the map values
    public static GarageObject buildGarageObject(String type, Map values) {
        final GarageObject garageObject = new GarageObject();
        garageObject.setType(type);
        if (values != null) {
            // type must not be null when values is non-null, because a switch on a null String
            // throws NullPointerException. An unknown type sets only the type and last-request
            // fields. For example, type inn with inn=123 stores 123 in the driver document field,
            // while uin and post both fill the post number.
            switch (type) {
                case "driver":
                    garageObject.setDriverDocument((String) values.get("vu"));
                    break;
                case "car":
                case "moto":
                case "taxi":
                    garageObject.setCarNumber((String) values.get("num"));
                    garageObject.setCarRegion((String) values.get("reg"));
                    garageObject.setCarDocument((String) values.get("sts"));
                    break;
                case "inn":
                    garageObject.setDriverDocument((String) values.get("inn"));
                    break;
                case "uin":
                    garageObject.setPostNumber((String) values.get("uin"));
                    break;
                case "post":
                    garageObject.setPostNumber((String) values.get("post"));
                    break;
                default:
                    break;
            }
            // The last-request keys are copied for every type when present. lrt must hold a Long,
            // or the cast throws ClassCastException.
            if (values.containsKey("lrq")) {
                garageObject.setLastRequest((String) values.get("lrq"));
            }
            if (values.containsKey("lrt")) {
                garageObject.setLastRequestTime((Long) values.get("lrt"));
            }
            if (values.containsKey("lrqe")) {
                garageObject.setLastRequestError((String) values.get("lrqe"));
            }
        }
        return garageObject;
    }

    @SuppressWarnings("WeakerAccess")
    public static LinkedHashMap toMap(GarageObject obj) {
        final LinkedHashMap map   = new LinkedHashMap();
        map.put("id", obj.getSub_id());
        map.put("type", obj.getType());
        map.put("num", obj.getCarNumber());
        map.put("reg", obj.getCarRegion());
        map.put("sts", obj.getCarDocument());
        map.put("vu", obj.getDriverDocument());
        map.put("post", obj.getPostNumber());
        map.put("inn", obj.getDriverDocument());
        map.put("uin", obj.getPostNumber());
        return map;
    }

    public static JSONObject toJson(GarageObject gItem) throws JSONException {
        // vehicles and INN use document type 0, all others 1
        int docType = 1;
        final JSONObject obj = new JSONObject();
        // For example, a car row gives docType 0 with the car document as docNumber, and a uin row
        // gives docType 1 with the post number.
        if (isVehicleType(gItem.getType())) {
            docType = 0;
        } else if ("inn".equals(gItem.getType())) {
            docType = 0;
        }
        obj.put("docType", docType);
        final String docNumber;
        // For inn this is the INN and for a driver the licence; for uin and post it is the post number.
        if (isVehicleType(gItem.getType())) {
            docNumber = gItem.getCarDocument();
        } else if ("inn".equals(gItem.getType()) || "driver".equals(gItem.getType())) {
            docNumber = gItem.getDriverDocument();
        } else {
            docNumber = gItem.getPostNumber();
        }
        // Null text fields become empty strings, so every key is always present, and hasPhoto is
        // sent as 1 or 0.
        obj.put("docNumber", docNumber == null ? "" : docNumber);
        final String carNumber = gItem.getCarNumber();
        obj.put("carNumber", carNumber == null ? "" : carNumber);
        final String carRegion = gItem.getCarRegion();
        obj.put("carRegion", carRegion == null ? "" : carRegion);
        obj.put("hasPhoto", gItem.hasPhoto() ? 1 : 0);
        return obj;
    }

    /**
     * Returns true only when the map's own type is non-empty, equals type, and that type's
     * required keys are non-empty; a car, moto or taxi needs num, reg and sts. The
     * non-short-circuit & evaluates all three checks, but the result is the same as with &&. A
     * null type throws once the map has a non-empty type.
     */
    public static boolean hasRequiredFields(final String type, final Map val) {
        if (val != null) {
            final String valType = (String) val.get("type");
            if (!TextUtils.isEmpty(valType) && type.equals(valType)) {
                switch (type) {
                    case "driver":
                        return !TextUtils.isEmpty((String) val.get("vu"));
                    case "car":
                    case "moto":
                    case "taxi":
                        return !TextUtils.isEmpty((String) val.get("num"))
                                & !TextUtils.isEmpty((String) val.get("reg"))
                                & !TextUtils.isEmpty((String) val.get("sts"));
                    case "inn":
                        return !TextUtils.isEmpty((String) val.get("inn"));
                    case "uin":
                        return !TextUtils.isEmpty((String) val.get("uin"));
                    case "post":
                        return !TextUtils.isEmpty((String) val.get("post"));
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isVehicleType(String type) {
        return "car".equals(type) || "moto".equals(type) || "taxi".equals(type);
    }

    /**
     * val must be non-null, and a missing or non-vehicle type gives false.
     */
    public static boolean isVehicle(Map<String, Object> val) {
        final String type = (String)val.get("type");
        return isVehicleType(type);
    }

    public static boolean isDriver(Map<String, Object> val) {
        final String type = (String)val.get("type");
        return "driver".equals(type);
    }

    @Override
    public int getFormatVersion() {
        return version;
    }

    /**
     * Compares against the version read from the database that the garage DAO helper's
     * getReadableDatabase returns, so each call goes through that helper.
     */
    @Override
    public boolean matchesVersion(long version) {
        return getDbVersion() == version;
    }

    @Override
    public long getDbVersion() {
        return this.garageDao.helper.getReadableDatabase().getVersion();
    }

    /**
     * A failed query gives an empty set instead of an error. The linked set drops duplicate paths
     * and keeps query order, and rows with no image path are skipped.
     */
    @Override
    public Set<String> getFilePaths() {
        final Set<String> images = new LinkedHashSet<>();
        List list;
        try {
            try {
                list = this.garageDao.dao.queryForAll();
            } catch (SQLException e) {
                throw new DatabaseException(e);
            }
        } catch (DatabaseException e) {
            list = Collections.EMPTY_LIST;
        }
        final List<GarageObject> items = (List<GarageObject>) list;
        for (GarageObject i : items) {
            if (!TextUtils.isEmpty(i.getImagePath())) {
                images.add(i.getImagePath());
            }
        }
        return images;
    }

    @Override
    public DataType getDataType() {
        return DataType.GARAGE;
    }

    @Override
    public JSONArray getItems() {
        List list;
        try {
            try {
                list = this.garageDao.dao.queryForAll();
            } catch (SQLException e) {
                throw new DatabaseException(e);
            }
        } catch (DatabaseException e) {
            throw new RuntimeException(e);
        }
        final List<GarageObject> items = (List<GarageObject>) list;
        final JSONArray jarray = new JSONArray();
        for (GarageObject g : items) {
            final LinkedHashMap<String, Object> obj = new LinkedHashMap<>();
            final String carName = g.getCarName();
            obj.put("name", carName == null ? "" : carName);
            final String type = g.getType();
            obj.put("type", type == null ? "" : type);
            final String carNumber = g.getCarNumber();
            obj.put("num", carNumber == null ? "" : carNumber);
            final String carRegion = g.getCarRegion();
            obj.put("reg", carRegion == null ? "" : carRegion);
            final String carDocument = g.getCarDocument();
            obj.put("sts", carDocument == null ? "" : carDocument);
            final String driverDocument = g.getDriverDocument();
            obj.put("vu", driverDocument == null ? "" : driverDocument);
            // Only the file name is sent; restoreItems turns it back into a local path through the
            // resolver.
            final String img = TextUtils.isEmpty(g.getImagePath()) ? "" : new File(g.getImagePath()).getName();
            obj.put("image", img);
            jarray.put(new JSONObject(obj));
        }
        return jarray;
    }

    @Override
    public boolean restoreItems(JSONArray objs, boolean add, PathResolver resolver) {
        final GarageRepository store = this.store;
        try {
            if (!add) {
                store.deleteAll();
            }
            for (int i = 0; i < objs.length(); i++) {
                final HashMap<String, String> map = new HashMap<>();
                final JSONObject garageJSON = objs.getJSONObject(i);
                // garage objects attributes in deserialized map
                final Iterator keys = garageJSON.keys();
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    // Every value is read with getString into a String map, so the String casts in
                    // fromMap always succeed.
                    map.put(key, garageJSON.getString(key));
                }
                // build the garage object from the map
                final GarageObject garageObject = GarageHelper.fromMap(map);
                final String image = map.get("image");
                // The stored file name is turned into a local path by the resolver, and an empty
                // name leaves the image path unset.
                if (!TextUtils.isEmpty(image)) {
                    // update reference to the local file
                    garageObject.setImagePath((String) resolver.invoke(image));
                }
                // Only when insertIfAbsent returns false is the object matched and written, carrying over
                // an existing sub id.
                if (!store.insertIfAbsent(garageObject)) {
                    // find if the same garage object already exists
                    final GarageObject existingObject = store.findExisting(garageObject);
                    if (existingObject != null) {
                        garageObject.setSub_id(existingObject.getSub_id());
                    }
                    store.update(garageObject, false);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public GarageObject save(GarageObject garageItem) {
        final GarageDao dao = this.garageDao;
        int affectedCount = 0;
        try {
            // try to save to the database
            affectedCount = dao.insertIfAbsent(garageItem);
        } catch (Exception e) {
            // ignored
        }
        final GarageObject result = dao.findExisting(garageItem);
        if (affectedCount == 1 && result != null) {
            // notify observers about the change
            setChanged();
            notifyObservers();
        }
        return result;
    }

    @Deprecated
    public GarageObject findOrCreate(Map<String, Object> values) {
        final GarageObject object = buildGarageObject((String)values.get("type"), values);
        final GarageObject garageItem = this.garageDao.findExisting(object);
        return garageItem != null ? garageItem : object;
    }

    @Deprecated
    public List<GarageObject> listByType(String type) {
        final GarageDao garageDao = this.garageDao;
        if (garageDao != null) {
            if ("driver".equals(type)) {
                return garageDao.findByType(type);
            }
            List list;
            try {
                try {
                    list = garageDao.dao.queryBuilder().where().ne("type", "driver").query();
                } catch (SQLException e) {
                    throw new DatabaseException(e);
                }
            } catch (DatabaseException e) {
                list = Collections.EMPTY_LIST;
            }
            return list;
        }
        return Collections.emptyList();
    }

    @Deprecated
    public boolean delete(GarageObject garageObject) {
        boolean result;
        int affectedCount = 0;
        try {
            affectedCount = this.garageDao.delete(garageObject);
            // try if it's possible to delete local file associated with the garage object
            final String imagePath = garageObject.getImagePath();
            final File image = new File(imagePath);
            FileUtils.deleteFile(image);
        } catch (Exception e) {
            // ignored
        }
        result = affectedCount == 1;
        if (result) {
            // notify observers about the change
            setChanged();
            notifyObservers();
            result = true;
        }
        return result;
    }

}
