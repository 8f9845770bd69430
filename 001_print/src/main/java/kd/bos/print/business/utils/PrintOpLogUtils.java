/*
 * Builds platform operation-log records (AppLogInfo) and sends them to ILogService. Each record is
 * filled from the current RequestContext: user, org, login IP, and by default the client type. The
 * business app id is resolved from the app number through AppMetadataCache, or failing that from
 * the entity number through BizAppService. Single-record overloads catch every exception and only
 * write it to the local log. addOpLog first asks the print service facades whether logging is
 * cancelled and, if so, passes the parameter to them instead.
 */
package kd.bos.print.business.utils;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.api.facade.IPrintServiceFacade;
import kd.bos.print.api.facade.PrtFacadeFactory;
import kd.bos.print.api.facade.param.PrintLogParam;
import kd.bos.service.ServiceFactory;

/**
 * 操作日志工具
 */
public class PrintOpLogUtils {

    /**
     * Looked up once when the class loads and shared by every call.
     */
    private static ILogService logService = (ILogService) ServiceFactory.getService(ILogService.class);

    private static Log log = LogFactory.getLog(PrintOpLogUtils.class);

    /**
     * 平台日志接口
     * 
     * @param appId
     * @param entityId
     * @param clientType
     * @param opName
     * @param description
     */
    public static void addLog(String appId, String entityId, String clientType,
                              String opName, String description) {

        // This overload logs failures at warn level. The other overloads use error.
        try {
            logService.addLog(buildLogInfo(appId, entityId, clientType, opName, description));
        } catch (Exception e) {
            // 日志异常不影响调用方
            log.warn(e);
        }

    }

    public static void addLog(String appId, String entityId, String clientType,
                              String preDescription, PrintOpLogMsgEnum printOpLogMsgEnum) {
        try {
            // The description is the prefix joined to the enum's text. A null prefix becomes the
            // literal "null".
            logService.addLog(buildLogInfo(appId, entityId, clientType, printOpLogMsgEnum.getOpName(),
                    (preDescription + printOpLogMsgEnum.getDescription())));
        } catch (Exception e) {
            // 日志异常不影响调用方
            log.error(e);
        }

    }

    /**
     * 平台日志接口
     *
     * @param appId
     * @param entityId
     * @param preDescription
     * @param printOpLogMsgEnum
     */
    public static void addLog(String appId, String entityId,
                              String preDescription, PrintOpLogMsgEnum printOpLogMsgEnum) {
        try {
            // Client type is taken from the current request here.
            logService.addLog(buildLogInfo(appId, entityId, printOpLogMsgEnum.getOpName(),
                (preDescription + printOpLogMsgEnum.getDescription())));
        } catch (Exception e) {
            // 日志异常不影响调用方
            log.error(e);
        }

    }

    /**
     * 平台日志接口
     * 
     * @param view
     *            窗口表单视图
     * @param preDescription
     *            操作前摘要
     * @param printOpLogMsgEnum
     *            操作日志枚举
     */
    public static void addLog(IFormView view, String preDescription,
            PrintOpLogMsgEnum printOpLogMsgEnum) {

        try {
            logService.addLog(buildLogInfo(view, printOpLogMsgEnum.getOpName(),
                    (preDescription + printOpLogMsgEnum.getDescription())));
        } catch (Exception e) {
            // 日志异常不影响调用方
            log.error(e);
        }

    }

    /**
     * 平台日志接口，按选中行逐条记录
     * 
     * @param view
     *            窗口表单视图
     * @param listSelectedRows
     *            选择的单据信息
     * @param printOpLogMsgEnum
     *            操作日志枚举
     */
    public static void addLog(IFormView view,
            ListSelectedRowCollection listSelectedRows, PrintOpLogMsgEnum printOpLogMsgEnum) {

        // Writes one record per selected row. A row numbered "A01" gets the description "编码A01，"
        // followed by the enum text. Each row goes through its own catch, but iterating a null
        // collection is not caught.
        for (ListSelectedRow listSelectedRow : listSelectedRows) {
            String preDescription =
                    String.format("编码%s，", listSelectedRow.getNumber());
            addLog(view, preDescription, printOpLogMsgEnum);
        }

    }

