/*
 * Data access for FineObject rows keyed by Long; findExisting always returns null, so
 * insertIfAbsent creates every fine it gets.
 */
package db.dao;

import db.DbHelper;
import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.FineObject;

public final class FineDao extends BaseDao<FineObject, Long> {

  public FineDao(DbHelper dbHelper) throws DatabaseException {
    super(dbHelper, FineObject.class);
  }

  @Override
  public FineObject findExisting(FineObject fine) {
    return null;
  }

}
