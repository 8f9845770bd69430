package kd.bos.print.api.metedata.control.support;

/**
 * A grid that may be followed by a table tail.
 */
public interface ITableTailSupport {

    String getTableTailId();

    void setTableTailId(String tableTailId);
}
