/*
 * Plays the host's and the client's part in the designer tests. It reads the example's input
 * files, runs SQL on the basedata route with every parameter typed as VARCHAR, resets the context
 * and template tables, stores template rows, and opens the designer form with its controls and
 * plug-in. It also reads back what the plug-in sent to the client. open feeds the metadata of the
 * client's "open" call back into the designer control as its content, so later saves read that
 * content.
 */
package kd.bos.print.business.designer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.Map;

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
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.api.IWorkflowService;

/**
 * The host's and the client's part in the designer tests, on the example's input files.
 */
final class DesignerHost {

    /**
     * Id of the example template row that reset stores and that open passes as the "id" parameter.
     */
    static final String TPL_ID = "1000001";

    static String input(String file) {
        try {
            // The path is resolved against the working directory, so the tests expect to run from
            // the module's directory.
            return new String(Files.readAllBytes(Paths.get("../example/input", file)), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static IWorkflowService.WorkflowServiceImpl workflow() {
        // The cast expects the service factory to return the workflow implementation, whose
        // undeploy reset uses.
        return (IWorkflowService.WorkflowServiceImpl) ServiceFactory.getService(IWorkflowService.class);
    }

    static void sql(String sql, Object... values) {
        SqlParameter[] params = new SqlParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            // Parameters are named p0, p1 and so on, and all are typed as VARCHAR.
            params[i] = new SqlParameter("p" + i, Types.VARCHAR, values[i]);
        }
        DB.execute(DBRoute.basedata, sql, params);
    }

    static Object query(String sql, Object... values) {
        SqlParameter[] params = new SqlParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            params[i] = new SqlParameter("p" + i, Types.VARCHAR, values[i]);
        }
        // Returns null when no row matches; a CLOB is read as a string so that FDATA can be
        // compared as text.
        return DB.query(DBRoute.basedata, sql, params, rs -> !rs.next() ? null : rs.getObject(1) instanceof java.sql.Clob ? rs.getString(1) : rs.getObject(1));
    }

    /**
     * User 1001 of tenant demo, in Chinese; the example's entities and template, no workflow.
     */
    static void reset() {
        RequestContext context = new RequestContext();
        context.setUserId("1001");
        context.setTenantId("demo");
        context.setAccountId("acct");
        context.setClient("web");
        RequestContext.set(context);
        for (String table : new String[] { "T_SVC_PRINTMETA", "T_SVC_PRINTMETA_L", "T_SVC_PRINTTPL", "T_SVC_PRINTTPL_L" }) {
            sql("delete from " + table);
        }
        MetadataDao.load(input("pur_order.entity.json"));
        MetadataDao.load(input("bd_material.entity.json"));
        // Undeploying the workflow means pur_order has no process, so no workflow source is added
        // by default.
        workflow().undeploy("pur_order");
        store("T_SVC_PRINTMETA", TPL_ID, input("pur_order.template.json"));
    }

    static void store(String table, String id, String data) {
        // The row's number comes from paper.key, so the data must have a paper object.
        Map<?, ?> paper = (Map<?, ?>) SerializationUtils.fromJsonString(data, Map.class).get("paper");
        sql("insert into " + table + " (FID, FNUMBER, FDATA) values (?, ?, ?)", id, paper.get("key"), data);
    }

    static FormView open(String tplType) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("id", TPL_ID);
        parameter.setCustomParam("tplType", tplType);
        FormView view = new FormView("bos_printdesigner", parameter);
        view.addControl(new PrintDesigner("printdesigner")).addControl(new Label("templatename")).addControl(new Image("imageap"));
        for (String button : new String[] { "save", "update", "preview", "template", "helper", "plugin", "wfsetting" }) {
            view.addControl(new Button(button));
        }
        view.addPlugin(new PrintDesignerPlugin()).open();
        // When the plug-in makes no client call, the designer control's content stays unset.
        if (!view.clientCalls.isEmpty()) {
            ((PrintDesigner) view.getControl("printdesigner")).setContent(arg(view, "open", "Metadata"));
        }
        return view;
    }

    /**
     * The last call of this method to the client, its argument as plain JSON values.
     */
    @SuppressWarnings("unchecked")
    static <T> T arg(FormView view, String method) {
        // Searches from the newest call to the oldest; call[1] holds the method name and call[2]
        // the arguments.
        for (int i = view.clientCalls.size() - 1; i >= 0; i--) {
            Object[] call = view.clientCalls.get(i);
            if (method.equals(call[1])) {
                Object[] args = (Object[]) call[2];
                // A JSON round trip turns the argument into plain maps and lists, so tests compare
                // values rather than the plug-in's objects. A call without arguments yields null,
                // as does a method never called.
                return args.length == 0 ? null : (T) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(args[0]), Object.class);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T arg(FormView view, String method, String key) {
        // Throws NullPointerException when the method was never called, because the map lookup
        // runs on null.
        return (T) DesignerHost.<Map<String, Object>>arg(view, method).get(key);
    }

    static Map<String, Object> content(FormView view) {
        return ((PrintDesigner) view.getControl("printdesigner")).getContent();
    }

    static String label(FormView view) {
        return ((Label) view.getControl("templatename")).getText();
    }
}
