/*
 * Loads the output files of one print task from T_SVC_PRTTASKRESULT in FSEQ order into a
 * PrtTaskResult, one attachment per row.
 */
package kd.bos.svc.util.print;

import java.sql.Types;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;

/**
 * Print task results, kept in T_SVC_PRTTASKRESULT.
 */
public class PrtTaskResultServiceHelper {

    public static PrtTaskResult getPrtResult(String taskId) {
        String sql = "select FATTACHID, FFILENAME from T_SVC_PRTTASKRESULT where FTASKID = ? order by FSEQ";
        return DB.query(DBRoute.basedata, sql, new SqlParameter[] { new SqlParameter("FTASKID", Types.VARCHAR, taskId) }, rs -> {
            PrtTaskResult result = new PrtTaskResult();
            // A task with no rows yields a result whose attachment list is empty rather than null.
            while (rs.next()) {
                result.getAttach().add(new PrtTaskResult.Attach(rs.getString(1), rs.getString(2)));
            }
            return result;
        });
    }
}
