/*
 * Exercises MetadataUtil end to end. It parses designer JSON that still uses legacy property
 * shapes, parses stored per-language JSON, fails on an unknown control type, and turns a parsed
 * template back into the designer view. Designer content comes from the designer-content.json test
 * resource, while stored data is written inline. Each test looks controls up by id on the first
 * page, so ids must be unique within that page.
 */
package kd.bos.print.api.metedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDBizException;
import kd.bos.print.api.metedata.control.Barcode;
import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.grid.cardgrid.CardGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGridCell;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGridRow;
import kd.bos.print.api.metedata.control.grid.datagrid.SubDataGrid;
import kd.bos.print.api.metedata.control.grid.tabletail.TableTail;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.api.metedata.control.prop.Padding;
import kd.bos.print.api.metedata.control.prop.SortSetting;

/**
 * Parsing templates (designer content and stored data) and the designer's view of them.
 */
class MetadataConvertTest {

    /**
     * Reads a whole classpath resource as UTF-8. The \A delimiter matches only at the start of the
     * input, so next() returns the entire text.
     */
    static String resource(String name) {
        InputStream in = MetadataConvertTest.class.getResourceAsStream("/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /**
     * Indexes page 0 only. A later control with the same id replaces an earlier one.
     */
    static Map<String, Control> controls(PrintMetadata metadata) {
        Map<String, Control> controls = new HashMap<>();
        metadata.getPages().get(0).forEach(control -> controls.put(control.getId(), control));
        return controls;
    }

    @Test
    void parsesDesignerContentWithLegacyProperties() {
        // The designer content is parsed with zh_CN as the current language.
        PrintMetadata metadata = MetadataUtil.parseMetadata(JSONObject.parseObject(resource("designer-content.json"), Map.class), "zh_CN");
        Map<String, Control> controls = controls(metadata);

        assertEquals("k9", metadata.getKey());
        assertEquals("模板九", metadata.getName().get("zh_CN"));
        Text text = (Text) controls.get("t1");
        // These assertions pin the normalized forms: alignment, wrap rule, overflow, font size as
        // a float, Border and Padding objects, and "upper" as the upper-case type.
        assertEquals("justify", text.getHorAlignment().get("en_US"));
        assertEquals(3, text.getLineWrapRule());
        assertEquals("OverFlow", text.getTextOverFlow());
        assertEquals("旧文本", text.getShowText().get("zh_CN"));
        assertEquals(10.5f, text.getFontSizeF().get("zh_CN"));
        assertEquals(1, ((Border) text.getBorder().get("zh_CN")).getWidth().intValue());
        assertEquals(2, ((Padding) text.getPadding().get("zh_CN")).getLeft().intValue());
        assertEquals("upper", text.getUppercaseType());

        // Grid parts sit in the same flat page as their grid, so rows, cells, sub-grids and table
        // tails are looked up by id alongside it.
        DataGrid grid = (DataGrid) controls.get("g1");
        assertEquals("数量>0", grid.getFilterSettingText());
        assertEquals("asc", ((SortSetting) grid.getSortSettings().get(0)).getSortType());
        assertEquals("Detail", ((DataGridRow) controls.get("r2")).getRowType());
        assertInstanceOf(DataGridCell.class, controls.get("c1"));
        assertEquals("right", ((SubDataGrid) controls.get("s1")).getSubGridDirection());
        assertEquals(2, ((CardGrid) controls.get("cg")).getSpacing());
        assertEquals("88", ((Image) controls.get("img")).getRcId());
        assertInstanceOf(Barcode.class, controls.get("bc"));
        assertInstanceOf(TableTail.class, controls.get("tt"));
        // An exact class match rather than instanceof: control hd must be plain BaseControl, not a
        // subclass.
        assertEquals(BaseControl.class, controls.get("hd").getClass());
        // Resource ids are collected from the whole template, and the image's rcId "88" is the
        // only one expected.
        assertEquals(java.util.Collections.singletonList("88"), MetadataUtil.getResIds(metadata));
    }

    @Test
    void unknownControlTypeFails() {
        // Chart has no converter, so parsing must fail rather than skip the control.
        String json = "{\"type\":\"PrintMetadata\",\"pages\":[[{\"id\":\"x\",\"type\":\"Chart\"}]]}";
        KDBizException e = assertThrows(KDBizException.class, () -> MetadataUtil.parseMetadata(json));
        // The message must name the offending type after the fixed prefix. The full message is
        // shown if the check fails.
        assertTrue(e.getMessage().contains("获取转换服务异常，请检查数据合法性:Chart"), e.getMessage());
    }

    @Test
    void parsesStoredDataPerLanguage() {
        // Stored form: each multilingual property is a map by language. Because oriLang is zh_CN,
        // getDefaultValue returns the zh_CN text.
        String json = "{\"id\":\"t\",\"type\":\"PrintMetadata\",\"oriLang\":\"zh_CN\","
                + "\"paper\":{\"id\":\"p\",\"type\":\"Paper\",\"key\":\"k\",\"name\":{\"zh_CN\":\"名\",\"en_US\":\"Name\"}},"
                + "\"pages\":[[{\"id\":\"t1\",\"type\":\"Text\",\"showText\":{\"zh_CN\":\"甲\",\"en_US\":\"A\"},\"fontSize\":{\"zh_CN\":12}}]]}";
        PrintMetadata metadata = MetadataUtil.parseMetadata(json);
        Text text = (Text) metadata.getPages().get(0).get(0);
        assertEquals("A", text.getShowText().get("en_US"));
        assertEquals("甲", text.getShowText().getDefaultValue());
        // The template name is read through to the paper's name.
        assertEquals("Name", metadata.getName().get("en_US"));
        // The font size is checked through Number, so the exact boxed type of 12 is not pinned.
        assertEquals(12, ((Number) text.getFontSizeF().get("zh_CN")).intValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void designerViewComputesGridHeightsAndSubGridPositions() {
        PrintMetadata metadata = MetadataUtil.parseMetadata(JSONObject.parseObject(resource("designer-content.json"), Map.class), "zh_CN");
        // Builds the designer view for zh_CN from the same parsed template, a round trip.
        DesignerMetadata designer = MetadataUtil.toDesignerMetadata(metadata, "zh_CN");

        // The paper map records the language the view was built for.
        assertEquals("zh_CN", ((Map<String, Object>) designer.getMetadata().get("paper")).get("language"));
        Map<String, Map<String, Object>> shown = new HashMap<>();
        // Designer controls are plain maps, indexed here by id from page 0.
        for (Object control : (List<Object>) ((List<Object>) designer.getMetadata().get("pages")).get(0)) {
            shown.put((String) ((Map<String, Object>) control).get("id"), (Map<String, Object>) control);
        }
        // fixed at page: header 8 + 3 detail rows of 5
        assertEquals(23f, shown.get("g1").get("height"));
        // The boxed types matter, because assertEquals on objects fails when a Float is compared
        // with an Integer. s1 lies to the right of its parent grid, so its x comes out as a Float
        // of 110 while its y stays the Integer 30. s2 shows the reverse pattern.
        assertEquals(4f, shown.get("s1").get("height"));
        assertEquals(110f, shown.get("s1").get("x"));
        assertEquals(30, shown.get("s1").get("y"));
        assertEquals(10, shown.get("s2").get("x"));
        assertEquals(53f, shown.get("s2").get("y"));
        // a grid without rows keeps its own height
        assertEquals(12, shown.get("g2").get("height"));
        // Single values are written into the designer map in the view's language.
        assertEquals("数量>0", shown.get("g1").get("filterSettingText"));
        assertEquals("旧文本", shown.get("t1").get("showText"));
        // Multilingual values go to the locale map under controlId.field keys, such as paper.name.
        // Even g1's height has an entry, g1.height.
        assertEquals("模板九", designer.getLocaleValueMap().get("paper.name").get("zh_CN"));
        assertTrue(designer.getLocaleValueMap().containsKey("g1.height"));
    }
}
