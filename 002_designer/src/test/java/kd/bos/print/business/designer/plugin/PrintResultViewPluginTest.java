/*
 * Checks the print result view plugin against three result files stored for task T7. It covers
 * listing them in the attachdetail grid, previewing one row or a selection, and downloading
 * instead of opening when the form comes from DingTalk. open builds the form with the grid, the
 * batchpreview button and the advcontoolbarap toolbar before adding the plugin. The tests read the
 * opened URLs, downloads, notifications and control states the view records.
 */
package kd.bos.print.business.designer.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;

class PrintResultViewPluginTest {

    /**
     * Each file URL is this prefix followed by its attachment id, a1 to a3.
     */
    static final String URL = "http://localhost:8080/ierp/api/print/download.do?taskId=T7&attachId=";

    @BeforeAll
    static void task() {
        // Emptied first, so only the three T7 rows exist for every test in the class.
        DB.execute(DBRoute.basedata, "delete from T_SVC_PRTTASKRESULT", null);
        for (int i = 1; i <= 3; i++) {
            // FSEQ runs opposite to i, so r3, with FSEQ 1, holds 订单3.pdf, the first grid row the
            // listing test expects.
            DB.execute(DBRoute.basedata, "insert into T_SVC_PRTTASKRESULT (FID, FTASKID, FSEQ, FATTACHID, FFILENAME) values (?, 'T7', ?, ?, ?)",
                    new SqlParameter[] { new SqlParameter("FID", Types.VARCHAR, "r" + i), new SqlParameter("FSEQ", Types.INTEGER, 4 - i),
                            new SqlParameter("FATTACHID", Types.VARCHAR, "a" + i), new SqlParameter("FFILENAME", Types.VARCHAR, "订单" + i + ".pdf") });
        }
    }

    static FormView open(Object taskId, Object openSource) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("taskId", taskId);
        parameter.setCustomParam("openSource", openSource);
        FormView view = new FormView("bos_printresultview", parameter);
        view.getModel().addEntry("attachdetail", "attachid", "filename");
        view.addControl(new EntryGrid("attachdetail")).addControl(new Button("batchpreview")).addControl(new Control("advcontoolbarap"));
        view.addPlugin(new PrintResultViewPlugin()).open();
        return view;
    }

    static EntryGrid grid(FormView view) {
        return view.getControl("attachdetail");
    }

    @Test
    void listsTheTaskFilesAndPreviewsThem() {
        FormView view = open("T7", null);
        assertEquals(3, view.getModel().getEntryRowCount("attachdetail"));
        assertEquals("订单3.pdf", view.getModel().getEntryRowEntity("attachdetail", 0).get("filename"));
        // The filename cell of the third row is disabled.
        assertEquals(Boolean.FALSE, view.states.get("enable:filename#2"));

        // Previewing row 1 alone opens a2; the batch of rows 0 and 2 then opens a3 and a1, in grid
        // order.
        grid(view).clickRow(1);
        view.invokeOperation("preview");
        grid(view).selectRows(0, 2);
        view.click("batchpreview");
        assertEquals(Arrays.asList(URL + "a2", URL + "a3", URL + "a1"), view.openedUrls);
        assertTrue(view.downloads.isEmpty());
    }

    @Test
    void batchPreviewNeedsASelection() {
        FormView view = open("T7", null);
        // A toolbar batch preview with nothing selected only shows a tip and opens nothing.
        view.itemClick("advcontoolbarap", "batchpreview");
        assertEquals(Arrays.asList("tip: 请选择需要预览的数据。"), view.notifications);
        grid(view).selectRows(1);
        view.itemClick("advcontoolbarap", "batchpreview");
        assertEquals(Arrays.asList(URL + "a2"), view.openedUrls);
    }

    @Test
    void fromDingTalkFilesAreDownloaded() {
        FormView view = open("T7", "DingTalk");
        grid(view).selectRows(2);
        view.click("batchpreview");
        view.invokeOperation("preview");
        // From DingTalk, each URL gets downloadAttach=true and goes to downloads instead of being
        // opened.
        assertEquals(Arrays.asList(URL + "a1&downloadAttach=true", URL + "a3&downloadAttach=true"), view.downloads);
        assertTrue(view.openedUrls.isEmpty());
    }

    @Test
    void withoutATaskTheGridStaysEmpty() {
        FormView view = open(null, null);
        assertEquals(0, view.getModel().getEntryRowCount("attachdetail"));
        // Without a taskId, no rows are loaded and no control state is set.
        assertEquals(Collections.emptyMap(), view.states);
    }
}
