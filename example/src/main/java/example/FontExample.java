package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillView;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.list.ListView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.print.business.designer.plugin.PrtFontListPlugin;
import kd.bos.print.business.designer.plugin.PrtFontPlugin;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * The font list and the font bill (bos_prt_font): plays the user's actions and prints the list's
 * rows or the bill's fields with the print resource the font points at, and the log entries
 * written. Each TrueType file given is uploaded into the open bill (a new one when no bill is
 * open). Actions: open or list (opens the list), bill (opens a new bill), select=FONT,... (selects
 * the list's rows of these font numbers), accept (accepts the disclaimer shown, as that host form
 * stores it), remove (removes the bill's attachment), and any other word runs that operation (new,
 * save, submit, unsubmit, delete).
 */
public class FontExample extends HostExample {

    private int shownLogs;

    public static void main(String[] args) throws Exception {
        new FontExample().run(args);
    }

    @Override
    protected void load(String file) throws Exception {
        System.out.println("== upload " + file);
        if (!(view instanceof BillView)) {
            act("bill");
        }
        Path path = Paths.get(file);
        String name = path.getFileName().toString();
        byte[] bytes = Files.readAllBytes(path);
        Map<String, Object> fileInfo = new HashMap<>();
        fileInfo.put("name", name);
        fileInfo.put("url", CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name, bytes));
        fileInfo.put("size", bytes.length);
        fileInfo.put("relativeUrl", "attachments/" + RequestContext.get().getTenantId() + "/" + name);
        ((AttachmentPanel) view.getControl("attachmentpanel")).upload(fileInfo);
        report();
    }

    @Override
    protected void act(String action) throws Exception {
        if ("open".equals(action) || "list".equals(action)) {
            show(new ListView("bos_prt_font", new FormShowParameter()));
            view.addPlugin(new PrtFontListPlugin()).open();
        } else if ("bill".equals(action)) {
            show(new BillView("bos_prt_font", new FormShowParameter()));
            view.addControl(new AttachmentPanel("attachmentpanel")).addPlugin(new PrtFontPlugin()).open();
        } else if (action.startsWith("select=")) {
            List<String> fonts = Arrays.asList(action.substring(7).split(","));
            ((ListView) view).select(((ListView) view).getRows().stream().filter(row -> fonts.contains(row.getString("number")))
                    .map(DynamicObject::getPkValue).toArray());
        } else if ("accept".equals(action)) {
            long userId = RequestContext.get().getCurrUserId();
            UserConfigServiceHelper.setSetting(userId, userId + "bos_dutystateuserDutyState", "checkboxfieldTrue");
            view.closeShownForm(view.shownForms.get(view.shownForms.size() - 1), null);
        } else if ("remove".equals(action)) {
            ((AttachmentPanel) view.getControl("attachmentpanel")).remove(0);
        } else {
            view.invokeOperation(action);
        }
    }

    /**
     * Prints what changed for the user, the list's rows or the bill's fields and resource, and the
     * log entries written.
     */
    @Override
    protected void report() throws Exception {
        super.report();
        if (view instanceof ListView) {
            System.out.println("list: " + ((ListView) view).getRows().size() + " fonts");
            for (DynamicObject row : ((ListView) view).getRows()) {
                System.out.println("row: " + row.get("number") + " | " + row.get("alias") + " | status " + row.get("status"));
            }
        } else {
            DynamicObject font = view.getModel().getDataEntity();
            System.out.println("bill: name=" + font.get("name") + " alias=" + font.get("alias") + " number=" + font.get("number")
                    + " rcid=" + font.get("rcid") + " status=" + font.get("status") + " stored=" + DB.query(DBRoute.basedata,
                    "select FID from T_SVC_PRTFONT where FID = ?", new SqlParameter[] { new SqlParameter("FID", Types.BIGINT,
                    font.getPkValue()) }, rs -> rs.next() ? "yes" : "no"));
            String rcId = font.getString("rcid");
            if (rcId != null && !rcId.isEmpty()) {
                System.out.println("resource " + rcId + ": " + DB.query(DBRoute.basedata,
                        "select FFILENAME, FFILETYPE, FURL, FFILESIZE, FPRINTTPLID, FDATA from T_SVC_PRINTRESOURCE where FID = ?",
                        new SqlParameter[] { new SqlParameter("FID", Types.BIGINT, Long.valueOf(rcId)) },
                        rs -> !rs.next() ? "none" : rs.getString(1) + " | " + rs.getString(2) + " | url \"" + rs.getString(3)
                                + "\" | " + rs.getInt(4) + " bytes | font " + rs.getString(5)
                                + (rs.getBytes(6) == null ? "" : " | data kept")));
            }
        }
        List<AppLogInfo> logs = ((ILogService.LogServiceImpl) ServiceFactory.getService(ILogService.class)).getLogs();
        for (; shownLogs < logs.size(); shownLogs++) {
            System.out.println("log: " + logs.get(shownLogs).getBizObjID() + " " + logs.get(shownLogs).getOpName() + ": "
                    + logs.get(shownLogs).getOpDescription());
        }
    }
}
