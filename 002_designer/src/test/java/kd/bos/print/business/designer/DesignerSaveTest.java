/*
 * Drives the print designer form through its host helpers and checks what saving, updating,
 * previewing and switching the template language leave behind. The results are read from the
 * print-template tables, the page cache, the notifications and the calls sent to the client. Each
 * test starts from DesignerHost.reset, opens a view, changes the designer content in place with
 * edit, and then clicks a button or raises the changePLang event built by switchLanguage. Results
 * are read back with SQL through query and localeRow, or from the metadata sent to the client,
 * searched with shown.
 */
package kd.bos.print.business.designer;

import static kd.bos.print.business.designer.DesignerHost.TPL_ID;
import static kd.bos.print.business.designer.DesignerHost.arg;
import static kd.bos.print.business.designer.DesignerHost.content;
import static kd.bos.print.business.designer.DesignerHost.label;
import static kd.bos.print.business.designer.DesignerHost.open;
import static kd.bos.print.business.designer.DesignerHost.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;

/**
 * Saving, updating and previewing the designer's content, and switching the template language.
 */
class DesignerSaveTest {

    /**
     * Runs before every test, so each one starts from the host's reset state; the checks that
     * expect FMODIFY_V to stay 0 depend on no earlier save carrying over.
     */
    @BeforeEach
    void host() {
        DesignerHost.reset();
    }

    /**
     * The id paper addresses the paper map; any other id is matched only against the controls of
     * the first page, and every control with that id gets the field. An id that matches nothing
     * changes nothing, and the tests depend on the change reaching the next click through
     * content(view).
     */
    @SuppressWarnings("unchecked")
    static void edit(FormView view, String id, String field, Object value) {
        if ("paper".equals(id)) {
            ((Map<String, Object>) content(view).get("paper")).put(field, value);
            return;
        }
        for (Object control : (List<Object>) ((List<Object>) content(view).get("pages")).get(0)) {
            if (id.equals(((Map<String, Object>) control).get("id"))) {
                ((Map<String, Object>) control).put(field, value);
            }
        }
    }

    /**
     * Returns the field of the first control with that id on the first page of a metadata map. It
     * returns null when no control matches, so the assertEquals that follows fails rather than
     * throwing.
     */
    @SuppressWarnings("unchecked")
    static Object shown(Map<String, Object> metadata, String id, String field) {
        for (Object control : (List<Object>) ((List<Object>) metadata.get("pages")).get(0)) {
            if (id.equals(((Map<String, Object>) control).get("id"))) {
                return ((Map<String, Object>) control).get(field);
            }
        }
        return null;
    }

    /**
     * String.valueOf lets the query result serve both as text for the contains checks and as their
     * failure message.
     */
    static String localeRow(String lang) {
        return String.valueOf(query("select FDATA from T_SVC_PRINTMETA_L where FID = ? and FLOCALEID = ?", TPL_ID, lang));
    }

    /**
     * The language is always sent; with post, the current content goes under postData as a
     * one-element list of a map keyed by printdesigner, and without post the event carries no
     * content at all.
     */
    static void switchLanguage(FormView view, String lang, boolean post) {
        Map<String, Object> args = new HashMap<>();
        args.put("language", lang);
        if (post) {
            args.put("postData", Collections.singletonList(Collections.singletonMap("printdesigner", content(view))));
        }
        view.customEvent("changePLang", SerializationUtils.toJsonString(args));
    }

    @Test
    void savesTheContent() {
        FormView view = open(null);
        edit(view, "title", "showText", "采购订单（新）");
        edit(view, "paper", "key", "po_print");
        view.click("save");

        assertEquals(Arrays.asList("success: 保存成功。"), view.notifications);
        assertEquals("po_print", query("select FNUMBER from T_SVC_PRINTMETA where FID = ?", TPL_ID));
        assertEquals("采购订单打印", query("select FNAME from T_SVC_PRINTMETA where FID = ?", TPL_ID));
        // One save gives FMODIFY_V 1; the update click below must leave it at 1.
        assertEquals(1L, query("select FMODIFY_V from T_SVC_PRINTMETA where FID = ?", TPL_ID));
        assertTrue(String.valueOf(query("select FDATA from T_SVC_PRINTMETA where FID = ?", TPL_ID)).contains("采购订单（新）"));
        // The edited text is also written to the zh_CN locale row, under the key control id dot
        // field, here title.showText.
        assertTrue(localeRow("zh_CN").contains("\"title.showText\":\"采购订单（新）\""), localeRow("zh_CN"));
        assertEquals("采购订单打印", label(view));
        assertTrue(view.getPageCache().get("baseInfo").contains("\"tplKey\":\"po_print\""));

        view.click("update");
        // Update's second client call, at index 1, is printdesigner.getPrintData, and update does
        // not save, so the count stays 1.
        assertEquals(Arrays.asList("printdesigner", "getPrintData"), Arrays.asList(view.clientCalls.get(1)).subList(0, 2));
        assertEquals(1L, query("select FMODIFY_V from T_SVC_PRINTMETA where FID = ?", TPL_ID));
    }

