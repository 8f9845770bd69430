/*
 * Writes, reads and deletes print resource rows in T_SVC_PRINTRESOURCE on the basedata route.
 * Saving inserts one row per resource under a single template id. Reading returns the url, file
 * name, file type and size of a resource by its id, and deleting removes the row with that same
 * id.
 */
package kd.bos.print.business.service;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.print.business.metedata.bean.TplResource;

/**
 * Print resources (pictures, fonts, ...) kept in T_SVC_PRINTRESOURCE.
 */
public class BosPrintBusinessServiceImpl {

    public void saveTplResources(String tplId, List<TplResource> resources) {
        String sql = "insert into T_SVC_PRINTRESOURCE (FID, FPRINTTPLID, FFILENAME, FDATA, FURL, FPOWERSCOPE, FTYPE,"
                + " FFILETYPE, FCREATORID, FCREATETIME, FFILESIZE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The inserts all run under one transaction handle, which is closed when the loop ends; an
        // empty list inserts nothing.
        try (TXHandle tx = TX.required()) {
            for (TplResource resource : resources) {
                DB.execute(DBRoute.basedata, sql, new SqlParameter[] {
                        new SqlParameter("FID", Types.BIGINT, resource.getRcId()),
                        new SqlParameter("FPRINTTPLID", Types.VARCHAR, tplId),
                        new SqlParameter("FFILENAME", Types.VARCHAR, resource.getFilename()),
                        new SqlParameter("FDATA", Types.BLOB, resource.getData()),
                        new SqlParameter("FURL", Types.VARCHAR, resource.getUrl()),
                        new SqlParameter("FPOWERSCOPE", Types.VARCHAR, resource.getPowerscope()),
                        new SqlParameter("FTYPE", Types.VARCHAR, resource.getType()),
                        new SqlParameter("FFILETYPE", Types.VARCHAR, resource.getFiletype()),
                        new SqlParameter("FCREATORID", Types.BIGINT, resource.getCreatorid()),
                        new SqlParameter("FCREATETIME", Types.TIMESTAMP, resource.getCreatetime() == null ? null
                                : new Timestamp(resource.getCreatetime().getTime())),
                        new SqlParameter("FFILESIZE", Types.INTEGER, resource.getFilesize()) });
            }
        }
    }

    /**
     * The resource's url, file name, file type and size; empty when there is no such resource.
     */
    public Map<String, Object> getFileInfo(long rcId) {
        String sql = "select FURL, FFILENAME, FFILETYPE, FFILESIZE from T_SVC_PRINTRESOURCE where FID = ?";
        return DB.query(DBRoute.basedata, sql, new SqlParameter[] { new SqlParameter("FID", Types.BIGINT, rcId) }, rs -> {
            Map<String, Object> fileInfo = new HashMap<>();
            // Only the first matching row is read; with no match, the map is returned empty.
            if (rs.next()) {
                fileInfo.put("url", rs.getString(1));
                fileInfo.put("filename", rs.getString(2));
                fileInfo.put("filetype", rs.getString(3));
                // getInt returns 0 for a NULL FFILESIZE, so a size of 0 can also mean that no size
                // was stored.
                fileInfo.put("filesize", rs.getInt(4));
            }
            return fileInfo;
        });
    }

    /**
     * Removes the row with this id; an id that has no row deletes nothing.
     */
    public void deleteFile(long id) {
        DB.execute(DBRoute.basedata, "delete from T_SVC_PRINTRESOURCE where FID = ?",
                new SqlParameter[] { new SqlParameter("FID", Types.BIGINT, id) });
    }
}
