/*
 * Manages a print font record whose file arrives through an attachment panel. On upload, the
 * TrueType file is read from the temp file cache and its Simplified Chinese and English names fill
 * the form, unless a matching font already exists. On save or submit, the upload info kept in the
 * page cache under "fontinfo" becomes a print resource row keyed by "rcid" and tied to the font
 * id. After a successful operation, the resource URL is filled in if blank. Submit, unsubmit and
 * delete also clear the tenant's font cache, and submit and unsubmit write an operation log. An
 * upload must happen in the same page session before saving for a resource to be created.
 */
package kd.bos.print.business.designer.plugin;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.print.api.utils.SerializeUtils;
import kd.bos.print.business.control.PrintControlUtils;
import kd.bos.print.business.metedata.bean.ResPowerScope;
import kd.bos.print.business.metedata.bean.TplResource;
import kd.bos.print.business.service.BosPrintBusinessServiceImpl;
import kd.bos.print.business.utils.PrintOpLogUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class PrtFontPlugin extends AbstractBillPlugIn implements UploadListener {

    private static final Log log = LogFactory.getLog(PrtFontPlugin.class);

    /**
     * One service instance shared by every plugin instance, used to save, look up and delete print
     * resource files.
     */
    private static BosPrintBusinessServiceImpl printBusinessService = new BosPrintBusinessServiceImpl();

    private static final String PROJECT_NAME = "bos-print-business";

    /**
     * Page cache key under which upload stores the uploaded file's info as JSON, for
     * beforeDoOperation to read back.
     */
    private static final String CACHE_FONT_INFO = "fontinfo";

    @Override
    public void registerListener(EventObject e) {
        // Makes upload and remove below receive this panel's attachment events.
        AttachmentPanel dbspanel = (AttachmentPanel) this.getView().getControl("attachmentpanel");
        dbspanel.addUploadListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The tenant id is set in code, so the change flag is reset to keep the freshly bound form
        // from counting as modified.
        this.getModel().setValue("tenantid", RequestContext.get().getTenantId());
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        // Failed or result-less operations need no follow-up.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        AbstractOperate source = (AbstractOperate) args.getSource();
        String opName = source.getOperateName().toString();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        String operateKey = args.getOperateKey();
        if ("delete".equals(operateKey)) {
            DynamicObject obj = this.getModel().getDataEntity();
            // The stored resource file is removed only when the record points at one through
            // "rcid".
            if (StringUtils.isNotBlank(obj.getString("rcid"))) {
                printBusinessService.deleteFile(Long.parseLong(obj.getString("rcid")));
            }
            notifyFontChange();
        } else if ("submit".equals(operateKey) || "save".equals(operateKey)) {
            String rcIdValue = (String) this.getModel().getValue("rcid");
            if (rcIdValue != null) {
                long rcId = Long.parseLong(rcIdValue);
                Map<String, Object> fileInfo = printBusinessService.getFileInfo(rcId);
                String url = (String) fileInfo.get("url");
                // When the saved resource has no URL, the first attachment's relativeUrl is
                // written straight into its furl column.
                if (StringUtils.isBlank(url)) {
                    AttachmentPanel attachmentPanel = (AttachmentPanel) this.getView().getControl("attachmentpanel");
                    List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
                    if (attachmentData != null && attachmentData.size() > 0) {
                        Map<String, Object> stringObjectMap = attachmentData.get(0);
                        if (stringObjectMap != null) {
                            String attUrl = (String) stringObjectMap.get("relativeUrl");
                            String update = "update t_svc_printresource set furl=? where fid=?";
                            SqlParameter[] params = new SqlParameter[] { new SqlParameter(":furl", java.sql.Types.VARCHAR,
                                    attUrl), new SqlParameter(":fid", java.sql.Types.BIGINT, rcIdValue) };
                            // The update runs inside a required transaction scope that ends when
                            // the handle closes.
                            try (TXHandle tx = TX.required()) {
                                DB.execute(DBRoute.basedata, update, params);
                            }
                        }
                    }
                }
            }
            // Save only repairs the URL; cache invalidation and logging happen on submit.
            if ("submit".equals(operateKey)) {
                notifyFontChange();
                writeLog(opName, successPkIds);
            }
        } else {
            if ("unsubmit".equals(operateKey)) {
                notifyFontChange();
                writeLog(opName, successPkIds);
            }
        }
    }

    /**
     * Loads the aliases of the successfully processed fonts, joins them with a full-width comma
     * (ids with aliases "A" and "B" give "A，B"), and logs one localized message carrying those
     * aliases and the operation name.
     */
    private void writeLog(String opName, List<Object> successPkIds) {
        QFilter filter = new QFilter("id", "in", successPkIds);
        Map<Object, DynamicObject> fontMap = BusinessDataServiceHelper.loadFromCache("bos_prt_font",
                "id,alias", new QFilter[] { filter });
        String fontAlias = fontMap.values().stream().map(m -> m.getString("alias"))
                .collect(Collectors.joining("，"));
        String description = ResManager.loadKDString("字体编码：%1$s，%2$s成功。", "PrtFontListPlugin_3", PROJECT_NAME);
        PrintOpLogUtils.addLog("cts", "bos_prt_font", "web", opName,
                String.format(description, fontAlias, opName));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Both save and submit are blocked until the attachment panel holds a file.
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            if (!isUploadFontFile()) {
                args.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("请先上传附件。", "PrtFontPlugin_2",
                        PROJECT_NAME));
                return;
            }
            String cacheFile = this.getPageCache().get(CACHE_FONT_INFO);
            // With no upload in this page session, no new resource is written and the operation
            // goes ahead unchanged.
            if (StringUtils.isBlank(cacheFile)) {
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> fileInfo = SerializationUtils.fromJsonString(cacheFile, Map.class);
            String source = (String) getModel().getValue("source");

            // A new record has id 0, so an id is generated now because the resource below needs it
            // as printtplid before the record itself is saved.
            long pkId = (long) this.getModel().getValue("id");
            if (pkId == 0) {
                pkId = DB.genLongId("t_svc_prtfont");
                getModel().setValue("id", pkId);
            }

            // The bill number is kept equal to the record id.
            getModel().setValue("billno", pkId);
            Object rcIdStr = this.getModel().getValue("rcid");
            long rcId;
            // An existing rcid is reused; otherwise a new resource id is generated.
            if (StringUtils.isBlank(rcIdStr)) {
                rcId = DB.genLongId("t_svc_printresource");
            } else {
                rcId = Long.parseLong((String) rcIdStr);
            }

            // A resource row that already exists under this rcid is left as is.
            boolean exists = QueryServiceHelper.exists("bos_print_resource", rcId);
            if (!exists) {
                InputStream inputStream = null;
                try {
                    String name = (String) fileInfo.get("name");
                    String path = (String) fileInfo.get("url");
                    // The size must arrive as an Integer in the cached map; any other type throws
                    // and cancels the operation below.
                    int fileSize = (int) fileInfo.get("size");

                    TplResource resource = new TplResource();
                    resource.setRcId(rcId);
                    TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                    inputStream = cache.getInputStream(path);
                    // Source "1" stores the file bytes in the resource with a single-space URL;
                    // any other source stores no data and an empty URL.
                    if ("1".equals(source)) {
                        byte[] bytes = readBytes(inputStream);
                        resource.setData(bytes);
                        resource.setUrl(" ");
                    } else {
                        resource.setUrl("");
                        resource.setData(null);
                    }
                    resource.setFilename(name);
                    resource.setPowerscope(ResPowerScope.POWER_TENANT.getCode());
                    resource.setType("3");
                    // File type is the text after the last dot, so "simhei.ttf" gives "ttf"; a
                    // name with no dot gives lastIndexOf -1 and keeps the whole name.
                    String fileSuffix = name.substring(name.lastIndexOf('.') + 1);
                    resource.setFiletype(fileSuffix);
                    resource.setPrinttplid(String.valueOf(pkId));
                    resource.setCreatorid(RequestContext.get().getCurrUserId());
                    resource.setCreatetime(new Date());
                    resource.setFilesize(fileSize);
                    // rcid is set on the model before the resource is saved, so the record being
                    // saved points at the new resource.
                    getModel().setValue("rcid", rcId);
                    printBusinessService.saveTplResources(String.valueOf(pkId), Collections.singletonList(resource));
                } catch (Exception e) {
                    args.setCancel(true);
                    args.setCancelMessage(ResManager.loadKDString("字体保存失败。", "PrtFontPlugin_0", PROJECT_NAME));
                } finally {
                    // The temp file stream is closed here, since it is opened outside a
                    // try-with-resources block.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            log.error(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void upload(UploadEvent evt) {
        // Only the first uploaded file is used.
        Object[] urls = evt.getUrls();
        @SuppressWarnings("unchecked")
        Map<String, Object> fileInfo = (Map<String, Object>) urls[0];
        String url = (String) fileInfo.get("url");
        // The file info is cached before the font is parsed or checked for duplicates.
        this.getPageCache().put(CACHE_FONT_INFO, SerializeUtils.toJsonString(fileInfo));
        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        try (InputStream inputStream = cache.getInputStream(url);) {
            // Data that is not a valid TrueType font throws here and is reported in the catch
            // below.
            Font f = Font.createFont(Font.TRUETYPE_FONT, inputStream);
            // The Simplified Chinese font name becomes both name and alias; the English name
            // becomes the number.
            String fontName = f.getFontName(Locale.SIMPLIFIED_CHINESE);
            String fontCode = f.getFontName(Locale.ENGLISH);
            // A duplicate is a font with the same name that either belongs to the current tenant
            // or has source "1".
            QFilter[] qFilters = new QFilter[] { new QFilter("name", "=", fontName),
                    new QFilter("tenantid", "=", RequestContext.get().getTenantId()).or(
                            new QFilter("source", "=", "1")) };
            boolean exists = QueryServiceHelper.exists("bos_prt_font", qFilters);
            if (exists) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("当前字体已经上传，请勿重复上传。", "PrtFontPlugin_3", PROJECT_NAME));
                return;
            }
            getModel().setValue("name", fontName);
            getModel().setValue("alias", fontName);
            getModel().setValue("number", fontCode);
        } catch (Exception e) {
            log.error(e);
            this.getView().showErrorNotification(e.getMessage());
        }

    }

    @Override
    public void remove(UploadEvent evt) {
        // rcid is read before the field is cleared, so the stored file can still be deleted
        // afterwards.
        DynamicObject obj = this.getModel().getDataEntity();
        String rcId = obj.getString("rcid");
        getModel().setValue("name", "");
        getModel().setValue("billno", "");
        getModel().setValue("rcid", "");
        if (StringUtils.isNotBlank(rcId)) {
            printBusinessService.deleteFile(Long.parseLong(rcId));
        }
    }

    /**
     * Copies the whole stream into memory in 4 KB chunks until read returns -1; the caller keeps
     * ownership of the stream.
     */
    private byte[] readBytes(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4 * 1024];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * True when the attachment panel lists at least one file; a null list counts as none.
     */
    private boolean isUploadFontFile() {
        AttachmentPanel attachmentPanel = (AttachmentPanel) this.getView().getControl("attachmentpanel");
        List<Map<String, Object>> data = attachmentPanel.getAttachmentData();
        if (data != null && !data.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Drops the current tenant's entry from the local font cache and clears the print control
     * cache, so later reads reload font data.
     */
    private void notifyFontChange() {
        String cacheKey = RequestContext.get().getTenantId();
        getFontCache().remove(cacheKey);
        PrintControlUtils.removeCache();
    }

    /**
     * Gets or creates a local memory cache for the current account in group "FontCacheGroup", with
     * timeout 30 * 60 = 1800 and max memory size 1000.
     */
    private static LocalMemoryCache getFontCache() {
        CacheConfigInfo info = new CacheConfigInfo();
        info.setTimeout(30 * 60);
        info.setMaxMemSize(1000);
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(
                CacheKeyUtil.getAcctId(), "FontCacheGroup", info);
    }
}
