/*
 * Acts as one shared holder for the database helper and the garage, fine and payment DAOs. The
 * constructor only registers itself in instance and leaves those fields null for callers to set.
 */
package app.fines.store;

import java.util.ArrayList;

import db.DbHelper;
import db.dao.FineDao;
import db.dao.GarageDao;
import db.dao.PayDao;
import ru.talnelia.api.model.FineItem;

/**
 * Database manager singleton holding the helper and the DAOs
 */

public final class DbManager {

    public static ArrayList<FineItem> fineItems;
    public DbHelper dbHelper;
    public GarageDao garageDao;
    public FineDao fineDao;
    public PayDao payDao;
    public static volatile DbManager instance;

    public DbManager() {
        // A second construction throws, and the first object stays registered in instance.
        if (instance != null) {
            throw new RuntimeException("DbManager is not allowed being instantiated twice and more. As singleton only.");
        }
        instance = this;
    }

}
