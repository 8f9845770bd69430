package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the host platform's transaction handle: closing it commits the transaction it began.
 */
public class TXHandle implements AutoCloseable {

    private final Connection connection;

    TXHandle(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        if (connection == null) {
            return;
        }
        try {
            connection.commit();
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            TX.end();
        }
    }
}
