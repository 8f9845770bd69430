/*
 * Runs the font bill and font list plugins on DejaVu TrueType files read from FONTS. It checks the
 * bos_prt_font and bos_print_resource rows they write, the cache regions they clear, the logs and
 * the messages. host makes user 1001, tenant demo and account acct current, and empties both
 * entities and the log list before every test. upload puts a font's bytes in the temp file cache
 * and hands the panel a file map with that URL, after which save, submit, unsubmit and delete run
 * on the bill or on a list selection.
 */
package kd.bos.print.business.designer.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillView;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.list.ListView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * The font bill and the font list, on Debian's DejaVu TrueType fonts.
 */
class PrtFontTest {

    /**
     * Files.readAllBytes throws if a font file is missing from this directory.
     */
    static final String FONTS = "/usr/share/fonts/truetype/dejavu/";

    @BeforeEach
    void host() {
        RequestContext context = new RequestContext();
        context.setUserId("1001");
        context.setTenantId("demo");
        context.setAccountId("acct");
        RequestContext.set(context);
        EntityTable.delete("bos_prt_font");
        EntityTable.delete("bos_print_resource");
        // Cleared so that logs().get(0) is the first entry the test itself causes.
        logs().clear();
    }

    static List<AppLogInfo> logs() {
        // The cast to the log service's implementation class throws if the registered service is
        // of another class.
        return ((ILogService.LogServiceImpl) ServiceFactory.getService(ILogService.class)).getLogs();
    }

    static LocalMemoryCache cache(String region) {
        // Regions are opened under account acct, the account set in host.
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("acct", region, new CacheConfigInfo());
    }

    static void fillCaches() {
        // One entry per region under key demo lets assertCachesCleared tell that submit or delete
        // removed them.
        cache("FontCacheGroup").put("demo", "fonts");
        cache("PrintControlCache").put("demo", "settings");
    }

    static void assertCachesCleared() {
        assertNull(cache("FontCacheGroup").get("demo"));
        assertNull(cache("PrintControlCache").get("demo"));
    }

    static Map<String, Object> file(String name, String url, int size) {
        Map<String, Object> file = new HashMap<>();
        file.put("name", name);
        file.put("url", url);
        file.put("size", size);
        // relativeUrl is what a saved resource keeps as its url, for example
        // fonts/demo/DejaVuSans.ttf.
        file.put("relativeUrl", "fonts/demo/" + name);
        return file;
    }

