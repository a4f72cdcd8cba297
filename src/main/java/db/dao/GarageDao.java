/*
 * Data access for GarageObject rows keyed by Long, where duplicates are looked for among rows of
 * the same type.
 */
package db.dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import db.DbHelper;
import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.GarageObject;

public final class GarageDao extends BaseDao<GarageObject, Long> {

  public GarageDao(DbHelper dbHelper) throws DatabaseException {
    super(dbHelper, GarageObject.class);
  }

  @Override
  public GarageObject findExisting(GarageObject entity) {
    List<GarageObject> queryResult = findByType(entity.getType());
    for (GarageObject go : queryResult) {
      // The first row of that type for which the two-argument equals with true holds is the match.
      // If the type query fails, the empty list makes this return null and insertIfAbsent creates
      // the row.
      if (go.equals(entity, true)) {
        return go;
      }
    }
    return null;
  }

  /**
   * Returns an empty list when the query fails.
   */
  public List<GarageObject> findByType(String type) {
    try {
      try {
        // Matches the "type" column exactly; the inner DatabaseException is caught at once by the
        // outer block.
        return dao.queryBuilder().where().eq("type", type).query();
      } catch (SQLException e) {
        throw new DatabaseException(e);
      }
    } catch (DatabaseException e) {
      return Collections.emptyList();
    }
  }

}
