package kd.bos.print.api.metedata;

import java.util.HashMap;

import kd.bos.lang.Lang;
import kd.bos.print.api.PrintContext;

/**
 * A value per language (zh_CN, en_US, ...). The default language's value stands in for a language
 * that has none. A value given to the one-argument constructor is every language's value until a
 * language's own value is put.
 */
public class LocaleValue<T> extends HashMap<String, T> {

    private String defaultLang;

    private T value;

    public LocaleValue() {
    }

    public LocaleValue(T value) {
        this.value = value;
    }

    public LocaleValue(String lang, T value, String defaultLang) {
        put(lang, value);
        this.defaultLang = defaultLang;
    }

    @Override
    public T get(Object lang) {
        T langValue = super.get(lang);
        return langValue != null || containsKey(lang) ? langValue : value;
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }

    public T getDefaultValue() {
        return get(defaultLang);
    }

    /**
     * The value of the current language (the print context's, else the platform's), else the
     * default language's.
     */
    public T getLocaleValue() {
        String lang = PrintContext.get().getLang();
        T langValue = get(lang != null ? lang : Lang.get().toString());
        return langValue != null ? langValue : getDefaultValue();
    }

    /**
     * The current language's value, else any value held.
     */
    public T getValueIfPresent() {
        T langValue = getLocaleValue();
        if (langValue == null) {
            for (T any : values()) {
                if (any != null) {
                    return any;
                }
            }
        }
        return langValue;
    }

    /**
     * Files the single value held under the default language.
     */
    public void putDefault() {
        if (size() == 1 && defaultLang != null) {
            put(defaultLang, values().iterator().next());
        }
    }
}
