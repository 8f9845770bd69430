/*
 * Tests how MetadataUtil keeps a print template's texts per language. content parses a one-Text
 * template for the current language, and mergeBuildDataMap splits it into per-language JSON rows
 * (item1) and a cache of locale values (item2). buildLocaleDataMap builds the rows from the model
 * plus a cache. mergeMetedata merges a cache back into the model, and mergeLocaleDataMap merges
 * per-language rows back into it. The tests chain these calls: one save's item2 is passed through
 * cache to become the next save's input, as it would be between requests.
 */
package kd.bos.print.api.metedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.print.api.metedata.control.Text;

/**
 * Saving, building and merging a template's texts per language (original language zh_CN).
 */
class MultilingualTest {

    /**
     * The text fills both the Text's showText and the paper name (text plus "名"), and x fills the
     * position. The tests show that langLayout 0 keeps one shared position while 1 keeps one
     * position per language.
     */
    static PrintMetadata content(String lang, String text, Object x, int langLayout) {
        String json = "{\"id\":\"m\",\"type\":\"PrintMetadata\",\"oriLang\":\"zh_CN\",\"paper\":{\"id\":\"p\",\"type\":\"Paper\","
                + "\"key\":\"k\",\"name\":\"" + text + "名\",\"langLayout\":" + langLayout + "},\"pages\":[[{\"id\":\"t1\",\"type\":\"Text\","
                + "\"x\":" + x + ",\"fontSize\":9,\"bindText\":null,\"showText\":\"" + text + "\"}]]}";
        return MetadataUtil.parseMetadata(JSONObject.parseObject(json, Map.class), lang);
    }

    static Map<String, Object> json(String text) {
        return SerializationUtils.fromJsonString(text, Map.class);
    }

    /**
     * Round-trips through JSON so LocaleValue objects become plain maps of maps, the shape the
     * merge methods take. Numbers come back as Number, which is why the tests compare intValue.
     */
    static Map<String, Map<String, Object>> cache(Object localeValueMap) {
        return SerializationUtils.fromJsonString(SerializationUtils.toJsonString(localeValueMap), Map.class);
    }

    static Text text(PrintMetadata metadata) {
        return (Text) metadata.getPages().get(0).get(0);
    }

    @Test
    void savesInTheOriginalLanguageThenInAnother() {
        // First save in the original language with an empty cache gives exactly one row, keyed
        // zh_CN, holding both the text and the paper name.
        Tuple<Map<String, String>, Map<String, LocaleValue>> first = MetadataUtil.mergeBuildDataMap(
                content("zh_CN", "中文", 10, 0), new HashMap<>(), "zh_CN");
        assertEquals(1, first.getItem1().size());
        assertEquals("中文", json(first.getItem1().get("zh_CN")).get("t1.showText"));
        assertEquals("中文名", json(first.getItem1().get("zh_CN")).get("p.name"));

        PrintMetadata english = content("en_US", "English", 20, 0);
        Tuple<Map<String, String>, Map<String, LocaleValue>> second = MetadataUtil.mergeBuildDataMap(
                english, cache(first.getItem2()), "en_US");
        assertEquals("中文", json(second.getItem1().get("zh_CN")).get("t1.showText"));
        assertEquals("English", json(second.getItem1().get("en_US")).get("t1.showText"));
        assertEquals("English名", json(second.getItem1().get("en_US")).get("p.name"));
        // the other language's text is kept in the locale rows, not in the model
        assertEquals("中文", text(english).getShowText().get("zh_CN"));
        assertFalse(text(english).getShowText().containsKey("en_US"));
        // positions are not language-isolated: the unified layout keeps one value
        assertEquals(1, second.getItem2().get("t1.x").size());
        assertEquals(20, ((Number) second.getItem2().get("t1.x").get("zh_CN")).intValue());
        assertEquals(2, second.getItem2().get("t1.fontSize").size());
    }

    @Test
    void firstSaveInAnotherLanguageStoresTheOriginalText() {
        PrintMetadata english = content("en_US", "English", 20, 0);
        // A first save made in a language other than the original puts the text in the zh_CN row,
        // and leaves no showText in the en_US row.
        Tuple<Map<String, String>, Map<String, LocaleValue>> saved = MetadataUtil.mergeBuildDataMap(english, new HashMap<>(), "en_US");
        assertEquals("English", json(saved.getItem1().get("zh_CN")).get("t1.showText"));
        assertNull(json(saved.getItem1().get("en_US")).get("t1.showText"));
        assertEquals("English", text(english).getShowText().get("zh_CN"));
    }

