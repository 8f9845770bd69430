/*
 * List plugin for the font list. It limits the rows to source "2" fonts of the current tenant.
 * Before "new" it makes the user accept a disclaimer. After submit, delete or unsubmit it reports
 * errors and then acts on the fonts that succeeded. Success clears the tenant's entry in a local
 * font cache and the print control cache. Submit and unsubmit also write an operation log naming
 * the fonts, and delete also removes print resources linked to the deleted fonts. errorMsgProcess
 * turns the operation's error list into one tip, or into a modal summary when there is more than
 * one error.
 */
package kd.bos.print.business.designer.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.print.business.control.PrintControlUtils;
import kd.bos.print.business.utils.PrintOpLogUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * 字体列表插件
 */
public class PrtFontListPlugin extends AbstractListPlugin {
	private static final String BOS_PRT_FONT = "bos_prt_font";
    private static final String NUMBER = "number";
	private static final String BOS_PRINT_BUSINESS = "bos-print-business";

	@Override
    public void setFilter(SetFilterEvent e) {
        // Both filters apply together: source must equal "2" and tenantid must equal the request's
        // tenant.
        e.addCustomQFilter(new QFilter("source","=","2"));
        e.addCustomQFilter(new QFilter("tenantid", "=", RequestContext.get().getTenantId()));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (StringUtils.equals("new", operateKey)) {
            // 用户未确认免责声明时，先弹出免责声明并取消新增
            Long userId = RequestContext.get().getCurrUserId();
            // The setting key is the user id plus a fixed suffix. For example, user 1001 gives
            // "1001bos_dutystateuserDutyState".
            String key = userId + "bos_dutystateuserDutyState";
            String userDutyState = UserConfigServiceHelper.getSetting(userId, key);
            // Any stored value other than exactly "checkboxfieldTrue", including none, opens the
            // disclaimer.
            if (StringUtils.isEmpty(userDutyState) || !"checkboxfieldTrue".equals(userDutyState)) {
                FormShowParameter parameter = new FormShowParameter();
                parameter.setFormId("bos_dutystate");
                CloseCallBack callBack = new CloseCallBack(this, "fontDutyState");
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                parameter.setCloseCallBack(callBack);
                parameter.setCaption(ResManager.loadKDString("免责声明", "PrtFontListPlugin_0", BOS_PRINT_BUSINESS));
                parameter.setCustomParam("type", "new");
                this.getView().showForm(parameter);
                // Cancelling stops this "new" request. The disclaimer form reports back through
                // the "fontDutyState" close callback.
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
		String operateKey = args.getOperateKey();

		AbstractOperate source = (AbstractOperate)args.getSource();
		// The operation's display name is used in the error summary and in the log text.
		String opName = source.getOperateName().toString();

		// 报错提示
		OperationResult operationResult = args.getOperationResult();
		String errorFormId = "bos_operationresult";
		String titleKey = "title";
		String errorMsg = "errorMsg";
		// The placeholders are total, succeeded and failed bill counts, in that order.
		String titleMsg = ResManager.loadKDString("共%1$s张单据，其中成功%2$s张，失败%3$s张。",
                "PrtFontListPlugin_1", BOS_PRINT_BUSINESS);
		// For submit, errors are shown first. With no successful ids the method returns before
		// clearing caches or logging.
		if ("submit".equals(operateKey)) {
			if (operationResult != null) {
				List<Object> successPkIds = operationResult.getSuccessPkIds();
				errorMsgProcess(opName, operationResult, errorFormId, titleKey, errorMsg, titleMsg,
						operationResult.getAllErrorOrValidateInfo());
				if (successPkIds == null || successPkIds.isEmpty()) {
					return;
				}
				this.notifyFontChange();
				writeLog(opName, successPkIds);
			}
		} else if (operationResult != null && "delete".equals(operateKey)) {
			// 删除字体同时删除关联的打印资源
			List<Object> successPkIds = operationResult.getSuccessPkIds();
			errorMsgProcess(opName, operationResult, errorFormId, titleKey, errorMsg, titleMsg,
					operationResult.getAllErrorOrValidateInfo());
			// Ids are turned into strings before the printtplid filter. For example, 123L becomes
			// "123". Delete clears caches but writes no operation log.
			successPkIds = successPkIds.stream().map(pkId -> String.valueOf(pkId)).collect(Collectors.toList());
			if (!successPkIds.isEmpty()) {
				// Print resources whose printtplid matches a deleted font id are removed along
				// with the font.
				DeleteServiceHelper.delete("bos_print_resource",
						new QFilter[] { new QFilter("printtplid", "in", successPkIds) });
				this.notifyFontChange();
			}
		} else if (operationResult != null && "unsubmit".equals(operateKey)) {
			List<Object> successPkIds = operationResult.getSuccessPkIds();
			// The success count is read before errors are shown. Only a count above zero clears
			// caches and logs.
			int successCount = successPkIds.size();
			errorMsgProcess(opName, operationResult, errorFormId, titleKey, errorMsg, titleMsg,
					operationResult.getAllErrorOrValidateInfo());
			if (successCount > 0) {
				this.notifyFontChange();
				writeLog(opName, successPkIds);
			}
		}
	}

	private void writeLog(String opName, List<Object> successPkIds) {
		QFilter filter = new QFilter("id", "in", successPkIds);
		// Loads only id and alias of the fonts that succeeded, through the cache-backed loader.
		Map<Object, DynamicObject> fontMap = BusinessDataServiceHelper.loadFromCache(BOS_PRT_FONT, "id,alias", new QFilter[]{filter});
		// Aliases are joined with a full-width comma, so fonts A and B give "A，B".
		String fontAlias = fontMap.values().stream().map(m -> m.getString("alias")).collect(Collectors.joining("，"));
		String description = ResManager.loadKDString("字体编码：%1$s，%2$s成功。", "PrtFontListPlugin_3", BOS_PRINT_BUSINESS);
		PrintOpLogUtils.addLog("cts", BOS_PRT_FONT, "web", opName, String.format(description, fontAlias, opName));
	}

	/**
	 * Each message is split on ':' and only the second segment is kept, e.g. "x:y:z" gives "y". A
	 * message without a colon is kept whole. Each tip is shown with the number of its font, or
	 * alone when the font can't be loaded.
	 */
	private void errorMsgProcess(String opName, OperationResult operationResult, String errorFormId, String titleKey, String errorMsg, String titleMsg, List<IOperateInfo> allErrorInfoList) {
		// An empty error list leaves the operation result's own message display untouched.
		// Otherwise that display is switched off and replaced below.
		if(!allErrorInfoList.isEmpty()) {
			operationResult.setShowMessage(false);
			List<String> errorTipList = new ArrayList<>(10);
			List<Object> errorPkIds = new ArrayList<>(10);
			int len = allErrorInfoList.size();
			for (int i = 0; i < len; i++) {
				String msg = allErrorInfoList.get(i).getMessage();
				String[] msgArray = msg.split(":");
				// Primary keys are kept at the same index as their tips so the two lists can be
				// paired later.
				errorPkIds.add(allErrorInfoList.get(i).getPkValue());
				if (msgArray.length > 1) {
					errorTipList.add(msgArray[1]);
				} else {
					errorTipList.add(msgArray[0]);
				}
			}
			// Loads all failing fonts in one call. A key with no loaded font simply has no entry
			// in the map.
			Map<Object, DynamicObject> errorDynamicObject = BusinessDataServiceHelper.loadFromCache(errorPkIds.toArray(), BOS_PRT_FONT);
			List<String> list = new ArrayList<>(10);
			for (int i = 0; i < len; i++) {
				DynamicObject font = errorDynamicObject.get(errorPkIds.get(i));
				// A font number "F01" with tip "y" gives "F01:y".
				list.add(font == null ? errorTipList.get(i) : font.get(NUMBER) + ":" + errorTipList.get(i));
			}
			// More than one error opens the modal result form with a count title. For example, 5
			// bills with 3 successes give 5, 3 and 2. A single error is shown as a tip.
			if (allErrorInfoList.size() > 1) {
				FormShowParameter parameters = new FormShowParameter();
				parameters.getOpenStyle().setShowType(ShowType.Modal);
				parameters.setFormId(errorFormId);
				parameters.setShowTitle(false);
				int successCount = operationResult.getSuccessPkIds().size();
				String title = String.format(titleMsg, operationResult.getBillCount(), successCount, operationResult.getBillCount() - successCount);
				parameters.setCustomParam(titleKey, title);
				parameters.setCustomParam(errorMsg, list);
				this.getView().showForm(parameters);
			}else {
				this.getView().showTipNotification(list.get(0));
			}
		}
	}

	// 通知字体变更
	private void notifyFontChange() {
		// The font cache entry is keyed by tenant id, so only the current tenant's entry is
		// removed.
		String cacheKey = RequestContext.get().getTenantId();
		// 删除本地缓存
		getFontCache().remove(new String[]{cacheKey});
		// 清除打印控制缓存
		PrintControlUtils.removeCache();
	}

	/**
	 * Returns the account's local memory cache "FontCacheGroup", created on demand. The config
	 * passes a timeout of 60 * 30 = 1800 and a max memory size of 1000.
	 */
	private static LocalMemoryCache getFontCache() {
		CacheConfigInfo info = new CacheConfigInfo();
		info.setTimeout(60 * 30);
		info.setMaxMemSize(1000);
		return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "FontCacheGroup", info);
	}
}
