/*
 * Common base for ORMLite data-access classes. The constructor obtains the Dao for the entity
 * class from the helper, and each SQLException from that lookup or from the write methods is
 * rethrown wrapped in DatabaseException. insertIfAbsent asks the subclass's findExisting for a
 * matching row and creates the entity only when none comes back.
 */
package db.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import db.DbHelper;
import ru.talnelia.db.exception.DatabaseException;

public abstract class BaseDao<T, ID> {

  public Dao<T, ID> dao = null;

  public final OrmLiteSqliteOpenHelper helper;

  public BaseDao(DbHelper dbHelper, Class dataClass) throws DatabaseException {
    this.helper = dbHelper;
    try {
      this.dao = dbHelper.getDao(dataClass);
    } catch (SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Inserts {@code entity} if there is no comparable item found.
   *
   * @see #findExisting(Object)
   */
  public final int insertIfAbsent(T entity) throws DatabaseException {
    try {
      if (findExisting(entity) == null) {
        // Returns the row count from create; when a match exists the method falls through and
        // returns 0.
        return dao.create(entity);
      }
    } catch (SQLException e) {
      throw new DatabaseException(e);
    }
    return 0;
  }

  public final int delete(T entity) throws DatabaseException {
    try {
      return dao.delete(entity);
    } catch (SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Find existing item of the same type for {@link #insertIfAbsent(Object)} operation.
   */
  public abstract T findExisting(T entity);

}
