/*
 * Holds the shared settings of layout-based grid controls. These are cell merge config, per-locale
 * font name and size, auto height, border, border type and whole-row paging, and CardGrid and
 * DataGrid extend this class. Font size is stored as locale-keyed floats. A deprecated integer
 * view exists beside it: getFontSize truncates each float to int, and setFontSize converts ints
 * back to floats. Jackson serializes only the float form under the name "fontSize", because the
 * integer getter is ignored.
 */
package kd.bos.print.api.metedata.control.grid.layoutgrid;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.ControlField;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.api.metedata.control.support.IBorderSupport;

/**
 * The border getters and setters satisfy IBorderSupport and store the values directly.
 */
public class LayoutGrid extends BaseControl implements IBorderSupport {

    /**
     * 单元格合并配置
     */
    private Map<String,Map<String, Integer>> mergeConfig;

    /**
     * 字体名称
     */
    private LocaleValue<String> fontName;

    /**
     * 字体大小
     */
    private LocaleValue<Float> fontSize;
    
    /**
     * 布局表格自适应高度
     */
    private boolean autoAdjustHeight;
    
    /**
     * 边框属性(包括粗细、颜色)
     */
    @ControlField(type = ControlField.Type.SPECIAL, target = Border.class)
    private LocaleValue<Border> border;

    /**
     * 边框类型
     */
    private String  borderType;
    
    /**
     * This is false until set, and no other member here reads it.
     */
    private boolean wholeRowPage;

    public LocaleValue<String> getFontName() {
        return fontName;
    }

    public void setFontName(LocaleValue<String> fontName) {
        this.fontName = fontName;
    }

    /**
     * Builds a new LocaleValue on each call rather than returning the field. A null fontSize
     * yields an empty map. Each float is cut down with intValue, so 10.5 becomes 10 and 9.99
     * becomes 9. JsonIgnore keeps this integer view out of JSON output.
     */
    @Deprecated
    @JsonIgnore
    public LocaleValue<Integer> getFontSize() {
        
        LocaleValue<Integer> iFontSize = new LocaleValue<>();
        if (this.fontSize == null) {
            return iFontSize;
        }
        
        Set<Map.Entry<String, Float>> entrySet = this.fontSize.entrySet();
        Iterator<Map.Entry<String, Float>> itr = entrySet.iterator();
        
        while(itr.hasNext()){
            Map.Entry<String, Float> entry = itr.next();
            iFontSize.put(entry.getKey(), entry.getValue().intValue());
        }
        return iFontSize;
    }

    /**
     * Exposes the stored float map as the JSON property "fontSize". The method has its own name so
     * it does not clash with the deprecated integer getter.
     */
    @JsonGetter(value = "fontSize")
    public LocaleValue<Float> getFontSizeF() {
        
        return this.fontSize;
    }
    
    /**
     * Replaces the whole stored map with a new one. Each non-null Integer is converted through its
     * string form, so 12 becomes "12" and then 12.0f. Entries whose value is null are dropped, so
     * any locale keys the map held before and that are not in the argument are gone.
     */
    @Deprecated
    public void setFontSize(LocaleValue<Integer> fontSize) {
        
        LocaleValue<Float> fFontSize = new LocaleValue<>();
        
        Set<Map.Entry<String, Integer>> entrySet = fontSize.entrySet();
        Iterator<Map.Entry<String, Integer>> itr = entrySet.iterator();
        
        while(itr.hasNext()){
            Map.Entry<String, Integer> entry = itr.next();
            Object value = entry.getValue();
            if (null != value) {
                fFontSize.put(entry.getKey(), Float.valueOf(value.toString()));
            }
        }
        
        this.fontSize = fFontSize;
    }

    /**
     * This stores the caller's map reference as given, with no conversion or null filtering.
     */
    public void setFontSizeF(LocaleValue<Float> fontSize) {
        
        this.fontSize = fontSize;
    }

    /**
     * This returns the nested map as stored, with outer String keys and inner String-to-Integer
     * maps. It is null until set.
     */
    public Map<String,Map<String, Integer>> getMergeConfig() {
        return mergeConfig;
    }

    public void setMergeConfig(Map<String,Map<String, Integer>> mergeConfig) {
        this.mergeConfig = mergeConfig;
    }

    @Override
    public LocaleValue<Border> getBorder() {
        return border;
    }

    @Override
    public void setBorder(LocaleValue<Border> border) {
        this.border = border;
    }

    @Override
    public String getBorderType() {
        return borderType;
    }

    @Override
    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

	public boolean isAutoAdjustHeight() {
		return autoAdjustHeight;
	}

	public void setAutoAdjustHeight(boolean autoAdjustHeight) {
		this.autoAdjustHeight = autoAdjustHeight;
	}

	public boolean isWholeRowPage() {
		return wholeRowPage;
	}

	public void setWholeRowPage(boolean wholeRowPage) {
		this.wholeRowPage = wholeRowPage;
	}
}