    @Test
    void savesALibraryTemplateThatNamesNoEntity() {
        // Stores the library template in T_SVC_PRINTTPL under TPL_ID, with every lib01 in its JSON
        // replaced by TPL_ID, and opens it in library mode.
        DesignerHost.store("T_SVC_PRINTTPL", TPL_ID, DesignerHost.input("simple.library.json").replace("lib01", TPL_ID));
        FormView view = open("PrintTplMetadata");
        assertEquals(Collections.emptyList(), arg(view, "open", "Datasource"));
        edit(view, "head", "showText", "单据（新）");
        view.click("save");

        assertEquals(Arrays.asList("success: 保存成功。"), view.notifications);
        assertEquals(1L, query("select FMODIFY_V from T_SVC_PRINTTPL where FID = ?", TPL_ID));
        assertTrue(String.valueOf(query("select FDATA from T_SVC_PRINTTPL_L where FID = ? and FLOCALEID = 'zh_CN'", TPL_ID))
                .contains("\"head.showText\":\"单据（新）\""));
        // The save goes only to the library tables, so the T_SVC_PRINTMETA count for the same id
        // stays 0.
        assertEquals(0L, query("select FMODIFY_V from T_SVC_PRINTMETA where FID = ?", TPL_ID));
    }

    /**
     * Three saves in a row, each failing a different check; the notifications keep their order:
     * empty name, empty number, then a number held by another row.
     */
    @Test
    void refusesAnEmptyNumberOrNameOrATakenNumber() {
        FormView view = open(null);
        edit(view, "paper", "name", "");
        view.click("save");
        edit(view, "paper", "name", "n");
        edit(view, "paper", "key", "");
        view.click("save");
        // Row 2 holds FNUMBER taken, which makes taken a duplicate number for TPL_ID.
        DesignerHost.sql("insert into T_SVC_PRINTMETA (FID, FNUMBER) values ('2', 'taken')");
        edit(view, "paper", "key", "taken");
        view.click("save");
        assertEquals(Arrays.asList("error: 模板名称不能为空。", "error: 模板编码不能为空。", "error: 模板编码已存在，请重新输入。"),
                view.notifications);
        assertEquals(0L, query("select FMODIFY_V from T_SVC_PRINTMETA where FID = ?", TPL_ID));
    }

    @Test
    void previewsTheContentInTheCurrentLanguage() throws Exception {
        FormView view = open(null);
        edit(view, "title", "showText", "预览标题");
        view.click("preview");
        String url = view.openedUrls.get(0);
        InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The preview URL names a temp file; its bytes are read one at a time until read returns
        // -1, then decoded as UTF-8.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        String rendered = new String(out.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(rendered.contains("Text title: 预览标题"), rendered);
        // The edited title renders as typed, while the billno control renders as [billno].
        assertTrue(rendered.contains("Text billno: [billno]"), rendered);
        assertEquals(0L, query("select FMODIFY_V from T_SVC_PRINTMETA where FID = ?", TPL_ID));
    }

    @Test
    void eachLanguageKeepsItsOwnText() {
        FormView view = open(null);
        edit(view, "title", "showText", "订单");
        // Switching to en_US with the Chinese edit posted sends the en_US texts in updateMeta,
        // sets the English label and records curLang in the page cache.
        switchLanguage(view, "en_US", true);
        assertEquals("Purchase Order", shown(arg(view, "updateMeta"), "title", "showText"));
        assertEquals("Purchase order print", label(view));
        assertEquals("en_US", view.getPageCache().get("curLang"));

        // Merges the sent metadata into the content, as the client would, so the next edit applies
        // to the English texts.
        content(view).putAll(arg(view, "updateMeta"));
        edit(view, "title", "showText", "Order");
        // Posting the English edit while switching back stores it in the en_US row, and updateMeta
        // brings back the Chinese text.
        switchLanguage(view, "zh_CN", true);
        assertEquals("订单", shown(arg(view, "updateMeta"), "title", "showText"));
        assertTrue(localeRow("en_US").contains("\"title.showText\":\"Order\""), localeRow("en_US"));

        // With no content posted, ja_JP still shows the Chinese text and name.
        switchLanguage(view, "ja_JP", false);
        assertEquals("订单", shown(arg(view, "updateMeta"), "title", "showText"));
        assertEquals("采购订单打印", label(view));

        // Reopening the template shows the zh_CN text was saved, not only held in the view.
        Map<String, Object> reopened = arg(open(null), "open", "Metadata");
        assertEquals("订单", shown(reopened, "title", "showText"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void aFailedSaveKeepsTheLanguageAndTheEdits() {
        FormView view = open(null);
        edit(view, "title", "showText", "未保存");
        // An empty number makes the save done by changePLang fail, so the view stays on zh_CN. The
        // updateMeta it sends still carries the unsaved edit, with paper.language zh_CN.
        edit(view, "paper", "key", "");
        switchLanguage(view, "en_US", true);
        assertEquals(Arrays.asList("error: 模板编码不能为空。"), view.notifications);
        Map<String, Object> sent = arg(view, "updateMeta");
        assertEquals("未保存", shown(sent, "title", "showText"));
        assertEquals("zh_CN", ((Map<String, Object>) sent.get("paper")).get("language"));
        assertEquals("zh_CN", view.getPageCache().get("curLang"));
    }
}
