/*
 * Describes one row of a data grid, adding group pagination and merge settings to the layout grid
 * row. A merge is described by a key field, a list of summary fields, and display texts for both.
 * The texts are locale-keyed values marked for language conversion.
 */
package kd.bos.print.api.metedata.control.grid.datagrid;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.ControlField;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;

/**
 * Every added member is a stored field with a plain accessor, with no checks or derived values.
 */
public class DataGridRow extends LayoutGridRow {

	/**
	 * 分组打印
	 */
	private boolean pageByGroup;

	public boolean isPageByGroup() {
		return pageByGroup;
	}

	public void setPageByGroup(boolean pageByGroup) {
		this.pageByGroup = pageByGroup;
	}

	/**
	 * 合并依据字段
	 */
	private String mergeByField;

	/**
	 * 合并汇总字段
	 */
	private List<String> mergeSummaryField = new ArrayList<>();

	/**
	 * 合并依据字段名称
	 */
	@ControlField(langConvert = true)
	private LocaleValue<String> mergeByFieldText;

	/**
	 * 合并汇总字段名称
	 */
	@ControlField(langConvert = true)
	private LocaleValue<String> mergeSummaryFieldText;

	public String getMergeByField() {
		return mergeByField;
	}

	public void setMergeByField(String mergeByField) {
		this.mergeByField = mergeByField;
	}

	/**
	 * The list starts as an empty ArrayList, so this returns a non-null list until
	 * setMergeSummaryField(null) is called. The returned list is the live field, not a copy.
	 */
	public List<String> getMergeSummaryField() {
		return mergeSummaryField;
	}

	public void setMergeSummaryField(List<String> mergeSummaryField) {
		this.mergeSummaryField = mergeSummaryField;
	}

	/**
	 * The field is marked ControlField(langConvert = true), so its per-locale entries are meant
	 * for language conversion. It is null until set.
	 */
	public LocaleValue<String> getMergeByFieldText() {
		return mergeByFieldText;
	}

	public void setMergeByFieldText(LocaleValue<String> mergeByFieldText) {
		this.mergeByFieldText = mergeByFieldText;
	}

	public LocaleValue<String> getMergeSummaryFieldText() {
		return mergeSummaryFieldText;
	}

	public void setMergeSummaryFieldText(LocaleValue<String> mergeSummaryFieldText) {
		this.mergeSummaryFieldText = mergeSummaryFieldText;
	}
}
