/*
 * Tests PrintOpLogUtils writing operation entries to the platform log service. host sets a request
 * context (user 1001, org 100, client web, an IP), registers app APP1 with number pur and loads
 * entity pur_order of app APP2. It then clears the log and the Facade state, so each test starts
 * empty. Facade is picked up as an IPrintServiceFacade service; it records what addOpLog passes it
 * and can cancel the platform log.
 */
package kd.bos.print.business.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.print.api.facade.IPrintServiceFacade;
import kd.bos.print.api.facade.param.PrintLogParam;
import kd.bos.service.ServiceFactory;

class PrintOpLogUtilsTest {

    /** Registered in META-INF/services; cancels the platform log while cancel is set. */
    public static class Facade implements IPrintServiceFacade {

        /**
         * Static so the service-loaded instance and the tests share the same flag and list; host
         * resets both.
         */
        static boolean cancel;
        static final List<PrintLogParam> received = new ArrayList<>();

        @Override
        public void beforeDoOperationLog(PrintLogParam logParam) {
            received.add(logParam);
        }

        @Override
        public boolean cancelOpLog() {
            return cancel;
        }
    }

    static List<AppLogInfo> logs() {
        // Casts to LogServiceImpl to read the entries that were written.
        return ((ILogService.LogServiceImpl) ServiceFactory.getService(ILogService.class)).getLogs();
    }

    @BeforeEach
    void host() {
        RequestContext context = new RequestContext();
        context.setUserId("1001");
        context.setOrgId(100L);
        context.setClient("web");
        context.setLoginIP("127.0.0.1");
        RequestContext.set(context);
        AppMetadataCache.register(new AppInfo("APP1", "pur"));
        MetadataDao.load("{\"id\":\"E1\",\"number\":\"pur_order\",\"appId\":\"APP2\"}");
        logs().clear();
        Facade.cancel = false;
        Facade.received.clear();
    }

    /**
     * Sets app number pur on the view's show parameter, which the view overloads resolve to APP1.
     */
    static FormView view(FormView view) {
        view.getFormShowParameter().setAppId("pur");
        return view;
    }

    @Test
    void eachOverloadWritesOneEntry() {
        // The five-string overload takes app number, entity number, client type, operation name
        // and description. The user id string 1001 is stored as a Long, and the context supplies
        // org and IP.
        PrintOpLogUtils.addLog("pur", "pur_order", "mobile", "打印", "编码1，打印成功。");
        AppLogInfo entry = logs().get(0);
        assertEquals(Long.valueOf(1001), entry.getUserID());
        assertEquals(100L, entry.getOrgID());
        assertEquals("mobile", entry.getClientType());
        assertEquals("127.0.0.1", entry.getClientIP());
        assertNotNull(entry.getOpTime());
        assertEquals("APP1", entry.getBizAppID());
        assertEquals("pur_order", entry.getBizObjID());
        assertEquals("打印", entry.getOpName());
        assertEquals("编码1，打印成功。", entry.getOpDescription());

        // The enum overloads take the operation name from the enum and build the description as
        // prefix plus name plus 成功。, so 编码2， gives 编码2，导出PDF成功。.
        PrintOpLogUtils.addLog("pur", "pur_order", "mobile", "编码2，", PrintOpLogMsgEnum.EXPORT_PDF);
        // This overload has no client type, so the context's web is used.
        PrintOpLogUtils.addLog("pur", "pur_order", "编码3，", PrintOpLogMsgEnum.EXPORT_XLS);
        PrintOpLogUtils.addLog(view(new FormView("pur_order", new FormShowParameter())), "编码4，", PrintOpLogMsgEnum.EXPORT_PNG);
        assertEquals(4, logs().size());
        assertEquals("导出PDF", logs().get(1).getOpName());
        assertEquals("编码2，导出PDF成功。", logs().get(1).getOpDescription());
        assertEquals("web", logs().get(2).getClientType());
        assertEquals("编码4，导出图片成功。", logs().get(3).getOpDescription());
        assertEquals("APP1", logs().get(3).getBizAppID());
    }

    @Test
    void appIdComesFromTheAppElseTheEntity() {
        // A blank app number falls back to the entity's app, APP2. The unknown "nope" gives ""
        // without that fallback, and a null app with a blank entity also gives "".
        PrintOpLogUtils.addLog("", "pur_order", "web", "op", "d");
        PrintOpLogUtils.addLog("nope", "pur_order", "web", "op", "d");
        PrintOpLogUtils.addLog(null, " ", "web", "op", "d");
        assertEquals("APP2", logs().get(0).getBizAppID());
        assertEquals("", logs().get(1).getBizAppID());
        assertEquals("", logs().get(2).getBizAppID());
    }

    @Test
    void listViewsLogEachSelectedRowAgainstTheirBill() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection(Arrays.asList(
                new ListSelectedRow("1001"), new ListSelectedRow("1002")));
        // Writes one entry per selected row, with the description built from 编码 and the row's key,
        // e.g. 编码1001，客户端打印成功。.
        PrintOpLogUtils.addLog(view(new ListView("pur_order", new FormShowParameter())), rows, PrintOpLogMsgEnum.CLIENT_PRINT);
        assertEquals(2, logs().size());
        assertEquals("编码1001，客户端打印成功。", logs().get(0).getOpDescription());
        assertEquals("编码1002，客户端打印成功。", logs().get(1).getOpDescription());
        assertEquals("pur_order", logs().get(1).getBizObjID());
    }

    @Test
    void aFailingLogNeverReachesTheCaller() {
        // A user id that is not a number makes every overload fail, yet no exception reaches the
        // test and no entry is written.
        RequestContext.get().setUserId("not a number");
        PrintOpLogUtils.addLog("pur", "pur_order", "web", "op", "d");
        PrintOpLogUtils.addLog("pur", "pur_order", "web", "", PrintOpLogMsgEnum.CLIENT_PREVIEW);
        PrintOpLogUtils.addLog("pur", "pur_order", "", PrintOpLogMsgEnum.CLIENT_PREVIEW);
        PrintOpLogUtils.addLog(view(new FormView("pur_order", new FormShowParameter())), "", PrintOpLogMsgEnum.CLIENT_PREVIEW);
        assertTrue(logs().isEmpty());
    }

    @Test
    void facadesMayTakeOverTheOperationLog() {
        AppLogInfo entry = new AppLogInfo();
        PrintLogParam param = new PrintLogParam();
        // With cancel false, the same entry instance is logged and beforeDoOperationLog is not
        // called.
        PrintOpLogUtils.addOpLog(param, entry);
        assertSame(entry, logs().get(0));
        assertTrue(Facade.received.isEmpty());

        // With cancel true, neither call writes to the log. Only the call with a non-null param
        // reaches the facade, so received holds param once.
        Facade.cancel = true;
        PrintOpLogUtils.addOpLog(param, entry);
        PrintOpLogUtils.addOpLog(null, entry);
        assertEquals(1, logs().size());
        assertEquals(Arrays.asList(param), Facade.received);
    }
}
