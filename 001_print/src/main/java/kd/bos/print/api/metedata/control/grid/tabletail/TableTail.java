package kd.bos.print.api.metedata.control.grid.tabletail;

import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGrid;

/**
 * Grid printed after the grid whose tableTailId names it.
 */
public class TableTail extends LayoutGrid {
}
