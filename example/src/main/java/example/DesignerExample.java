package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.PrintDesigner;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.print.business.designer.PrintDesignerPlugin;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.api.IWorkflowService;

/**
 * The host's part: loads the entity definitions (*.entity.json), templates (*.template.json),
 * library templates (*.library.json) and workflow processes (*.workflow.json) it is given, opens the print designer on the first template
 * as user 1001 of tenant "demo", then plays the user's actions (given as arguments, or one a line
 * in *.actions files) and prints what the user sees:
 * ui=LANG (the user's language, before opening), edit=CONTROL.FIELD=TEXT (changes a text in the
 * designer), switch=LANG (switches the template language, posting the content), event=NAME=ARGS
 * (a custom event of the designer), close=JSON (closes the last dialog shown, returning JSON), and
 * any other word clicks that button (save, update, preview, template, plugin, wfsetting, helper).
 */
public class DesignerExample {

    private static FormView view;
    private static int shownCalls;
    private static int shownMessages;
    private static int shownForms;

    public static void main(String[] args) throws Exception {
        RequestContext context = RequestContext.get();
        context.setUserId("1001");
        context.setTenantId("demo");
        context.setAccountId("demo_acct");
        context.setClient("web");
        String tplId = null;
        List<String> actions = new ArrayList<>();
        for (String arg : args) {
            actions.addAll(arg.endsWith(".actions") ? Files.readAllLines(Paths.get(arg), StandardCharsets.UTF_8)
                    : Collections.singletonList(arg));
        }
        for (String arg : actions) {
            if (arg.trim().isEmpty() || arg.startsWith("#")) {
                continue;
            } else if (arg.endsWith(".json")) {
                String json = new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8);
                if (arg.endsWith(".entity.json")) {
                    MetadataDao.load(json);
                } else if (arg.endsWith(".workflow.json")) {
                    ((IWorkflowService.WorkflowServiceImpl) ServiceFactory.getService(IWorkflowService.class)).deploy(json);
                } else if (arg.endsWith(".library.json")) {
                    storeTemplate("T_SVC_PRINTTPL", json);
                } else if (tplId == null) {
                    tplId = storeTemplate("T_SVC_PRINTMETA", json);
                }
            } else if (arg.startsWith("ui=")) {
                context.setLang(Lang.valueOf(arg.substring(3)));
            } else {
                act(tplId, arg);
            }
        }
        if (view == null) {
            act(tplId, "open");
        }
    }

    private static String storeTemplate(String table, String json) {
        Map<?, ?> template = SerializationUtils.fromJsonString(json, Map.class);
        Map<?, ?> paper = (Map<?, ?>) template.get("paper");
        String tplId = (String) template.get("id");
        DB.execute(DBRoute.basedata, "insert into " + table + " (FID, FNUMBER, FDATA, FVERSION) values (?, ?, ?, ?)",
                new SqlParameter[] { new SqlParameter("FID", Types.VARCHAR, tplId),
                        new SqlParameter("FNUMBER", Types.VARCHAR, paper.get("key")),
                        new SqlParameter("FDATA", Types.CLOB, json),
                        new SqlParameter("FVERSION", Types.VARCHAR, template.get("version")) });
        return tplId;
    }

    @SuppressWarnings("unchecked")
    private static void act(String tplId, String action) throws Exception {
        System.out.println("== " + action);
        PrintDesigner designer = view == null ? null : view.getControl("printdesigner");
        if ("open".equals(action)) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setCustomParam("id", tplId);
            view = new FormView("bos_printdesigner", parameter);
            view.addControl(new PrintDesigner("printdesigner")).addControl(new Label("templatename"))
                    .addControl(new Image("imageap"));
            for (String button : new String[] { "save", "update", "preview", "template", "helper", "plugin", "wfsetting" }) {
                view.addControl(new Button(button));
            }
            view.addPlugin(new PrintDesignerPlugin()).open();
            System.out.println("shown/hidden: " + view.states + ", logo: " + ((Image) view.getControl("imageap")).getUrl());
        } else if (action.startsWith("edit=")) {
            String[] edit = action.substring(5).split("=", 2);
            String[] target = edit[0].split("\\.", 2);
            Map<String, Object> content = designer.getContent();
            for (Object page : (Iterable<?>) content.get("pages")) {
                for (Map<String, Object> control : (Iterable<Map<String, Object>>) page) {
                    if (target[0].equals(control.get("id"))) {
                        control.put(target[1], edit[1]);
                    }
                }
            }
            if ("paper".equals(target[0])) {
                ((Map<String, Object>) content.get("paper")).put(target[1], edit[1]);
            }
        } else if (action.startsWith("switch=")) {
            Map<String, Object> posted = Map.class.cast(SerializationUtils.fromJsonString("{}", Map.class));
            posted.put("language", action.substring(7));
            posted.put("postData", Collections.singletonList(Collections.singletonMap("printdesigner", designer.getContent())));
            view.customEvent("changePLang", SerializationUtils.toJsonString(posted));
        } else if (action.startsWith("event=")) {
            String[] event = action.substring(6).split("=", 2);
            view.customEvent(event[0], event.length > 1 ? event[1] : null);
        } else if (action.startsWith("close=")) {
            view.closeShownForm(view.shownForms.get(view.shownForms.size() - 1),
                    SerializationUtils.fromJsonString(action.substring(6), Object.class));
        } else {
            view.click(action);
        }
        report();
    }

    /**
     * Prints what changed for the user: calls to the client, messages, opened urls, the label.
     */
    @SuppressWarnings("unchecked")
    private static void report() throws Exception {
        for (; shownCalls < view.clientCalls.size(); shownCalls++) {
            Object[] call = view.clientCalls.get(shownCalls);
            System.out.println("client <- " + call[0] + "." + call[1] + " " + SerializationUtils.toJsonString(call[2]));
            // The client keeps the template it is sent (open: all of it, updateMeta: pages and
            // paper) and posts it back as its content.
            PrintDesigner designer = view.getControl("printdesigner");
            if ("open".equals(call[1]) || "updateMeta".equals(call[1])) {
                Map<String, Object> sent = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(((Object[]) call[2])[0]), Map.class);
                if ("open".equals(call[1])) {
                    designer.setContent((Map<String, Object>) sent.get("Metadata"));
                } else {
                    designer.getContent().putAll(sent);
                }
            }
        }
        for (; shownMessages < view.notifications.size(); shownMessages++) {
            System.out.println("message: " + view.notifications.get(shownMessages));
        }
        for (; shownForms < view.shownForms.size(); shownForms++) {
            FormShowParameter shown = view.shownForms.get(shownForms);
            System.out.println("dialog: " + shown.getFormId() + " \"" + shown.getCaption() + "\" "
                    + shown.getOpenStyle().getShowType() + " " + SerializationUtils.toJsonString(shown.getCustomParams()));
        }
        for (String url : view.openedUrls) {
            System.out.println("opened: " + url);
            if (url.startsWith("tempfile/")) {
                System.out.print(new String(readAll(url), StandardCharsets.UTF_8));
            }
        }
        view.openedUrls.clear();
        System.out.println("label templatename: " + ((Label) view.getControl("templatename")).getText());
    }

    private static byte[] readAll(String url) throws Exception {
        java.io.InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
