package kd.bos.print.api.metedata.control.grid.layoutgrid;

import kd.bos.print.api.metedata.control.Text;

/**
 * A cell of a layout grid: a text in the grid.
 */
public class LayoutGridCell extends Text {
}