    @Test
    void buildsEachLanguagesTextsFallingBackToTheDefault() {
        PrintMetadata metadata = content("zh_CN", "中文", 10, 0);
        Map<String, Map<String, Object>> cached = new HashMap<>();
        cached.put("t1.showText", new HashMap<>(java.util.Collections.singletonMap("en_US", "English")));
        // Four languages are asked for but the blank one is skipped, giving 3 rows. ja_JP has no
        // cached value, so it falls back to the model's default 中文.
        Map<String, String> built = MetadataUtil.buildLocaleDataMap(metadata, cached, new String[] { "zh_CN", "en_US", "ja_JP", "" }, "zh_CN");
        assertEquals(3, built.size());
        assertEquals("中文", json(built.get("zh_CN")).get("t1.showText"));
        assertEquals("English", json(built.get("en_US")).get("t1.showText"));
        assertEquals("中文", json(built.get("ja_JP")).get("t1.showText"));
    }

    @Test
    void mergesCachedValuesKeepingOneForSharedLayouts() {
        Map<String, Map<String, Object>> cached = new HashMap<>();
        cached.put("t1.x", json("{\"zh_CN\":10,\"ja_JP\":30}"));
        cached.put("t1.fontSize", json("{\"zh_CN\":9,\"ja_JP\":11}"));
        PrintMetadata unified = content("zh_CN", "中文", 15, 0);
        // Unified layout: the model's x 15 replaces the cached {zh_CN:10, ja_JP:30}, leaving one
        // entry. fontSize keeps the cached ja_JP 11, and en_US takes the model's 9.
        MetadataUtil.mergeMetedata(unified, cache(cached), "en_US");
        assertEquals(1, text(unified).getX().size());
        assertEquals(15, text(unified).getX().get("zh_CN").intValue());
        assertEquals(11, ((Number) text(unified).getFontSizeF().get("ja_JP")).intValue());
        assertEquals(9, ((Number) text(unified).getFontSizeF().get("en_US")).intValue());

        PrintMetadata isolated = content("zh_CN", "中文", 15, 1);
        // Isolated layout (langLayout 1): the cached ja_JP x 30 survives, and the current language
        // en_US takes the model's 15.
        MetadataUtil.mergeMetedata(isolated, cache(cached), "en_US");
        assertEquals(30, text(isolated).getX().get("ja_JP").intValue());
        assertEquals(15, text(isolated).getX().get("en_US").intValue());
    }

    @Test
    void mergesTheNestedPaperUnderTheTemplatesOriginalLanguage() {
        String content = "{\"id\":\"m\",\"type\":\"PrintTplMetadata\",\"oriLang\":\"en_US\",\"paper\":{\"id\":\"p\","
                + "\"type\":\"Paper\",\"key\":\"k\",\"name\":\"名\",\"langLayout\":1},\"pages\":[[]]}";
        // A library template whose original language is en_US, parsed in zh_CN. The cached en_US
        // name "Name" becomes the default value, while the model's 名 stays under zh_CN.
        PrintMetadata library = MetadataUtil.parseMetadata(JSONObject.parseObject(content, Map.class), "zh_CN");
        MetadataUtil.mergeMetedata(library, cache(java.util.Collections.singletonMap("p.name", json("{\"en_US\":\"Name\"}"))), "zh_CN");
        assertEquals("Name", library.getName().getDefaultValue());
        assertEquals("名", library.getName().get("zh_CN"));
    }

    @Test
    void mergesEachLanguagesTextsIntoTheModel() {
        PrintMetadata metadata = content("zh_CN", "中文", 10, 0);
        Map<String, Map<String, Object>> localeData = new HashMap<>();
        localeData.put("en_US", json("{\"t1.showText\":\"English\",\"p.name\":\"Name\"}"));
        localeData.put("ja_JP", json("{\"t1.showText\":\"\"}"));
        // The empty ja_JP text is not added to showText. p.name is merged into the template name
        // the same way as control texts.
        MetadataUtil.mergeLocaleDataMap(metadata, localeData);
        assertEquals("English", text(metadata).getShowText().get("en_US"));
        assertEquals("中文", text(metadata).getShowText().get("zh_CN"));
        assertFalse(text(metadata).getShowText().containsKey("ja_JP"));
        assertEquals("Name", metadata.getName().get("en_US"));
    }
}
