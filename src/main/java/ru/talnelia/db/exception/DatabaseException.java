/*
 * Checked exception that carries a failed SQL call's SQLException as its cause.
 */
package ru.talnelia.db.exception;

import java.sql.SQLException;

public class DatabaseException extends Exception {
    public DatabaseException(SQLException sqle) {
        super(sqle);
    }
}
