/*
 * Holds the saved settings of a tabular data grid control on top of the inherited layout grid
 * settings. These cover the data source, fixed and repeated rows, blank row removal, child grid
 * ids, sort and filter rules, stat row display, merge printing and a table tail link. Every member
 * is a stored field with a plain getter and setter, so this bean applies no defaults, checks or
 * conversions. Sorting is kept twice: as structured SortSetting objects and as a separate display
 * text, and the two setters do not keep them in step.
 */
package kd.bos.print.api.metedata.control.grid.datagrid;

import java.util.List;

import kd.bos.print.api.metedata.control.ControlField;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGrid;
import kd.bos.print.api.metedata.control.prop.SortSetting;
import kd.bos.print.api.metedata.control.support.ITableTailSupport;

/**
 * Table tail support is met through the tableTailId accessors, as in CardGrid.
 */
public class DataGrid extends LayoutGrid implements ITableTailSupport {

	/**
	 * 数据源
	 */
	private String dataSource;

	/**
	 * 数据源名称
	 */
	private String dataSourceText;

	/**
	 * 每页打印头行
	 */
	private boolean fixedRowAtPage;

	/**
	 * 固定行数
	 */
	private int fixedRowCount;

	/**
	 * 当页无数据时，是否每页都打印普通行
	 */
	private boolean normalRowEveryPage;

	/**
	 * 当页无数据时，是否每页都打印统计行
	 */
	private boolean statRowEveryPage;

	/**
	 * 是否去除空行
	 */
	private boolean notBlankRow;

	/**
	 * 子单据体数据
	 */
	private List<String> subGridId;

	/**
	 * 设置排序字段
	 */
	@ControlField(type = ControlField.Type.SPECIAL, target = SortSetting.class)
	private List<SortSetting> sortSettings;

	/**
	 * 设置排序字段名称
	 */
	private String sortSettingsText;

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
	 * 显示数据统计行
	 */
	private boolean statWithData;
	
	/**
	 * Unlike the other flags, this one has no description comment. Like every boolean here, it is
	 * false until set.
	 */
	private boolean mergePrint;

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

	public boolean isFixedRowAtPage() {
		return fixedRowAtPage;
	}

	public void setFixedRowAtPage(boolean fixedRowAtPage) {
		this.fixedRowAtPage = fixedRowAtPage;
	}

	/**
	 * The value is a primitive int, so it is 0 when never set. The setter accepts any value,
	 * including negatives.
	 */
	public int getFixedRowCount() {
		return fixedRowCount;
	}

	public void setFixedRowCount(int fixedRowCount) {
		this.fixedRowCount = fixedRowCount;
	}

	public boolean isNormalRowEveryPage() {
		return normalRowEveryPage;
	}

	public void setNormalRowEveryPage(boolean normalRowEveryPage) {
		this.normalRowEveryPage = normalRowEveryPage;
	}

	public boolean isStatRowEveryPage() {
		return statRowEveryPage;
	}

	public void setStatRowEveryPage(boolean statRowEveryPage) {
		this.statRowEveryPage = statRowEveryPage;
	}

	public boolean isNotBlankRow() {
		return notBlankRow;
	}

	public void setNotBlankRow(boolean notBlankRow) {
		this.notBlankRow = notBlankRow;
	}

	/**
	 * The field holds a list of ids despite its singular name. It stays null until setSubGridId is
	 * called.
	 */
	public List<String> getSubGridId() {
		return subGridId;
	}

	public void setSubGridId(List<String> subGridId) {
		this.subGridId = subGridId;
	}

	/**
	 * The field carries ControlField type SPECIAL with target SortSetting, which marks it for
	 * special handling by whatever reads that annotation. The getter returns the stored list
	 * itself, so changes to it change this grid.
	 */
	public List<SortSetting> getSortSettings() {
		return sortSettings;
	}

	/**
	 * This keeps the caller's list reference rather than a copy. sortSettingsText is not updated
	 * to match.
	 */
	public void setSortSettings(List<SortSetting> sortSettings) {
		this.sortSettings = sortSettings;
	}

	public String getSortSettingsText() {
		return sortSettingsText;
	}

	public void setSortSettingsText(String sortSettingsText) {
		this.sortSettingsText = sortSettingsText;
	}

	public String getFilterSettingText() {
		return filterSettingText;
	}

	public void setFilterSettingText(String filterSettingText) {
		this.filterSettingText = filterSettingText;
	}

	/**
	 * This is kept separate from filterSettingText. Both setters store their value as given, so
	 * callers must keep the two consistent.
	 */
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

	public boolean isStatWithData() {
		return statWithData;
	}

	public void setStatWithData(boolean statWithData) {
		this.statWithData = statWithData;
	}

	public boolean isMergePrint() {
		return mergePrint;
	}

	public void setMergePrint(boolean mergePrint) {
		this.mergePrint = mergePrint;
	}
}
