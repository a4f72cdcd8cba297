/*
 * ORMLite helper that creates the three tables on first install. On any version rise it rebuilds
 * them empty.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.talnelia.db.table.FineObject;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.db.table.PayObject;

/**
 * ORMLite helper of the app database with the garage_item, fine_item and pay_item tables. The
 * version is also the "version" stamped into exported backups, so raising it makes older backups
 * unimportable.
 */
public final class DbHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "fines.db";
    /**
     * onUpgrade runs when this value is higher than the installed database's version.
     */
    public static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The tables are created in this order. An SQLException aborts the rest and is
            // rethrown unchecked, so a table created earlier stays in place.
            TableUtils.createTable(connectionSource, GarageObject.class);
            TableUtils.createTable(connectionSource, FineObject.class);
            TableUtils.createTable(connectionSource, PayObject.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores drop errors such as a missing table. Every upgrade, whatever
            // oldVersion is, loses all stored garage objects, fines and payments.
            TableUtils.dropTable(connectionSource, GarageObject.class, true);
            TableUtils.dropTable(connectionSource, FineObject.class, true);
            TableUtils.dropTable(connectionSource, PayObject.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The empty tables are recreated through the same path as a first install.
        onCreate(database, connectionSource);
    }
}
