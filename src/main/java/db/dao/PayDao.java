/*
 * Data access for PayObject rows keyed by Long; findExisting always returns null, so
 * insertIfAbsent creates every payment.
 */
package db.dao;

import db.DbHelper;
import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.db.table.PayObject;

public final class PayDao extends BaseDao<PayObject, Long> {

  public PayDao(DbHelper dbHelper) throws DatabaseException {
    super(dbHelper, PayObject.class);
  }

  @Override
  public PayObject findExisting(PayObject pay) {
    return null;
  }

}
