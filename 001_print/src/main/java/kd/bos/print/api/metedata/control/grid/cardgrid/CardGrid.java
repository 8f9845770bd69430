/*
 * Holds the saved settings of a card-style grid control. It adds data source binding, spacing,
 * page repetition, merge printing, filter rules and a table tail link to the inherited layout grid
 * settings. It is a plain mutable bean: each getter returns the stored value and each setter
 * overwrites it without checks.
 */
package kd.bos.print.api.metedata.control.grid.cardgrid;

import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGrid;
import kd.bos.print.api.metedata.control.support.ITableTailSupport;

/**
 * Fonts, border and cell merge settings come from LayoutGrid. The ITableTailSupport contract is
 * met only through the tableTailId accessors.
 */
public class CardGrid extends LayoutGrid implements ITableTailSupport {

	/**
	 * 数据源
	 */
	private String dataSource;

	/**
	 * 数据源名称
	 */
	private String dataSourceText;

	/**
	 * 间距
	 */
	private Integer spacing;

	/**
	 * 分页打印重复
	 */
	private boolean pagePrint;
	
	/**
	 * 合并打印
	 */
	private boolean mergePrint;

	/**
	 * 设置过滤规则
	 */
	private String filterSettingText;

	/**
	 * 设置过滤规则对应内容
	 */
	private String filterSettingValue;

	/**
	 * 表尾id
	 */
	private String tableTailId;
	
	/**
	 * 分页打印重复N条记录分页值
	 */
	private Integer pagePrintN = 1;

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDataSourceText() {
		return dataSourceText;
	}

	public void setDataSourceText(String dataSourceText) {
		this.dataSourceText = dataSourceText;
	}

	/**
	 * Spacing is an Integer, so it is null until set.
	 */
	public Integer getSpacing() {
		return spacing;
	}

	public void setSpacing(Integer spacing) {
		this.spacing = spacing;
	}

	public boolean isPagePrint() {
		return pagePrint;
	}

	public void setPagePrint(boolean pagePrint) {
		this.pagePrint = pagePrint;
	}

	public String getFilterSettingText() {
		return filterSettingText;
	}

	public void setFilterSettingText(String filterSettingText) {
		this.filterSettingText = filterSettingText;
	}

	public String getFilterSettingValue() {
		return filterSettingValue;
	}

	public void setFilterSettingValue(String filterSettingValue) {
		this.filterSettingValue = filterSettingValue;
	}

	@Override
	public String getTableTailId() {
		return tableTailId;
	}

	@Override
	public void setTableTailId(String tableTailId) {
		this.tableTailId = tableTailId;
	}

	/**
	 * This returns 1 until a setter is called, because the field starts at 1. The setter stores
	 * null, zero or negative values unchanged, with no range check here.
	 */
	public Integer getPagePrintN() {
		return pagePrintN;
	}

	public void setPagePrintN(Integer pagePrintN) {
		this.pagePrintN = pagePrintN;
	}

	/**
	 * This reads the same kind of flag as DataGrid.isMergePrint, but the two classes keep it
	 * separately, with no shared parent field.
	 */
	public boolean isMergePrint() {
		return mergePrint;
	}

	public void setMergePrint(boolean mergePrint) {
		this.mergePrint = mergePrint;
	}
}