    /**
     * 记录打印相关操作日志
     *
     * @param logParam
     * @param appLogInfo
     */
    public static void addOpLog(PrintLogParam logParam, AppLogInfo appLogInfo) {
        try {

            // Nothing to do when both inputs are null.
            if (logParam == null && appLogInfo == null) {
                return;
            }

            // When any facade cancels, appLogInfo is never written. Instead, if logParam is
            // present, every facade receives it through beforeDoOperationLog.
            if (cancelOpLog()) {
                if (logParam == null) {
                    return;
                }
                for (IPrintServiceFacade facade : PrtFacadeFactory
                        .getAllPrtServiceFacades()) {
                    facade.beforeDoOperationLog(logParam);
                }
                return;
            }

            // Reached only when no facade cancels. A null appLogInfo is skipped.
            if (appLogInfo != null) {
                logService.addLog(appLogInfo);
            }

        } catch (Exception e) {
            // 日志异常不影响调用方
            log.error(e);
        }
    }

    /**
     * 是否跳过记录打印操作日志
     *
     * @return
     */
    public static boolean cancelOpLog() {
        // Stops at the first facade that asks to cancel.
        for (IPrintServiceFacade facade : PrtFacadeFactory
                .getAllPrtServiceFacades()) {
            if (facade.cancelOpLog()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 构建操作日志
     * 
     * @param view
     * @param opName
     * @param description
     * @return
     */
    public static AppLogInfo buildLogInfo(IFormView view, String opName, String description) {
        String appId = view.getFormShowParameter().getAppId();
        String entityId = view.getEntityId();
        // List views log against the bill form id rather than their own entity id.
        if (view instanceof IListView) {
            entityId = ((IListView) view).getBillFormId();
        }
        return buildLogInfo(appId, entityId, opName, description);
    }

    /**
     * 构建操作日志
     * 
     * @param appNumber
     * @param entityNumber
     * @param opName
     * @param description
     * @return
     */
    private static AppLogInfo buildLogInfo(String appNumber, String entityNumber, String opName, String description) {

        // Fills in the client type from the current request.
        return buildLogInfo(appNumber, entityNumber, RequestContext.get().getClient(), opName, description);
    }

    private static String getAppId(String appNumber, String entityNumber) {

        // A non-empty app number that the cache does not know falls through. A whitespace-only
        // number then goes on to the entity lookup, while any other number ends at "".
        if (StringUtils.isNotEmpty(appNumber)) {
            AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
            if (null != appInfo) {
                return appInfo.getId();
            }
        }
        // 应用编码为空时，通过单据标识获取应用
        if (StringUtils.isBlank(appNumber)) {
            // Only a blank app number reaches the entity-based lookup. A blank entity number as
            // well leaves the result as "".
            BizAppService bizAppService = (BizAppService) ServiceFactory.getService(BizAppService.class);

            if (StringUtils.isNotBlank(entityNumber)) {
                return bizAppService.getAppIdByFormNum(entityNumber); 
            }

        }

        // Empty string, not null, when no app can be resolved.
        return "";
    }

    private static AppLogInfo buildLogInfo(String appNumber, String entityId, String clientType, String opName,
                                           String description) {
        AppLogInfo logInfo = new AppLogInfo();
        logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
        // The entity id serves both to resolve the app and as the business object id.
        String bizAppid = getAppId(appNumber, entityId);
        logInfo.setBizAppID(bizAppid);
        logInfo.setBizObjID(entityId);
        logInfo.setOrgID(RequestContext.get().getOrgId());
        // Operation time is the moment the record is built, not when the service stores it.
        logInfo.setOpTime(new Date());
        logInfo.setClientType(clientType);
        logInfo.setClientIP(RequestContext.get().getLoginIP());
        logInfo.setOpName(opName);
        logInfo.setOpDescription(description);
        return logInfo;
    }

}