    static BillView upload(String font) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(FONTS + font));
        BillView bill = new BillView("bos_prt_font", new FormShowParameter());
        bill.addControl(new AttachmentPanel("attachmentpanel")).addPlugin(new PrtFontPlugin()).open();
        // The plugin reads the font from this temp-file URL, not from the path.
        panel(bill).upload(file(font, CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(font, bytes), bytes.length));
        return bill;
    }

    static AttachmentPanel panel(BillView bill) {
        return bill.getControl("attachmentpanel");
    }

    static DynamicObject row(String entity, Object id) {
        List<DynamicObject> rows = EntityTable.query(entity, new QFilter("id", "=", id));
        // Returns null when no row has the id.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    void uploadSaveSubmitAndDeleteAFont() throws Exception {
        BillView bill = upload("DejaVuSans.ttf");
        assertEquals("demo", bill.getModel().getValue("tenantid"));
        assertEquals("DejaVu Sans", bill.getModel().getValue("alias"));
        assertEquals("DejaVu Sans", bill.getModel().getValue("number"));
        // The upload alone fills tenant, alias and number, here DejaVu Sans, and marks the model
        // changed.
        assertTrue(bill.getModel().isDataChanged());

        bill.invokeOperation("save");
        Object id = bill.getModel().getValue("id");
        DynamicObject font = row("bos_prt_font", id);
        // After save, billno is the id as text, and the resource row points back through
        // printtplid, keeping the relative URL, type ttf and no bytes.
        assertEquals(String.valueOf(id), font.get("billno"));
        DynamicObject resource = row("bos_print_resource", Long.valueOf(font.getString("rcid")));
        assertEquals(String.valueOf(id), resource.get("printtplid"));
        assertEquals("fonts/demo/DejaVuSans.ttf", resource.get("url"));
        assertEquals("ttf", resource.get("filetype"));
        assertNull(resource.get("data"));
        // Save writes no log; the submit below writes the first one.
        assertTrue(logs().isEmpty());

        fillCaches();
        bill.invokeOperation("submit");
        // Submit sets status B, clears both cache regions and keeps the single resource.
        assertEquals("B", row("bos_prt_font", id).get("status"));
        assertCachesCleared();
        assertEquals("字体编码：DejaVu Sans，提交成功。", logs().get(0).getOpDescription());
        assertEquals(1, EntityTable.query("bos_print_resource").size());

        bill.invokeOperation("delete");
        assertNull(row("bos_prt_font", id));
        assertTrue(EntityTable.query("bos_print_resource").isEmpty());
    }

    @Test
    void systemFontsKeepTheirBytes() throws Exception {
        BillView bill = upload("DejaVuSerif.ttf");
        // With source 1, save keeps the file bytes in data, and url is then a single space.
        bill.getModel().setValue("source", "1");
        bill.invokeOperation("save");
        DynamicObject resource = row("bos_print_resource", Long.valueOf((String) bill.getModel().getValue("rcid")));
        assertArrayEquals(Files.readAllBytes(Paths.get(FONTS + "DejaVuSerif.ttf")), (byte[]) resource.get("data"));
        assertEquals(" ", resource.get("url"));
    }

    @Test
    void refusesAFontWithoutAttachmentOrAlreadyThere() throws Exception {
        BillView empty = new BillView("bos_prt_font", new FormShowParameter());
        empty.addControl(new AttachmentPanel("attachmentpanel")).addPlugin(new PrtFontPlugin()).open();
        // Submitting with no attachment is refused.
        empty.invokeOperation("submit");
        assertEquals(Arrays.asList("error: 请先上传附件。"), empty.notifications);

        upload("DejaVuSans.ttf").invokeOperation("save");
        // A second upload of a font this tenant has saved is refused, and name stays empty.
        BillView again = upload("DejaVuSans.ttf");
        assertEquals(Arrays.asList("error: 当前字体已经上传，请勿重复上传。"), again.notifications);
        assertNull(again.getModel().getValue("name"));

        // A source 1 font under tenant system also counts as already uploaded for tenant demo.
        DynamicObject system = new DynamicObject();
        system.set("id", 9L);
        system.set("name", "DejaVu Serif");
        system.set("source", "1");
        system.set("tenantid", "system");
        EntityTable.save("bos_prt_font", system);
        assertEquals(Arrays.asList("error: 当前字体已经上传，请勿重复上传。"), upload("DejaVuSerif.ttf").notifications);
        RequestContext.get().setTenantId("other");
        // Under tenant other, demo's DejaVu Sans does not block the upload.
        assertTrue(upload("DejaVuSans.ttf").notifications.isEmpty());
    }

    @Test
    void removingTheAttachmentClearsTheFontAndItsResource() throws Exception {
        BillView bill = upload("DejaVuSans.ttf");
        bill.invokeOperation("save");
        // Removing the saved attachment blanks name, billno and rcid and deletes the resource at
        // once, before any save.
        panel(bill).remove(0);
        assertEquals("", bill.getModel().getValue("name"));
        assertEquals("", bill.getModel().getValue("billno"));
        assertEquals("", bill.getModel().getValue("rcid"));
        assertTrue(EntityTable.query("bos_print_resource").isEmpty());

        fillCaches();
        // Delete still succeeds without a resource and clears both caches.
        bill.invokeOperation("delete");
        assertTrue(EntityTable.query("bos_prt_font").isEmpty());
        assertCachesCleared();
    }

    @Test
    void aFailingResourceWriteCancelsTheSave() throws Exception {
        BillView bill = new BillView("bos_prt_font", new FormShowParameter());
        bill.addControl(new AttachmentPanel("attachmentpanel")).addPlugin(new PrtFontPlugin()).open();
        // A file whose URL is not in the temp file cache makes the resource write fail. The last
        // notification is then 字体保存失败, and neither row is stored.
        panel(bill).upload(file("gone.ttf", "tempfile/download.do?id=expired", 10));
        bill.invokeOperation("save");
        assertEquals("error: 字体保存失败。", bill.notifications.get(bill.notifications.size() - 1));
        assertTrue(EntityTable.query("bos_prt_font").isEmpty());
        assertTrue(EntityTable.query("bos_print_resource").isEmpty());
    }

    static Object saved(String font) throws Exception {
        BillView bill = upload(font);
        bill.invokeOperation("save");
        return bill.getModel().getValue("id");
    }

    @Test
    void theListShowsTheTenantsFontsAndWorksOnTheSelection() throws Exception {
        Object sans = saved("DejaVuSans.ttf");
        Object serif = saved("DejaVuSerif.ttf");
        Object mono = saved("DejaVuSansMono.ttf");
        // The font saved under tenant other is not listed for demo, leaving 3 rows.
        RequestContext.get().setTenantId("other");
        saved("DejaVuSans.ttf");
        RequestContext.get().setTenantId("demo");
        ListView list = new ListView("bos_prt_font", new FormShowParameter());
        list.addPlugin(new PrtFontListPlugin()).open();
        assertEquals(3, list.getRows().size());

        // The first new returns null and opens the bos_dutystate disclaimer; once user 1001 has
        // the stored setting, new opens the font bill.
        assertNull(list.invokeOperation("new"));
        FormShowParameter disclaimer = list.shownForms.get(0);
        assertEquals(Arrays.asList("bos_dutystate", "免责声明", "new"),
                Arrays.asList(disclaimer.getFormId(), disclaimer.getCaption(), disclaimer.getCustomParam("type")));
        UserConfigServiceHelper.setSetting(1001L, "1001bos_dutystateuserDutyState", "checkboxfieldTrue");
        list.invokeOperation("new");
        assertEquals("bos_prt_font", list.shownForms.get(1).getFormId());

        fillCaches();
        list.select(sans, serif);
        // Submitting two fonts clears the caches and writes one log naming both, joined by a
        // full-width comma.
        list.invokeOperation("submit");
        assertCachesCleared();
        assertEquals("字体编码：DejaVu Sans，DejaVu Serif，提交成功。", logs().get(0).getOpDescription());

        Long serifResource = Long.valueOf(row("bos_prt_font", serif).getString("rcid"));
        // Deleting sans directly leaves its resource behind. The list delete then tips that sans
        // is gone, still deletes serif with its resource, and keeps three resources: sans, mono
        // and the other tenant's font.
        EntityTable.delete("bos_prt_font", new QFilter("id", "=", sans));
        list.select(sans, serif);
        list.invokeOperation("delete");
        assertEquals(Arrays.asList("tip: DejaVu Sans:数据不存在或已被删除。"), list.notifications);
        assertNull(row("bos_print_resource", serifResource));
        assertEquals(3, EntityTable.query("bos_print_resource").size());

        list.select(sans, serif, mono);
        // Only mono still exists, so unsubmit succeeds once and fails twice. The failures appear
        // in bos_operationresult without a title, and mono returns to status A.
        list.invokeOperation("unsubmit");
        FormShowParameter errors = list.shownForms.get(2);
        assertEquals("bos_operationresult", errors.getFormId());
        assertFalse(errors.isShowTitle());
        assertEquals("共3张单据，其中成功1张，失败2张。", errors.getCustomParam("title"));
        assertEquals(2, ((List<?>) errors.getCustomParam("errorMsg")).size());
        assertEquals("字体编码：DejaVu Sans Mono，撤销成功。", logs().get(1).getOpDescription());
        assertEquals("A", row("bos_prt_font", mono).get("status"));
        assertFalse(list.getRows().isEmpty());
    }
}
