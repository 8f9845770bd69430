package kd.bos.print.api.metedata.control.grid.layoutgrid;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.Control;

/**
 * A column of a grid (parentId is the grid), with its width per language.
 */
public class LayoutGridColumn extends Control {

    private LocaleValue<Number> columnWidth;

    public LocaleValue<Number> getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(LocaleValue<Number> columnWidth) {
        this.columnWidth = columnWidth;
    }
}
