package kd.bos.db;

/**
 * Stand-in for the host platform's DB-layer SQL parameter; the same parameter under the DB package.
 */
public class SqlParameter extends kd.bos.dataentity.SqlParameter {

    public SqlParameter(String name, int sqlType, Object value) {
        super(name, sqlType, value);
    }
}
