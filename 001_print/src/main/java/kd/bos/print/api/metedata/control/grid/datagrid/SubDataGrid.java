package kd.bos.print.api.metedata.control.grid.datagrid;

/**
 * A data grid placed against its parent grid: to its right ("right") or below it.
 */
public class SubDataGrid extends DataGrid {

    private String parentGridId;

    private String subGridDirection;

    public String getParentGridId() {
        return parentGridId;
    }

    public void setParentGridId(String parentGridId) {
        this.parentGridId = parentGridId;
    }

    public String getSubGridDirection() {
        return subGridDirection;
    }

    public void setSubGridDirection(String subGridDirection) {
        this.subGridDirection = subGridDirection;
    }
}
