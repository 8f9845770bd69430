/*
 * Models a control's border and turns loosely typed JSON values into Border objects, either one at
 * a time or as a language map. SortSetting and UpperCase reuse its package-private map helper with
 * their own per-value converters.
 */
package kd.bos.print.api.metedata.control.prop;

import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * Border properties: thickness and color.
 */
public class Border {

    private Number width;

    private String color;

    public Number getWidth() {
        return width;
    }

    public void setWidth(Number width) {
        this.width = width;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static Object toObject(Object value) {
        // Null and an existing Border pass through unchanged. Anything else, such as a map parsed
        // from template JSON, is written to fastjson text and read back as a Border.
        return value == null || value instanceof Border ? value : JSON.parseObject(JSON.toJSONString(value), Border.class);
    }

    public static LocaleValue toLocalObject(Object value) {
        return toLocalObject(value, Border::toObject);
    }

    /**
     * A map of values by language, each converted with toObject.
     */
    @SuppressWarnings("unchecked")
    static LocaleValue<Object> toLocalObject(Object value, Function<Object, Object> toObject) {
        LocaleValue<Object> localeValue = new LocaleValue<>();
        ((Map<String, Object>) value).forEach((lang, langValue) -> localeValue.put(lang, toObject.apply(langValue)));
        return localeValue;
    }
}
