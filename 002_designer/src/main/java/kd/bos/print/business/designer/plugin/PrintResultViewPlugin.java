/*
 * Backs a form that lists the attachments produced by one print task and opens them for viewing.
 * afterCreateNewData reads the task id passed in by the caller, loads the task result, stores the
 * id and fills one grid row per attachment. A row click records the row index, which the "preview"
 * operation later uses to open that one attachment. The batch preview button opens every selected
 * row instead. Both paths build the same download URL. When the form was opened from DingTalk they
 * download it, otherwise they open it as a page.
 */
package kd.bos.print.business.designer.plugin;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.login.service.dto.AppType;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;
import kd.bos.url.UrlService;

/**
 * 打印结果查看
 */
public class PrintResultViewPlugin extends AbstractFormPlugin implements RowClickEventListener {

    /**
     * Last clicked grid row, read by the preview operation. As an int field it starts at 0, so a
     * preview before any click targets the first row.
     */
    private int rowIndex;
    private static final String ATTACH_DETAIL = "attachdetail";
    private static final String BTN_BATCH_PREVIEW = "batchpreview";

    @Override
    public void initialize() {
        super.initialize();
        // Registers this plugin for row clicks so entryRowClick keeps rowIndex current.
        EntryGrid dsentry = this.getControl(ATTACH_DETAIL);
        dsentry.addRowClickListener(this);
        // Batch preview is wired both as a plain control click and as a toolbar item click. Both
        // handlers below route to batchPreview.
        this.addClickListeners(BTN_BATCH_PREVIEW);
        this.addItemClickListeners("advcontoolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        if (BTN_BATCH_PREVIEW.equals(evt.getItemKey())) {
            batchPreview();
        }
    }

    @Override
    public void click(EventObject event) {
        Control c = (Control) event.getSource();
        String key = c.getKey();
        if (BTN_BATCH_PREVIEW.equals(key)) {
            batchPreview();
        }
    }

    private void batchPreview() {
        EntryGrid dsentry = this.getControl(ATTACH_DETAIL);
        int[] selectRows = dsentry.getSelectRows();
        // With no rows selected the user gets a tip and no URL is opened.
        if (selectRows.length == 0) {
            getView().showTipNotification(ResManager.loadKDString("请选择需要预览的数据。", "PrintResultViewPlugin_0", "bos-print-business"));
            return;
        }

        // taskid was written to the model by afterCreateNewData.
        Object taskId = getModel().getValue("taskid");
        Object openSource = this.getView().getFormShowParameter().getCustomParam("openSource");
        // This loop variable hides the rowIndex field, which stays unchanged.
        for (int rowIndex : selectRows) {
            DynamicObject entryObj = this.getModel().getEntryRowEntity(ATTACH_DETAIL, rowIndex);
            Object attachId = entryObj.get("attachid");
            // For example, taskId 12 and attachId 34 give
            // ".../api/print/download.do?taskId=12&attachId=34" after formatting.
            String downloadUrl = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
            downloadUrl = String.format(downloadUrl, taskId, attachId);
            // The match ignores case. A missing openSource becomes the text "null" and takes the
            // openUrl branch.
            if (AppType.DingTalk.getName().equalsIgnoreCase(String.valueOf(openSource))) {
                downloadUrl += "&downloadAttach=true";
                getView().download(downloadUrl);
            } else {
                getView().openUrl(downloadUrl);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();

        if ("preview".equals(operateKey)) {
            // Preview uses the single clicked row, not the grid selection; nothing is previewed
            // when the grid has no such row.
            if (this.rowIndex < 0 || this.rowIndex >= this.getModel().getEntryRowCount(ATTACH_DETAIL)) {
                return;
            }
            // The URL is built the same way as in batchPreview, but only for the clicked row.
            Object taskId = this.getModel().getValue("taskid");
            DynamicObject entryObj = this.getModel().getEntryRowEntity(ATTACH_DETAIL, rowIndex);
            Object attachId = entryObj.get("attachid");
            String downloadUrl = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
            downloadUrl = String.format(downloadUrl, taskId, attachId);

            Object openSource = this.getView().getFormShowParameter().getCustomParam("openSource");
            if (AppType.DingTalk.getName().equalsIgnoreCase(String.valueOf(openSource))) {
                downloadUrl += "&downloadAttach=true";
                getView().download(downloadUrl);
            } else {
                getView().openUrl(downloadUrl);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object taskId = formShowParameter.getCustomParam("taskId");
        // Without a taskId custom parameter the form keeps its empty data.
        if (Objects.isNull(taskId)) {
            return;
        }

        PrtTaskResult taskResult = PrtTaskResultServiceHelper.getPrtResult(String.valueOf(taskId));
        List<PrtTaskResult.Attach> attachList = taskResult.getAttach();
        this.getModel().setValue("taskid", taskId);
        // 子单据分录赋值
        this.getModel().batchCreateNewEntryRow(ATTACH_DETAIL, attachList.size());
        int i = 0;
        for (PrtTaskResult.Attach attach : attachList) {
            this.getModel().setValue("attachid", attach.getAttachId(), i);
            this.getModel().setValue("filename", attach.getFileName(), i);
            // Each file name cell is locked so the listed name can't be edited.
            this.getView().setEnable(Boolean.FALSE, i, "filename");
            i++;
        }
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        // Remembered for the next "preview" operation.
        this.rowIndex = e.getRow();
    }

}
