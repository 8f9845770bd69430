package example;

import java.sql.Types;
import java.util.Collections;
import java.util.Map;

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
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.print.business.designer.PrintDesignerPlugin;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.api.IWorkflowService;

/**
 * The designer: loads the entity definitions (*.entity.json), templates (*.template.json), library
 * templates (*.library.json) and workflow processes (*.workflow.json) it is given, opens the print
 * designer on the first template, then plays the user's actions and prints what the designer sends
 * the client and the template name label: open (the first template), open=library (the first
 * library template, in library mode), edit=CONTROL.FIELD=TEXT (changes a text in the designer),
 * switch=LANG (switches the template language, posting the content), event=NAME=ARGS (a custom
 * event of the designer), close=JSON (closes the last dialog shown, returning JSON), and any other
 * word clicks that button (save, update, preview, template, plugin, wfsetting, helper).
 */
public class DesignerExample extends HostExample {

    private String tplId;
    private String libraryId;
    private int shownCalls;

    public static void main(String[] args) throws Exception {
        new DesignerExample().run(args);
    }

    @Override
    protected void load(String file) throws Exception {
        String json = read(file);
        if (file.endsWith(".entity.json")) {
            MetadataDao.load(json);
        } else if (file.endsWith(".workflow.json")) {
            ((IWorkflowService.WorkflowServiceImpl) ServiceFactory.getService(IWorkflowService.class)).deploy(json);
        } else if (file.endsWith(".library.json")) {
            String id = storeTemplate("T_SVC_PRINTTPL", json);
            libraryId = libraryId == null ? id : libraryId;
        } else {
            String id = storeTemplate("T_SVC_PRINTMETA", json);
            tplId = tplId == null ? id : tplId;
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

    @Override
    @SuppressWarnings("unchecked")
    protected void act(String action) throws Exception {
        PrintDesigner designer = view == null ? null : view.getControl("printdesigner");
        if (action.startsWith("open")) {
            FormShowParameter parameter = new FormShowParameter();
            boolean library = "open=library".equals(action);
            parameter.setCustomParam("id", library ? libraryId : tplId);
            parameter.setCustomParam("tplType", library ? "PrintTplMetadata" : null);
            show(new FormView("bos_printdesigner", parameter));
            shownCalls = 0;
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
    }

    /**
     * Prints what the designer sends the client, what changed for the user, and the label.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void report() throws Exception {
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
        super.report();
        System.out.println("label templatename: " + ((Label) view.getControl("templatename")).getText());
    }
}
