/*
 * Converts print-template control metadata between raw maps (parsed JSON) and typed Control beans,
 * and reconciles their multilingual LocaleValue fields across languages and caches. Subclasses
 * supply a fresh bean through getControl and may override the no-op hooks convertChilds,
 * childsToDesign and mergeChilds to handle page lists of child controls. Nested CONTROL fields are
 * handed to a converter looked up by the nested control's type through
 * PrintMetadataProxy.getDataConvert. Every property read or write goes through reflection:
 * getAllFields gathers declared fields up the class chain, and getFieldValue/setFieldValue call
 * the bean's getter/setter found by PropertyDescriptor, all backed by static caches. oriLang and
 * langLayout should be set before the locale methods run, because they decide the default language
 * and whether per-language values collapse into one.
 */
package kd.bos.print.business.metedata.convert;

import com.alibaba.fastjson.JSONObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.StringUtils;
import kd.bos.print.api.metedata.DesignerMetadata;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.ControlField;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.business.metedata.LangLayout;

/**
 * Generic over the concrete Control type a subclass builds, so convert and toDesignerMetadata work
 * on that type while the locale-merging methods accept any Control.
 */
public abstract class AbstractMetatataConvert<T extends Control> {
    /**
     * Uses getClass(), so log entries are attributed to the concrete subclass, not this abstract
     * class.
     */
    private final Log log = LogFactory.getLog(getClass());

    /**
     * These caches are shared by all converters and threads; each access is synchronized on its
     * map, and they are filled only while holding the AbstractMetatataConvert class lock.
     */
    private final static Map<String, Map<String, Field>> fieldCache = Collections.synchronizedMap(new WeakHashMap<>(16));
    /**
     * Keyed by the bean's Class.toString() plus the property name, e.g. "class
     * kd.bos.print.api.metedata.control.Text" + "showText", so equal property names on different
     * classes never share a getter.
     */
    private final static Map<String, Method> readMethodCache = Collections.synchronizedMap(new WeakHashMap<>(32));
    /**
     * Same key scheme as readMethodCache, holding setters instead of getters.
     */
    private final static Map<String, Method> writeMethodCache = Collections.synchronizedMap(new WeakHashMap<>(32));

    /**
     * When this is LayoutUnify, merges replace a non-isolated field's per-language map with one
     * default-language entry; null disables that behaviour.
     */
    protected LangLayout langLayout;
    /**
     * Original language of the template; getDefaultLang falls back to "zh_CN" when it is null or
     * empty, but langConvertProcess calls oriLang.equals directly, so it must be non-null on that
     * path.
     */
    protected String oriLang;
    /**
     * convert fills whichever instance this returns, so a shared instance would carry values from
     * one conversion into the next.
     */
    protected abstract T getControl();

