/*
 * Form plug-in of the sort field dialog that exposes, through static getters, the parameter keys
 * used to open it: one form parameter key for the sort settings, and three custom parameter keys
 * for the grid id, the data source and the sortable fields.
 */
package kd.bos.print.business.designer.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Plug-in of the sort field dialog; the keys of the parameters it is opened with.
 */
public class SortFieldSettingPlugin extends AbstractFormPlugin {

    private static final String FORM_PARAM_SORT_SETTINGS = "sortSettings";
    private static final String CUSTOM_PARAM_DATA_GRID_ID = "dataGridId";
    private static final String CUSTOM_PARAM_DATA_SOURCE = "dataSource";
    private static final String CUSTOM_PARAM_SORT_FIELDS = "sortFields";

    public static String getFormParamSortSettings() {
        return FORM_PARAM_SORT_SETTINGS;
    }

    public static String getCustomParamDataGridId() {
        return CUSTOM_PARAM_DATA_GRID_ID;
    }

    public static String getCustomParamDataSource() {
        return CUSTOM_PARAM_DATA_SOURCE;
    }

    public static String getCustomParamSortFields() {
        return CUSTOM_PARAM_SORT_FIELDS;
    }
}
