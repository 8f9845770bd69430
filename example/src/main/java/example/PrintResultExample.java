package example;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.print.business.designer.plugin.PrintResultViewPlugin;

/**
 * The print result view: writes the print tasks it is given (*.task.json: the task id and its
 * output files, attach id and file name each) as the host's print service would, opens the view
 * on the first task, then plays the user's actions and prints the grid's rows: open (again),
 * open=SOURCE (opened from an app such as DingTalk), click=ROW (clicks a grid row), select=ROW,...
 * (selects grid rows), item=KEY (clicks a toolbar item, such as batchpreview), and any other word
 * runs that operation (preview) or clicks that button (batchpreview).
 */
public class PrintResultExample extends HostExample {

    private String taskId;

    public static void main(String[] args) throws Exception {
        new PrintResultExample().run(args);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(String file) throws Exception {
        Map<String, Object> task = SerializationUtils.fromJsonString(read(file), Map.class);
        String id = (String) task.get("taskId");
        List<Map<String, Object>> files = (List<Map<String, Object>>) task.get("files");
        for (int i = 0; i < files.size(); i++) {
            DB.execute(DBRoute.basedata, "insert into T_SVC_PRTTASKRESULT (FID, FTASKID, FSEQ, FATTACHID, FFILENAME) values (?, ?, ?, ?, ?)",
                    new SqlParameter[] { new SqlParameter("FID", Types.VARCHAR, id + "-" + i),
                            new SqlParameter("FTASKID", Types.VARCHAR, id), new SqlParameter("FSEQ", Types.INTEGER, i),
                            new SqlParameter("FATTACHID", Types.VARCHAR, files.get(i).get("attachId")),
                            new SqlParameter("FFILENAME", Types.VARCHAR, files.get(i).get("fileName")) });
        }
        taskId = taskId == null ? id : taskId;
    }

    @Override
    protected void act(String action) throws Exception {
        EntryGrid grid = view == null ? null : view.getControl("attachdetail");
        if (action.startsWith("open")) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setCustomParam("taskId", taskId);
            parameter.setCustomParam("openSource", action.startsWith("open=") ? action.substring(5) : null);
            show(new FormView("bos_printresultview", parameter));
            view.getModel().addEntry("attachdetail", "attachid", "filename");
            view.addControl(new EntryGrid("attachdetail")).addControl(new Button("batchpreview"))
                    .addControl(new Control("advcontoolbarap"));
            view.addPlugin(new PrintResultViewPlugin()).open();
            for (int row = 0; row < view.getModel().getEntryRowCount("attachdetail"); row++) {
                DynamicObject entry = view.getModel().getEntryRowEntity("attachdetail", row);
                System.out.println("row " + row + ": " + entry.get("attachid") + " " + entry.get("filename")
                        + (Boolean.FALSE.equals(view.states.get("enable:filename#" + row)) ? " (read-only)" : ""));
            }
        } else if (action.startsWith("click=")) {
            grid.clickRow(Integer.parseInt(action.substring(6)));
        } else if (action.startsWith("select=")) {
            grid.selectRows(Arrays.stream(action.substring(7).split(",")).mapToInt(Integer::parseInt).toArray());
        } else if (action.startsWith("item=")) {
            view.itemClick("advcontoolbarap", action.substring(5));
        } else if ("preview".equals(action)) {
            view.invokeOperation(action);
        } else {
            view.click(action);
        }
    }
}
