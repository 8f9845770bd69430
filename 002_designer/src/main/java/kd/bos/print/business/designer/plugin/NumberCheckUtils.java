/*
 * Tells whether a template row in T_SVC_PRINTMETA on the basedata route already carries the given
 * number.
 */
package kd.bos.print.business.designer.plugin;

import java.sql.Types;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;

/**
 * Template number checks.
 */
public class NumberCheckUtils {

    public static boolean isNumberExist(String tplKey) {
        // True when the result set has a first row; how many rows share the number makes no
        // difference.
        return DB.query(DBRoute.basedata, "select FID from T_SVC_PRINTMETA where FNUMBER = ?",
                new SqlParameter[] { new SqlParameter("FNUMBER", Types.VARCHAR, tplKey) }, rs -> rs.next());
    }
}
