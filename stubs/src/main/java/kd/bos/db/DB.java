package kd.bos.db;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host platform's DB layer: runs SQL on H2 over JDBC. The JDBC URL comes from the
 * system property "db.url", by default an in-memory database. When the database is first opened,
 * every classpath resource "db/schema.sql" is applied.
 */
public class DB {

    private static final String URL = System.getProperty("db.url", "jdbc:h2:mem:print;DB_CLOSE_DELAY=-1");
    private static final ThreadLocal<Connection> TX_CONNECTION = new ThreadLocal<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 100);
    private static boolean opened;

    static synchronized Connection open() throws SQLException {
        Connection connection = DriverManager.getConnection(URL, "sa", "");
        if (!opened) {
            opened = true;
            applySchema(connection);
        }
        return connection;
    }

    private static void applySchema(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            Enumeration<URL> scripts = DB.class.getClassLoader().getResources("db/schema.sql");
            while (scripts.hasMoreElements()) {
                try (InputStream in = scripts.nextElement().openStream();
                     Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";")) {
                    while (scanner.hasNext()) {
                        String sql = scanner.next().trim();
                        if (!sql.isEmpty()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }

    public static Connection currentTransaction() {
        return TX_CONNECTION.get();
    }

    public static Connection beginTransaction() throws SQLException {
        Connection connection = open();
        connection.setAutoCommit(false);
        TX_CONNECTION.set(connection);
        return connection;
    }

    public static void endTransaction() {
        TX_CONNECTION.remove();
    }

    /**
     * The route argument is ignored by query and execute in this stub, so every statement reaches
     * the one H2 database, whereas the platform picks the database by its route.
     */
    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        return run(sql, params, statement -> {
            try (ResultSet rs = statement.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    public static int execute(DBRoute route, String sql, kd.bos.dataentity.SqlParameter[] params) {
        return run(sql, params, PreparedStatement::executeUpdate);
    }

    public static long genLongId(String tableName) {
        return IDS.incrementAndGet();
    }

    private interface StatementWork<T> {
        T apply(PreparedStatement statement) throws Exception;
    }

    private static <T> T run(String sql, kd.bos.dataentity.SqlParameter[] params, StatementWork<T> work) {
        Connection tx = TX_CONNECTION.get();
        try {
            Connection connection = tx != null ? tx : open();
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; params != null && i < params.length; i++) {
                    statement.setObject(i + 1, params[i].getValue(), params[i].getSqlType());
                }
                return work.apply(statement);
            } finally {
                if (tx == null) {
                    connection.close();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
