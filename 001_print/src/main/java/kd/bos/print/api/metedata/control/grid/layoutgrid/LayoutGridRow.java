package kd.bos.print.api.metedata.control.grid.layoutgrid;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.Control;

/**
 * A row of a grid (parentId is the grid), with its height per language and its type ("Detail"
 * for the data rows).
 */
public class LayoutGridRow extends Control {

    private LocaleValue<Number> rowHeight;

    private String rowType;

    public LocaleValue<Number> getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(LocaleValue<Number> rowHeight) {
        this.rowHeight = rowHeight;
    }

    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }
}
