/*
 * Drives the print designer form through DesignerHost, playing the part of the dialogs. Each test
 * opens the designer, fires a click or custom event, checks the modal form the plug-in showed and
 * its custom parameters, closes that form with a JSON return, and checks the client call or stored
 * template row that follows. The tests cover switching to a library template with plug-ins and
 * workflow settings, reference and custom data sources, the grid's sort, filter and file name
 * dialogs, and help links with user guides.
 */
package kd.bos.print.business.designer;

import static kd.bos.print.business.designer.DesignerHost.TPL_ID;
import static kd.bos.print.business.designer.DesignerHost.arg;
import static kd.bos.print.business.designer.DesignerHost.content;
import static kd.bos.print.business.designer.DesignerHost.open;
import static kd.bos.print.business.designer.DesignerHost.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;

/**
 * The designer's dialogs and what their returns change.
 */
class DesignerDialogTest {

    /**
     * Each test starts from a fresh request context, emptied template tables and the example
     * template, so no test sees another test's saves.
     */
    @BeforeEach
    void host() {
        DesignerHost.reset();
    }

    /**
     * Takes the form shown most recently and checks its id and its modal show type; tests call it
     * right after the event that opens the dialog.
     */
    static FormShowParameter shown(FormView view, String formId) {
        FormShowParameter shown = view.shownForms.get(view.shownForms.size() - 1);
        assertEquals(formId, shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        return shown;
    }

    /**
     * The return is parsed from JSON into plain values before the form is closed; the string
     * "null" closes it with no value.
     */
    static void close(FormView view, String formId, String returnJson) {
        view.closeShownForm(shown(view, formId), SerializationUtils.fromJsonString(returnJson, Object.class));
    }

    /**
     * Reads the template row's stored FDATA as text; String.valueOf turns a missing row into
     * "null".
     */
    static String stored() {
        return String.valueOf(query("select FDATA from T_SVC_PRINTMETA where FID = ?", TPL_ID));
    }

    /**
     * Collects each node's "Key" value, with null for a node that has none.
     */
    static List<Object> keys(List<Map<String, Object>> nodes) {
        return nodes.stream().map(node -> node.get("Key")).collect(Collectors.toList());
    }

    @Test
    void libraryTemplatePluginsAndWorkflowSettingsGoIntoTheNextSave() {
        DesignerHost.store("T_SVC_PRINTTPL", "lib01", DesignerHost.input("simple.library.json"));
        FormView view = open(null);
        view.click("template");
        assertEquals("pur_order_print", shown(view, "bos_newtpl_guide").getCustomParam("tplKey"));
        // The first close carries no value; the second close of the same dialog chooses the
        // library template.
        close(view, "bos_newtpl_guide", "null");
        close(view, "bos_newtpl_guide", "{\"stplId\":\"lib01\"}");
        Map<String, Object> switched = arg(view, "updateMeta");
        assertEquals("pur_order_print", ((Map<?, ?>) switched.get("paper")).get("key"));
        assertEquals("单据", ((Map<?, ?>) ((List<?>) ((List<?>) switched.get("pages")).get(0)).get(0)).get("showText"));
        assertTrue(view.getPageCache().get("localeValueMap").contains("\"head.showText\""));
        // The client's content is replaced with what updateMeta sent, so that the later save
        // stores the switched template.
        content(view).putAll(switched);

        view.click("plugin");
        // The plug-in dialog opens with an empty value list, because the template has no plug-ins
        // yet.
        assertEquals(Collections.emptyList(), shown(view, "ide_plugins").getCustomParam("value"));
        close(view, "ide_plugins", "{\"value\":[{\"className\":\"demo.PrintPlugin\"}]}");
        view.click("wfsetting");
        close(view, "bos_wf_prtparam", "{\"printScope\":\"all\",\"includeImg\":true}");
        view.click("save");
        // The saved data must hold the library id as stplId, the plug-in class, the workflow print
        // scope, and showText in both languages.
        assertTrue(stored().contains("\"stplId\":\"lib01\""), stored());
        assertTrue(stored().contains("demo.PrintPlugin"), stored());
        assertTrue(stored().contains("\"printScope\":\"all\""), stored());
        assertTrue(stored().contains("\"showText\":{\"en_US\":\"Document\",\"zh_CN\":\"单据\"}"), stored());
    }

    @Test
    void referenceAndCustomDataSources() {
        FormView view = open(null);
        view.customEvent("openRefDsModal", null);
        assertEquals("3YQ2K1", shown(view, "ide_refqueryentity").getCustomParam("mainentityId"));
        close(view, "ide_refqueryentity", "[{\"value\":\"[{\\\"number\\\":\\\"bd_material\\\",\\\"alias\\\":{\\\"zh_CN\\\":\\\"物料资料\\\"}},"
                + "{\\\"number\\\":\\\"pur_order\\\",\\\"alias\\\":{\\\"zh_CN\\\":\\\"关联订单\\\"}}]\"}]");
        List<Map<String, Object>> refs = arg(view, "updateDs", "Ref");
        assertEquals(Arrays.asList("物料资料", "关联订单"), refs.stream().map(ref -> ref.get("Name")).collect(Collectors.toList()));
        assertNull(view.getPageCache().get("dataSourceCache"));

        view.customEvent("openCustomDsModal", null);
        // The custom dialog receives the bill key, a system key and then each reference's number;
        // pur_order appears twice because it is both the bill and a reference.
        assertEquals(Arrays.asList("pur_order", "$DsKey=[System]", "bd_material", "pur_order"),
                shown(view, "bos_custom_ds").getCustomParam("dsList"));
        // The second custom source has no fields and must still become a source.
        close(view, "bos_custom_ds", "[{\"key\":\"c1\",\"name\":\"一\",\"fields\":[{\"key\":\"f1\",\"name\":\"字段\"}]},"
                + "{\"key\":\"c2\",\"name\":\"二\",\"fields\":[]}]");
        List<Map<String, Object>> custom = arg(view, "updateDs", "Custom");
        assertEquals(Arrays.asList("c1", "c2"), keys(custom));
        assertEquals(Arrays.asList("f1"), keys(DesignerOpenTest.items(custom.get(0))));
        view.click("save");
        // The escaped quotes around c2 show that the custom sources are stored as a JSON string
        // inside the template data.
        assertTrue(stored().contains("bd_material") && stored().contains("\\\"c2\\\""), stored());

        // Emptying both dialogs sends empty lists to the client, yet the cached base info keeps
        // refDs as the string "[]" and customDs as null.
        view.customEvent("openCustomDsModal", null);
        close(view, "bos_custom_ds", "[]");
        assertEquals(Collections.emptyList(), arg(view, "updateDs", "Custom"));
        view.customEvent("openRefDsModal", null);
        close(view, "ide_refqueryentity", "[]");
        assertEquals(Collections.emptyList(), arg(view, "updateDs", "Ref"));
        assertTrue(view.getPageCache().get("baseInfo").contains("\"refDs\":\"[]\",\"customDs\":null"), view.getPageCache().get("baseInfo"));
    }

    @Test
    void gridSortFieldsFilterAndFileName() {
        FormView view = open(null);
        view.customEvent("prtGridSortFields", "{\"dataSource\":\"pur_order.entry\",\"id\":\"grid\",\"sortSettings\":[],"
                + "\"dsList\":[{\"bindField\":\"material\"},{\"bindField\":\"material.model\"},{\"bindField\":\"material.model\"},{\"bindField\":\"qty.x\"}]}");
        List<Map<String, Object>> fields = (List<Map<String, Object>>) shown(view, "ide_sortfieldsetting").getCustomParam("sortFields");
        // material expands to its number and name, material.model appears once despite the
        // duplicate, and qty.x is reduced to qty.
        assertEquals(Arrays.asList("material.number", "material.name", "material.model", "qty"), keys(fields));
        // The expanded field's name joins the parent's and child's names with a hyphen.
        assertEquals("物料-编码", fields.get(0).get("Name"));
        assertEquals("规格型号", fields.get(2).get("Name"));
        close(view, "ide_sortfieldsetting", "[{\"key\":\"qty\",\"sortType\":\"desc\"}]");
        assertEquals("desc", DesignerHost.<List<Map<String, Object>>>arg(view, "updateSortFields").get(0).get("sortType"));

        // Without a dsList, the sort fields come from the payentry entry's own fields.
        view.customEvent("prtGridSortFields", "{\"dataSource\":\"pur_order.payentry\",\"id\":\"grid2\"}");
        assertEquals(Arrays.asList("paydate", "payamount"),
                keys((List<Map<String, Object>>) shown(view, "ide_sortfieldsetting").getCustomParam("sortFields")));

        view.customEvent("openRefDsModal", null);
        close(view, "ide_refqueryentity", "[{\"value\":\"[{\\\"number\\\":\\\"bd_material\\\",\\\"alias\\\":{}}]\"}]");
        // After bd_material is added as a reference, its own fields become the sort fields, and
        // its unit field expands to number and name.
        view.customEvent("prtGridSortFields", "{\"dataSource\":\"bd_material\",\"id\":\"g2\"}");
        assertEquals(Arrays.asList("number", "name", "model", "unit.number", "unit.name"),
                keys((List<Map<String, Object>>) shown(view, "ide_sortfieldsetting").getCustomParam("sortFields")));
        // A blank data source yields an empty list of sort fields.
        view.customEvent("prtGridSortFields", "{\"dataSource\":\"\",\"id\":\"g3\"}");
        assertEquals(Collections.emptyList(), shown(view, "ide_sortfieldsetting").getCustomParam("sortFields"));

        view.customEvent("prtGridFilterSetting", "{\"dataSource\":\"pur_order.entry\",\"id\":\"grid\","
                + "\"filterSettingValue\":\"{\\\"name\\\":\\\"数量大于0\\\",\\\"condition\\\":\\\"qty>0\\\"}\"}");
        FormShowParameter filter = shown(view, "bos_printfilterediter");
        // The data source pur_order.entry is split into the form id and the filter entity, and the
        // saved filter JSON supplies the name and the condition.
        assertEquals(Arrays.asList("pur_order", "entry", "数量大于0", "qty>0", "grid"), Arrays.asList(filter.getCustomParam("formid"),
                filter.getCustomParam("filterEntityNumber"), filter.getCustomParam("name"), filter.getCustomParam("condition"),
                filter.getCustomParam("dataGridId")));
        close(view, "bos_printfilterediter", "{\"name\":\"n\"}");
        assertEquals(Collections.singletonMap("name", "n"), arg(view, "updateFilterSetting"));
        // Without a saved filter the name is null, and a data source with no entry part uses the
        // entity itself as the filter entity.
        view.customEvent("prtGridFilterSetting", "{\"dataSource\":\"pur_order\",\"id\":\"g2\"}");
        assertNull(shown(view, "bos_printfilterediter").getCustomParam("name"));
        assertEquals("pur_order", shown(view, "bos_printfilterediter").getCustomParam("filterEntityNumber"));

        // The file name dialog receives the current name, and its return is sent to the client as
        // updateFileName.
        view.customEvent("prtChangeFileName", "{\"dataSource\":\"pur_order\",\"fileName\":\"PO\"}");
        assertEquals("PO", shown(view, "bos_printfilename_setting").getCustomParam("fileName"));
        close(view, "bos_printfilename_setting", "{\"fileName\":\"PO2\"}");
        assertEquals(Collections.singletonMap("fileName", "PO2"), arg(view, "updateFileName"));
    }

    @Test
    void helpLinksAndUserGuides() {
        // The user id is switched after reset, so the guide settings below belong to this user.
        RequestContext.get().setUserId("1002");
        FormView view = open(null);
        view.click("helper");
        view.customEvent("clickTipsLink", "mergePrint");
        view.customEvent("clickTipsLink", "unknown");
        assertEquals(Arrays.asList("https://help.example/knowledge/specialDetail/164785655732573952",
                "https://help.example/article/561278862982792192"), view.openedUrls);

        // Finishing the designer guide turns IsFirstVisit false in a newly opened designer while
        // IsFirstUseGrid stays true; only finishing the grid guide turns that one false.
        view.customEvent("prtUserGuide", null);
        assertEquals(Boolean.FALSE, arg(open(null), "open", "IsFirstVisit"));
        assertEquals(Boolean.TRUE, arg(open(null), "open", "IsFirstUseGrid"));
        view.customEvent("prtGridUserGride", null);
        assertEquals(Boolean.FALSE, arg(open(null), "open", "IsFirstUseGrid"));
    }
}