    /**
     * Source keys are matched to bean fields by exact field name; keys with no matching field are
     * silently skipped, so unknown or misspelled keys never fail the conversion.
     */
    protected T convert(Map<String, Object> sourceObj, String lang) {
        T bean = getControl();
        Map<String, Field> fieldMap = getAllFields(bean);
        for (Map.Entry<String, Object> entry : sourceObj.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            Field field = fieldMap.get(key);
            if(field == null) {
                continue;
            }
            ControlField controlField = field.getAnnotation(ControlField.class);
            // IGNORE fields are never copied from the source, even when the key is present.
            if(isFieldEqual(controlField, ControlField.Type.IGNORE)) {
                continue;
            }

            // A nested control arrives as a map whose "type" entry selects the converter; only
            // oriLang is passed down, so the nested converter keeps its own langLayout, and its
            // returned bean then goes through setValue like any other value.
            if(isFieldEqual(controlField, ControlField.Type.CONTROL)) {
                Map<String, Object> obj = (Map<String, Object>) value;
                String convertType = (String)obj.get("type");
                AbstractMetatataConvert<BaseControl> dataConvert = PrintMetadataProxy.getDataConvert(convertType);
                dataConvert.setOriLang(oriLang);
                value = dataConvert.convert(obj, lang);

            }else if(isFieldEqual(controlField, ControlField.Type.CHILDS)) {
                List<Map<String, Object>> itemList = (List<Map<String, Object>>) value;
                convertChilds(bean, itemList, lang);
                continue;
            }

            setValue(bean, field, value, lang);
        }
        // Runs after every field is set so it can read values already converted (textOverFlow,
        // lineWrapRule) and override them; any failure is rethrown as KDBizException carrying only
        // the message.
        try {
            compatibleProcess(bean, sourceObj);
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
        return bean;
    }

    /**
     * Applies only to Text beans and rewrites legacy settings into their current equivalents after
     * conversion.
     */
    private void compatibleProcess(T bean, Map<String, Object> sourceObj) throws Exception {
        if(!(bean instanceof Text)){
            return;
        }
        Map<String, Field> fieldMap = getAllFields(bean);
        //兼容wordFlex=>均衡分散
        Field horAlignment = fieldMap.get("horAlignment");
        Boolean wordFlex = (Boolean)sourceObj.get("wordFlex");
        if(wordFlex != null && wordFlex){
            LocaleValue<String> justify = new LocaleValue<>("justify");
            setFieldValue(bean, horAlignment, justify);
        }

        //兼容文本超出 截取=>改文字混排、折行属性为换行
        Field textOverFlow = fieldMap.get("textOverFlow");
        // Cast to String, so this path expects the textOverFlow getter to return a plain string.
        String textOverFlowValue = (String)getFieldValue(bean, textOverFlow);
        if("Truncate".equals(textOverFlowValue) || "WrapLine".equals(textOverFlowValue)){
            Field lineWrapRule = fieldMap.get("lineWrapRule");
            Object lineWrapRuleValue = getFieldValue(bean, lineWrapRule);
            // String.valueOf makes Integer 2 and String "2" match alike; e.g. textOverFlow
            // "Truncate" with lineWrapRule 2 becomes lineWrapRule 3 and textOverFlow "OverFlow",
            // while lineWrapRule 1 leaves both unchanged.
            if("2".equals(String.valueOf(lineWrapRuleValue))){
                setFieldValue(bean, lineWrapRule, 3);
                setFieldValue(bean, textOverFlow, "OverFlow");
            }
        }

        //兼容showText和viewText
        Field showTextField = fieldMap.get("showText");
        // Both values are read from the source map, not the bean; a source that carries showText
        // (even through another branch) keeps it, and viewText is used only when showText is
        // absent or null there.
        String viewText = (String) sourceObj.get("viewText");
        Object showText = sourceObj.get("showText");
        if(showText == null && viewText != null){
            setFieldValue(bean, showTextField, new LocaleValue<>(viewText));
        }
    }

    /**
     * Hook for child page lists; the base class ignores them.
     */
    protected void convertChilds(T bean, List childs, String curLang) {
    }

    /**
     * Builds a flat map from "controlId.fieldName" to the text shown in lang, falling back to
     * defaultLang, walking CHILDS pages and nested CONTROL fields recursively; e.g. control "t1"
     * with showText {en_US:"Name"} and lang en_US yields "t1.showText" -> "Name".
     */
    protected Map<String, Object> buildLocaleData(Control control, Map<String, Map<String, Object>> key2LocaleValueMap,
                                                  String lang, String defaultLang) {
        Map<String, Object> localeDataMap = new HashMap<>(16);
        Map<String, Field> fieldMap = getAllFields(control);
        try {
            for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                Field field = entry.getValue();
                ControlField annotation = field.getAnnotation(ControlField.class);
                if(isFieldEqual(annotation, ControlField.Type.CHILDS)) {
                    List value = (List) getFieldValue(control, field);
                    // Child results are merged in, so a child with the same id.field key as an
                    // earlier entry overwrites it.
                    localeDataMap.putAll(buildLocaleDataChild(value, key2LocaleValueMap, lang, defaultLang));

                }else if(isFieldEqual(annotation, ControlField.Type.CONTROL)) {
                    Object fieldValue = getFieldValue(control, field);
                    String convertType = ((Control) fieldValue).getType();
                    // The nested converter receives this converter's langLayout and oriLang before
                    // recursing.
                    AbstractMetatataConvert<Control> dataConvert = PrintMetadataProxy.getDataConvert(convertType);
                    dataConvert.setLangLayout(this.langLayout);
                    dataConvert.setOriLang(this.oriLang);
                    localeDataMap.putAll(dataConvert.buildLocaleData((Control) fieldValue, key2LocaleValueMap, lang, defaultLang));

                }else if(field.getType() == LocaleValue.class && annotation != null && annotation.langConvert()) { //如果是多语编码所用的数据， 需要根据具体业务转换
                    String key = control.getId() + "." + field.getName();
                    LocaleValue value = (LocaleValue) getFieldValue(control, field);
                    if(value == null) {
                        continue;
                    }
                    Map<String, Object> localeValueMap = key2LocaleValueMap.get(key);

                    //把缓存中非空的多语值合并进来
                    mergeMap2LocaleValue(value, localeValueMap);

                    Object textValue;
                    // If both lang and defaultLang texts are empty, or defaultLang is null, the
                    // key is left out rather than mapped to an empty value.
                    if(!StringUtils.isEmpty((textValue = value.get(lang)))) {
                        localeDataMap.put(key, textValue);
                    }else if(defaultLang != null) {
                        Object defaultValue = value.get(defaultLang);
                        if(!StringUtils.isEmpty(defaultValue)) {
                            localeDataMap.put(key, defaultValue);
                        }
                    }
                }
            }
            return localeDataMap;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Copies only non-empty cached entries, so a blank cache entry never erases existing text; a
     * null value or null cache makes it do nothing.
     */
    private void mergeMap2LocaleValue(LocaleValue value, Map<String, Object> localeValueMap) {
        if(localeValueMap == null || value == null) {
            return;
        }
        localeValueMap.forEach((id, data) -> {
            if(!StringUtils.isEmpty(data)) {
                value.put(id, data);
            }
        });
    }

    /**
     * childs is a list of pages, each a list of controls; every control is converted by the
     * converter for its own type, and results from all pages are flattened into one map.
     */
    private Map<String, Object> buildLocaleDataChild(List childs, Map<String, Map<String, Object>> oriDataMap,
                                                     String lang, String defaultLang) {
        Map<String, Object> localeDataMap = new HashMap<>(16);
        if(childs == null || childs.isEmpty()) {
            return localeDataMap;
        }
        List<List<Control>> pages = (List<List<Control>>)childs;
        for(List<Control> page : pages) {
            for(Control item : page) {
                AbstractMetatataConvert<Control> dataConvert = PrintMetadataProxy.getDataConvert(item.getType());
                dataConvert.setLangLayout(this.langLayout);
                dataConvert.setOriLang(this.oriLang);
                localeDataMap.putAll(dataConvert.buildLocaleData(item,oriDataMap, lang, defaultLang));
            }
        }
        return localeDataMap;
    }

    /**
     * 根据两份数据缓存，和新生成的多语数据，生成最终的数据
     * @param control
     */
    protected Map<String, LocaleValue> mergeBuildDataMap(Control control, Map<String, Map<String, Object>> oriLocaleMap,
                                                         Map<String, Map<String, Object>> tarLocaleMap, String curLang) {
        // Returns the new cache: each LocaleValue field under "controlId.fieldName", recursing
        // into children and nested controls, while also writing the merged LocaleValue back onto
        // the control and, for langConvert fields, filling tarLocaleMap per language.
        Map<String, Field> fieldMap = getAllFields(control);
        Map<String, LocaleValue> newCacheMap = new HashMap<>(16);
        try {
            for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                Field field = entry.getValue();
                ControlField annotation = field.getAnnotation(ControlField.class);
                if(isFieldEqual(annotation, ControlField.Type.CHILDS)) {
                    //如果子数据有多语
                    Object fieldValue = getFieldValue(control, field);
                    List childs = (List)fieldValue;
                    newCacheMap.putAll(mergeBuildDataMapChild(childs, oriLocaleMap, tarLocaleMap, curLang));

                }else if(isFieldEqual(annotation, ControlField.Type.CONTROL)) {
                    Object fieldValue = getFieldValue(control, field);
                    // Recurses with this same converter instead of one looked up by type, so the
                    // nested control is handled under this converter's oriLang and langLayout.
                    Map<String, LocaleValue> valueMap = mergeBuildDataMap((Control)fieldValue, oriLocaleMap, tarLocaleMap, curLang);
                    newCacheMap.putAll(valueMap);

                }else if(field.getType() == LocaleValue.class) {
                    LocaleValue value = (LocaleValue)getFieldValue(control, field);
                    if(annotation != null && annotation.langConvert()) {
                        langConvertProcess(control, oriLocaleMap, tarLocaleMap, curLang, newCacheMap, field, value);
                    }else{
                        localeValueProcess(control, oriLocaleMap, curLang, newCacheMap, field, annotation, value);
                    }
                }
            }
            return newCacheMap;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * tarLocaleMap must already hold a map for oriLang, and for curLang when it differs, since
     * entries are added with get(...).put and a missing map would throw.
     */
    private void langConvertProcess(Control control, Map<String, Map<String, Object>> oriLocaleMap, Map<String, Map<String, Object>> tarLocaleMap,
                                    String curLang, Map<String, LocaleValue> newCacheMap, Field field, LocaleValue value) throws Exception {
        // currentValue is the text the user now sees, taken from getValueIfPresent.
        Object currentValue = value.getValueIfPresent();
        String key = control.getId() + "." + field.getName();
        Map<String, Object> oriLocaleValue = oriLocaleMap.get(key);
        if (!oriLang.equals(curLang)) {	//当前语言 != 原始语言
            if (oriLocaleValue != null) {	// 缓存中有数据 => 不是第一次保存
                // 1. 把原始语言数据重新放到新的缓存里
                Object oriLangValue;
                // Example: oriLang zh_CN, curLang en_US, cache {zh_CN:"Orig", en_US:"Old"},
                // current "New": tar zh_CN gets "Orig", en_US is dropped from the cache, tar en_US
                // gets "New", and the field becomes {zh_CN:"Orig"}.
                if (kd.bos.dataentity.utils.StringUtils.isNotBlank((oriLangValue = oriLocaleValue.get(oriLang)))) {
                    tarLocaleMap.get(oriLang).put(key, oriLangValue);
                }
                // 2. 把当前语言数据从原缓存中去除
                oriLocaleValue.remove(curLang);
                // 3. 新的当前语言数据，放到保存数据里，不放到缓存里
                if (currentValue != null && !currentValue.equals(oriLangValue)
                        && kd.bos.dataentity.utils.StringUtils.isNotBlank(currentValue)) {
                    tarLocaleMap.get(curLang).put(key, currentValue);
                }

                // Built after removing curLang, so the field and new cache hold only the other
                // languages; the current-language text lives only in tarLocaleMap.
                LocaleValue localeValue = mapToLocalValue(oriLocaleValue);
                setFieldValue(control, field, localeValue);
                newCacheMap.put(key, localeValue);
            } else {	// 缓存中没有数据 => 第一次保存
                // First save while editing in a non-original language: the current text is
                // recorded as original-language text.
                if (kd.bos.dataentity.utils.StringUtils.isNotBlank(currentValue)) {
                    tarLocaleMap.get(oriLang).put(key, currentValue);
                }
                // The field is replaced by a one-entry LocaleValue under oriLang, with oriLang
                // also as its default language.
                LocaleValue<Object> oriLangValue = new LocaleValue<>(oriLang, currentValue, oriLang);
                setFieldValue(control, field, oriLangValue);
                newCacheMap.put(key, oriLangValue);
            }
        } else {	// 当前语言 == 原始语言
            if (oriLocaleValue != null) {	// 缓存中有数据 => 原始语言改过之后保存
                // Same language with a cache: other languages stay as cached and only the
                // original-language entry takes the edited text.
                LocaleValue localeValue = mapToLocalValue(oriLocaleValue);
                localeValue.put(oriLang, currentValue);
                //原始数据存到 tarLocaleMap
                Object resValue;
                if (kd.bos.dataentity.utils.StringUtils.isNotBlank((resValue = localeValue.get(oriLang)))) {
                    tarLocaleMap.get(oriLang).put(key, resValue);
                }
                setFieldValue(control, field, localeValue);
                newCacheMap.put(key, localeValue);
            } else {	//缓存中没有数据 => 第一次保存、原始语言为当前语言
                // First save in the original language: the field's own LocaleValue is cached
                // unchanged.
                if (kd.bos.dataentity.utils.StringUtils.isNotBlank(currentValue)) {
                    tarLocaleMap.get(oriLang).put(key, currentValue);
                }
                newCacheMap.put(key, value);
            }
        }
    }

    private void localeValueProcess(Control control, Map<String, Map<String, Object>> oriLocaleMap, String curLang,
                                    Map<String, LocaleValue> newCacheMap, Field field, ControlField annotation,
                                    LocaleValue value) throws Exception {
        // Same key format as langConvertProcess, so both branches share one cache namespace.
        String key = control.getId() + "." + field.getName();
        Map<String, Object> cacheValueMap = oriLocaleMap.get(key);
        // With no cached entry the field's own value becomes the cache entry; a null field value
        // adds nothing.
        if(cacheValueMap == null) {
            if(value == null) {
                return;
            }
            //非打开多语，存到缓存里时需要处理「getValueIfPresent」判断
            if(value.getDefaultValue() == null && value.size() == 1){
                value.putDefault();
            }
            newCacheMap.put(key, value);
            return;
        }
        LocaleValue localeValue = null;
        // The cached map is rebuilt per field kind: OBJECT converts each language's entry to the
        // target class, SPECIAL calls the target's public static toLocalObject(Object), and
        // anything else copies entries as is.
        if(isFieldEqual(annotation, ControlField.Type.OBJECT)) {
            Class<?> clazz = annotation.target();
            localeValue = toLocalObject(cacheValueMap, clazz);

        }else if(isFieldEqual(annotation, ControlField.Type.SPECIAL)) {
            Class<?> clazz = annotation.target();
            Method method = clazz.getMethod("toLocalObject", Object.class);
            localeValue = (LocaleValue) method.invoke(null, cacheValueMap);

        }else{
            localeValue = mapToLocalValue(cacheValueMap);
        }
        // Missing current-language text falls back to the value's default entry, which may itself
        // be null.
        Object curLangValue = value.get(curLang);
        if(curLangValue == null) {
            curLangValue = value.getDefaultValue();
        }

        String defaultLang = getDefaultLang();
        localeValue.setDefaultLang(defaultLang);
        // Example: default zh_CN, curLang en_US, cache {zh_CN:"A"}, field text "B": unified
        // non-isolated fields become {zh_CN:"B"}; otherwise the result is {zh_CN:"A", en_US:"B"},
        // since putIfAbsent keeps the existing default text.
        if(this.langLayout != null && this.langLayout == LangLayout.LayoutUnify
                && annotation != null && !annotation.langIsolate()) {
            localeValue.clear();
            localeValue.put(defaultLang, curLangValue);
        }else{
            localeValue.put(curLang, curLangValue);
            localeValue.putIfAbsent(defaultLang, curLangValue);
        }

        // The merged LocaleValue is written back to the control and also cached, so both refer to
        // the same object.
        setFieldValue(control, field, localeValue);
        newCacheMap.put(key, localeValue);
    }

    /**
     * Flattens pages of child controls and merges each through mergeBuildDataMap; a null or empty
     * list yields an empty map.
     */
    protected Map<String, LocaleValue> mergeBuildDataMapChild(List childs,
                                                              Map<String, Map<String, Object>> oriLocaleMap,
                                                              Map<String, Map<String, Object>> tarLocaleMap,
                                                              String curLang) {
        Map<String, LocaleValue> newLocalValueMap = new HashMap<>(16);
        if(childs == null || childs.isEmpty()) {
            return newLocalValueMap;
        }
        List<List<Control>> pages = (List<List<Control>>)childs;
        for(List<Control> page : pages) {
            for(Control item : page) {
                newLocalValueMap.putAll(mergeBuildDataMap(item, oriLocaleMap, tarLocaleMap, curLang));
            }
        }
        return newLocalValueMap;
    }

    /**
     * 将来自别的模版中相同的属性合并至本次的值内
     * @param control
     * @param localValueMap
     */
    protected void mergeLocaleDataMap(Control control, Map<String, Map<String, Object>> localValueMap) {
        // localValueMap maps each language to a map of "controlId.fieldName" to text; the method
        // needs neither oriLang nor langLayout, so nested converters are used without copying
        // them.
        Map<String, Field> fieldMap = getAllFields(control);
        try {
            for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                Field field = entry.getValue();
                ControlField annotation = field.getAnnotation(ControlField.class);
                if(isFieldEqual(annotation, ControlField.Type.CHILDS)) {
                    List value = (List) getFieldValue(control, field);
                    mergeLocaleDataMapChild(value, localValueMap);

                }else if(isFieldEqual(annotation, ControlField.Type.CONTROL)) {
                    Object fieldValue = getFieldValue(control, field);
                    String convertType = ((Control) fieldValue).getType();
                    AbstractMetatataConvert<Control> dataConvert = PrintMetadataProxy.getDataConvert(convertType);
                    dataConvert.mergeLocaleDataMap((Control) fieldValue, localValueMap);

                } else if(field.getType() == LocaleValue.class && annotation != null && annotation.langConvert()) { //如果是多语编码所用的数据
                    LocaleValue value = (LocaleValue) getFieldValue(control, field);
                    if(value == null) {
                        continue;
                    }
                    String key = control.getId() + "." + field.getName();
                    // Example: {en_US:{"t1.showText":"Name"}} puts "Name" under en_US in t1's
                    // showText; empty texts are skipped so they never clear a value.
                    localValueMap.forEach((lang, localValue) -> {
                        Object local = localValue.get(key);
                        if(!StringUtils.isEmpty(local)) {
                            value.put(lang, local);
                        }
                    });
                }
            }
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private void mergeLocaleDataMapChild(List value, Map<String, Map<String, Object>> localValueMap) {
        // Walks every control of every page; unlike the other child walkers it has no null or
        // empty guard.
        List<List<Control>> pages = (List<List<Control>>)value;
        for(List<Control> page : pages) {
            for(Control control : page) {
                mergeLocaleDataMap(control, localValueMap);
            }
        }
    }

    /**
     * A null lang means the value is already multilingual (a map per language, or a special/plain
     * value); a non-null lang means a single-language value to wrap under that language.
     */
    protected LocaleValue convertToLocalValue(Field field, Object value, String lang) throws Exception {
        ControlField controlField = field.getAnnotation(ControlField.class);
        String genericType = field.getGenericType().getTypeName();
        if (lang == null) {
            // OBJECT maps become a LocaleValue whose entries are each converted to the target
            // class, with the default language set by toLocalObject.
            if (isFieldEqual(controlField, ControlField.Type.OBJECT)) {
                Class<?> clazz = controlField.target();
                value = toLocalObject((Map<String, Object>) value, clazz);
            } else if (isFieldEqual(controlField, ControlField.Type.SPECIAL)) {
                Class<?> clazz = controlField.target();
                Method method = clazz.getMethod("toLocalObject", Object.class);
                // SPECIAL targets must expose a public static toLocalObject(Object); its result
                // gets a default language only if it is a LocaleValue.
                value = method.invoke(null, value);
                localValueSetDefaultLang(value);
            } else if (value instanceof Map) {
                // A plain map becomes a LocaleValue with the same language keys, e.g. {zh_CN:"A",
                // en_US:"B"}.
                value = mapToLocalValue((Map<String, Object>) value);
            } else {
                // A scalar with no language uses the single-argument constructor and then receives
                // the default language.
                value = new LocaleValue(value);
                localValueSetDefaultLang(value);
            }
        } else {
            if (isFieldEqual(controlField, ControlField.Type.OBJECT)) {
                Class<?> clazz = controlField.target();
                value = toObject(value, clazz);
            } else if (isFieldEqual(controlField, ControlField.Type.SPECIAL)) {
                Class<?> clazz = controlField.target();
                Method method = clazz.getMethod("toObject", Object.class);
                value = method.invoke(null, value);
            }else if("kd.bos.print.api.metedata.LocaleValue<java.lang.Float>".equals(genericType)
                    && (value instanceof String || value instanceof Integer || value instanceof BigDecimal)){
                value = new Float(value.toString());
            }
            // Every non-null-lang path ends in a one-language LocaleValue whose default is
            // getDefaultLang().
            value = new LocaleValue(lang, value,getDefaultLang());
        }
        return (LocaleValue) value;
    }

    //如果「value」本身是「LocaleValue」，则「defaultLang」为空，需要赋值
    private void localValueSetDefaultLang(Object value) {
        if(value instanceof LocaleValue) {
            ((LocaleValue) value).setDefaultLang(getDefaultLang());
        }
    }

    /**
     * Converts one raw source value to the field's type and stores it via the setter; any failure
     * is logged and rethrown with the field name prefixed, e.g. "fontSize:...".
     */
    protected void setValue(T bean, Field field, Object value, String lang) {
        try {
            Class<?> type = field.getType();
            ControlField annotation = field.getAnnotation(ControlField.class);
            if (type == LocaleValue.class) {
                value = convertToLocalValue(field, value, lang);
            } else {
                // OBJECT round-trips through JSON into the target class; SPECIAL defers to the
                // target's public static toObject(Object).
                if(isFieldEqual(annotation, ControlField.Type.OBJECT)) {
                    Class<?> clazz = annotation.target();
                    value = toObject(value, clazz);
                }else if(isFieldEqual(annotation, ControlField.Type.SPECIAL)) {
                    Class<?> clazz = annotation.target();
                    Method method = clazz.getMethod("toObject", Object.class);
                    value = method.invoke(null, value);
                }
                // Only primitive int fields are parsed from strings; Integer fields receive the
                // string unchanged, and a non-numeric string throws NumberFormatException.
                if(type == int.class && value instanceof String) {
                    value = Integer.parseInt(value.toString());
                }
                // Boolean.parseBoolean maps anything other than "true" (case-insensitive) to
                // false, e.g. "yes" becomes false.
                if((type == boolean.class || type == Boolean.class) && value instanceof String) {
                    value = Boolean.parseBoolean(value.toString());
                }
            }
            setFieldValue(bean, field, value);
        } catch (Exception e) {
            log.error(e);
            throw new KDBizException(field.getName() + ":" + e.getMessage());
        }
    }

    /**
     * Produces designer metadata: a flat map of field name to its value with LocaleValues resolved
     * to lang, plus a map of "id.fieldName" to the full LocaleValue, gathered from nested controls
     * too.
     */
    protected final DesignerMetadata toDesignerMetadata(T bean, String lang) {
        DesignerMetadata designerMetadata = new DesignerMetadata();
        Map<String, Object> metadata = new HashMap<>();
        Map<String, LocaleValue<?>> localValueMap = new HashMap<>();
        Map<String, Field> fieldMap = getAllFields(bean);
        try {
            for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                Field field = entry.getValue();
                ControlField annotation = field.getAnnotation(ControlField.class);
                if(isFieldEqual(annotation, ControlField.Type.IGNORE)) {
                    continue;
                }
                String key = entry.getKey();
                Object value = getFieldValue(bean, field);
                if(isFieldEqual(annotation, ControlField.Type.CONTROL)) {
                    Control control = (Control)value;
                    String convertType = control.getType();
                    AbstractMetatataConvert<Control> dataConvert = PrintMetadataProxy.getDataConvert(convertType);
                    // A nested control is flattened into its own metadata map, which becomes this
                    // field's value, and its locale entries are merged into this converter's
                    // registry.
                    DesignerMetadata ret = dataConvert.toDesignerMetadata(control, lang);
                    value = ret.getMetadata();
                    localValueMap.putAll(ret.getLocaleValueMap());
                }
                // Children are left to childsToDesign and skipped here, so they appear in the
                // metadata only if a subclass writes them.
                if(isFieldEqual(annotation, ControlField.Type.CHILDS)) {
                    List list = (List) value;
                    childsToDesign(metadata, list ,localValueMap, lang);
                    continue;
                }
                if (value instanceof LocaleValue) {
                    LocaleValue localeValue = (LocaleValue) value;
                    value = localeValue.get(lang);
                    if (value == null) {
                        // Falls back to getValueIfPresent when lang has no entry.
                        value = localeValue.getValueIfPresent();
                    }
                    // Locale entries are registered only for beans that declare both id and type
                    // fields; others still get the resolved text in metadata.
                    if (fieldMap.containsKey("id") && fieldMap.containsKey("type")) {
                        Field idField = fieldMap.get("id");
                        //注 path 不能重复
                        String id = (String) getFieldValue(bean, idField);
                        localValueMap.put(id + "." + field.getName(), localeValue);
                    }
                }
                metadata.put(key, value);
            }
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
        designerMetadata.setMetadata(metadata);
        designerMetadata.setLocaleValueMap(localValueMap);
        return designerMetadata;
    }

    /**
     * Hook for writing child pages into designer metadata; the base class adds nothing.
     */
    protected void childsToDesign(Map<String, Object> metadata,
                                  List childs ,
                                  Map<String, LocaleValue<?>> localValueMap,
                                  String curLang) {
    }

    // 经JSON序列化再反序列化为目标类型
    private static Object toObject(Object value,Class clazz){
        // e.g. a map of property values becomes an instance of clazz through fastjson; both steps
        // throw if the value or class does not fit.
        String str = JSONObject.toJSONString(value);
        return JSONObject.parseObject(str, clazz);
    }

    /**
     * Converts each language's entry to clazz separately, keeping the language keys, and sets the
     * default language.
     */
    private LocaleValue toLocalObject(Map<String, Object> map, Class clazz) {
        LocaleValue localeValue = new LocaleValue<>();
        localeValue.setDefaultLang(getDefaultLang());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            localeValue.put(entry.getKey(), toObject(entry.getValue(), clazz));
        }
        return localeValue;
    }

    /**
     * Copies all entries, null values included, into a new LocaleValue with the default language
     * set.
     */
    private LocaleValue mapToLocalValue(Map<String, Object> values) {
        LocaleValue val = new LocaleValue();
        val.setDefaultLang(getDefaultLang());
        Iterator iterator = values.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
            val.put(entry.getKey(), entry.getValue());
        }
        return val;
    }

    /**
     * 合并元数据
     * @param control
     * @param localeValueMap
     */
    protected Map<String, LocaleValue> mergeMetedata(Control control, Map<String, Map<String, Object>> localeValueMap, String lang) {
        // Same per-field cache merge as mergeBuildDataMap's non-langConvert path, but applied to
        // every LocaleValue field, delegating nested controls to type-specific converters with
        // copied settings and children to the mergeChilds hook.
        Map<String, Field> fieldMap = getAllFields(control);
        Map<String, LocaleValue> newLocalValueMap = new HashMap<>(16);
        try {
            for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                Field field = entry.getValue();
                ControlField annotation = field.getAnnotation(ControlField.class);
                if(isFieldEqual(annotation, ControlField.Type.CHILDS)) {
                    Object fieldValue = getFieldValue(control, field);
                    List childs = (List)fieldValue;
                    newLocalValueMap.putAll(mergeChilds(control, childs, localeValueMap, lang));

                }else if(isFieldEqual(annotation, ControlField.Type.CONTROL)) {
                    Object fieldValue = getFieldValue(control, field);
                    String convertType = ((Control) fieldValue).getType();
                    AbstractMetatataConvert<Control> dataConvert = PrintMetadataProxy.getDataConvert(convertType);
                    dataConvert.setLangLayout(this.langLayout);
                    dataConvert.setOriLang(this.oriLang);
                    Map<String, LocaleValue> valueMap = dataConvert.mergeMetedata((Control) fieldValue, localeValueMap, lang);
                    newLocalValueMap.putAll(valueMap);
                }
                else if(field.getType() == LocaleValue.class) {
                    LocaleValue value = (LocaleValue) getFieldValue(control, field);
                    String key = control.getId() + "." + field.getName();
                    Map<String, Object> cacheValueMap = localeValueMap.get(key);
                    // A field without a cache entry is returned as is, with the same single-entry
                    // default fix as localeValueProcess.
                    if(cacheValueMap == null) {
                        if(value == null) {
                            continue;
                        }
                        //非打开多语，存到缓存里时需要处理「getValueIfPresent」判断
                        if(value.getDefaultValue() == null && value.size() == 1){
                            value.putDefault();
                        }
                        newLocalValueMap.put(key, value);
                        continue;
                    }
                    LocaleValue localeValue = null;
                    if(isFieldEqual(annotation, ControlField.Type.OBJECT)) {
                        Class<?> clazz = annotation.target();
                        localeValue = toLocalObject(cacheValueMap, clazz);
                    }else if(isFieldEqual(annotation, ControlField.Type.SPECIAL)) {
                        Class<?> clazz = annotation.target();
                        Method method = clazz.getMethod("toLocalObject", Object.class);
                        localeValue = (LocaleValue) method.invoke(null, cacheValueMap);
                    }else{
                        localeValue = mapToLocalValue(cacheValueMap);
                    }
                    Object curLangValue = value.get(lang);
                    if(curLangValue == null) {
                        curLangValue = value.getDefaultValue();
                    }
                    String defaultLang = getDefaultLang();
                    localeValue.setDefaultLang(defaultLang);
                    // Identical rule to localeValueProcess: unified layouts keep one
                    // default-language entry, otherwise lang is set and the default is filled only
                    // if absent.
                    if(this.langLayout != null && this.langLayout == LangLayout.LayoutUnify
                            && annotation != null && !annotation.langIsolate()) {
                        localeValue.clear();
                        localeValue.put(defaultLang, curLangValue);
                    }else{
                        localeValue.put(lang, curLangValue);
                        localeValue.putIfAbsent(defaultLang, curLangValue);
                    }
                    setFieldValue(control, field, localeValue);
                    newLocalValueMap.put(key, localeValue);
                }
            }
            return newLocalValueMap;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private String getDefaultLang() {
        // e.g. oriLang null or "" gives "zh_CN"; "en_US" gives "en_US".
        return StringUtils.isEmpty(this.oriLang) ? "zh_CN" : this.oriLang;
    }

    protected Map<String, LocaleValue> mergeChilds(Control control, List childs,
                                                   Map<String, Map<String, Object>> localeValueMap, String lang) {
        // Base hook returns an empty mutable map, so callers can putAll into it or from it.
        return new HashMap<>();
    }

    /**
     * Key is the class name; fields are collected from the class upward, so a subclass field hides
     * a same-named superclass field, and synthetic fields are skipped. Callers share the cached
     * map and must only read it.
     */
    protected Map<String, Field> getAllFields(Control bean) {
        String key = bean.getClass().getName();
        Map<String, Field> fieldMap = fieldCache.get(key);
        if(fieldMap != null) {
            return fieldMap;
        }
        // Rechecks the cache under the class lock so concurrent first calls build the map only
        // once.
        synchronized (AbstractMetatataConvert.class) {
            if(fieldMap == null) {
                fieldMap = fieldCache.get(key);
            }
            if(fieldMap != null) {
                return fieldMap;
            }
            fieldMap = new HashMap<>(16);
            for (Class tempClass = bean.getClass(); tempClass != null; tempClass = tempClass.getSuperclass()) {
                Field[] fields = tempClass.getDeclaredFields();
                for (Field field : fields) {
                    if (field.isSynthetic()) continue;
                    if (fieldMap.containsKey(field.getName())) continue;
                    fieldMap.put(field.getName(), field);
                }
            }
            fieldCache.put(key, fieldMap);
            return fieldMap;
        }
    }

    /**
     * A missing annotation never matches any type, so unannotated fields fall through to plain
     * handling.
     */
    private boolean isFieldEqual(ControlField controlField, ControlField.Type type) {
        if(controlField == null) {
            return false;
        }
        return controlField.type() == type;
    }

    private Object getFieldValue(Object bean, Field field) throws Exception {
        String name = field.getName(), key;
        // fontSize is read through the property "fontSizeF", i.e. getFontSizeF rather than
        // getFontSize.
        if("fontSize".equals(name)) {
            name = name + "F";
        }
        key = bean.getClass().toString() + name;
        Method readMethod = readMethodCache.get(key);
        if(readMethod != null) {
            return readMethod.invoke(bean);
        }
        synchronized (AbstractMetatataConvert.class) {
            readMethod = readMethodCache.get(key);
            if(readMethod == null) {
                // PropertyDescriptor(name, class) needs both a getter and a setter following bean
                // naming, and throws IntrospectionException otherwise, which callers wrap in
                // KDBizException.
                PropertyDescriptor propDesc = new PropertyDescriptor(name, bean.getClass());
                readMethod = propDesc.getReadMethod();
                readMethodCache.put(key, readMethod);
            }
        }
        return readMethod.invoke(bean);
    }

    protected void setFieldValue(Object bean, Field field, Object value) throws Exception {
        String name = field.getName(), key;
        // Mirrors getFieldValue: fontSize is written through setFontSizeF.
        if("fontSize".equals(name)) {
            name = name + "F";
        }
        key = bean.getClass().toString() + name;
        Method writeMethod = writeMethodCache.get(key);
        if(writeMethod != null) {
            writeMethod.invoke(bean, value);
            return;
        }
        // Same double check as getFieldValue, so one descriptor lookup per class and property.
        synchronized (AbstractMetatataConvert.class) {
            writeMethod = writeMethodCache.get(key);
            if(writeMethod == null) {
                PropertyDescriptor propDesc = new PropertyDescriptor(name, bean.getClass());
                writeMethod = propDesc.getWriteMethod();
                writeMethodCache.put(key, writeMethod);
            }
        }
        writeMethod.invoke(bean, value);
    }

    /**
     * Stored on this converter instance; delegating methods copy it onto nested converters before
     * recursing.
     */
    public void setLangLayout(LangLayout langLayout) {
        this.langLayout = langLayout;
    }

    /**
     * Also copied onto nested converters by convert, buildLocaleData and mergeMetedata; it decides
     * the default language through getDefaultLang.
     */
    public void setOriLang(String oriLang) {
        this.oriLang = oriLang;
    }

}
