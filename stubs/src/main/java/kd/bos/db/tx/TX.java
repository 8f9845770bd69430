package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * Stand-in for the host platform's transactions: required() joins the thread's transaction or begins one.
 */
public class TX {

    public static TXHandle required() {
        if (DB.currentTransaction() != null) {
            return new TXHandle(null);
        }
        try {
            Connection connection = DB.beginTransaction();
            return new TXHandle(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static void end() {
        DB.endTransaction();
    }
}
