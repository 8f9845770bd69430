package kd.bos.print.api.metedata.control.prop;

import com.alibaba.fastjson.JSON;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * One sort field of a data grid: the field's key and name, and the sort type (asc, desc).
 */
public class SortSetting {

    private String key;

    private String name;

    private String sortType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * A list of sort settings from a list of maps.
     */
    public static Object toObject(Object value) {
        return value == null ? null : JSON.parseArray(JSON.toJSONString(value), SortSetting.class);
    }

    public static LocaleValue toLocalObject(Object value) {
        return Border.toLocalObject(value, SortSetting::toObject);
    }
}
