package kd.bos.servicehelper.operation;

import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's delete helper.
 */
public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        return EntityTable.delete(entity, filters);
    }
}
