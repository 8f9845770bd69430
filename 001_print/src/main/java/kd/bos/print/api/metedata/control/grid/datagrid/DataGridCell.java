package kd.bos.print.api.metedata.control.grid.datagrid;

import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridCell;

/**
 * A cell of a data grid.
 */
public class DataGridCell extends LayoutGridCell {
}
