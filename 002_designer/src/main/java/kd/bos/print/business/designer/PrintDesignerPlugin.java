/*
 * Runs the server side of a print template designer form. On data binding it checks a tenant-gated
 * function permission, then loads template metadata through one of two template services, picked
 * by the "tplType" show parameter, and sends metadata, data sources and functions to the client
 * designer control. State shared between requests lives in the page cache: a JSON base info record
 * (template ids, reference and custom data sources, plugins, library template id, workflow
 * parameters), the locale value map, the current language and a data source list that is dropped
 * whenever the data sources change. Buttons and client custom events open modal forms. Their close
 * callbacks update the cache and call methods on the designer control. Save, preview and language
 * switch read the control content, merge in the cached base info and hand it to the template
 * service.
 */
package kd.bos.print.business.designer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.PrintDesigner;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.isv.ISVService;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.SystemPropertyUtils;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.mservice.svc.picture.IImage;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.DesignerMetadata;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.utils.SerializeUtils;
import kd.bos.print.business.designer.datasource.DsType;
import kd.bos.print.business.designer.datasource.PrintDataSourceUtil;
import kd.bos.print.business.designer.function.InitFunctionUtil;
import kd.bos.print.business.designer.plugin.NumberCheckUtils;
import kd.bos.print.business.designer.plugin.SortFieldSettingPlugin;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadata;
import kd.bos.print.business.metedata.bean.DesignMetadata;
import kd.bos.print.business.metedata.bean.LibraryDesignMetadata;
import kd.bos.print.business.metedata.service.AbstractTplService;
import kd.bos.print.business.metedata.service.LibraryTplService;
import kd.bos.print.business.metedata.service.PrintTplObj;
import kd.bos.print.business.metedata.service.PrintTplService;
import kd.bos.print.business.service.UserGideService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.svc.util.print.PrintPermissionUtil;

public class PrintDesignerPlugin extends AbstractFormPlugin {

	/**
	 * Key of the designer control on the form. It is also the target of every invokeControlMethod
	 * call, and the client's postData uses the same text as a map key (see changePLang).
	 */
	private static final String PRINT_DESIGNER = "printdesigner";
	private static final String BTN_SAVE = "save";
	private static final String BTN_UPDATE = "update";
	private static final String BTN_PREVIEW = "preview";
	private static final String BTN_TPL = "template";
	private static final String BTN_HELPER = "helper";
	private static final String BTN_PLUGIN = "plugin";
	private static final String BTN_WF = "wfsetting";
	/**
	 * Page cache keys shared by the methods below. Base info, the locale map and the data source
	 * list are stored as JSON strings; the current language is stored as a plain language code.
	 */
	private static final String CACHE_LANG_MAP = "localeValueMap";
	private static final String CACHE_BASE_INFO = "baseInfo";
	private static final String CACHE_DATA_SOURCE = "dataSourceCache";
	private static final String CACHE_CURRENT_LANG = "curLang";
	private static final String PROJECT_NAME = "bos-print-business";

	//排序设置
	private static final String FORM_ID_SORT_SETTINGS = "ide_sortfieldsetting";
	/**
	 * Form that edits a data grid's filter condition. Its result goes back to the client through
	 * the "modifyFilterSettings" callback.
	 */
	private static final String FORM_ID_FILTER_SETTINGS = "bos_printfilterediter";
	//文件名设置
	private static final String BOS_PRINTFILENAME_SETTING = "bos_printfilename_setting";
	
	/**
	 * Gives closedCallBack and other callers the designer control key, so they target the same
	 * control that loadDesignerMetadata opens.
	 */
	public static String getPrintDesignerAction() {
		return PRINT_DESIGNER;
	}

	
	private static final Log log = LogFactory.getLog(PrintDesignerPlugin.class);

	/**
	 * Both services are created per plugin instance, and getDesignService chooses one of them for
	 * each call.
	 */
	private AbstractTplService tplService = new PrintTplService();
	private AbstractTplService libraryTplService = new LibraryTplService();

	/**
	 * Returns the library service only when the "tplType" show parameter is exactly
	 * "PrintTplMetadata". A null or any other value selects the print template service; calling
	 * equals on the literal keeps a missing parameter from throwing.
	 */
	private AbstractTplService getDesignService() {
		FormShowParameter showParameter = this.getView().getFormShowParameter();

		String tplType = (String) showParameter.getCustomParam("tplType");

		if ("PrintTplMetadata".equals(tplType)) {
			return libraryTplService;
		}

		return tplService;
	}

	/**
	 * click only runs for these seven button keys, so a new toolbar button must be added here
	 * before click can handle it.
	 */
	public void registerListener(EventObject e) {
		addClickListeners(new String[] { BTN_SAVE, BTN_PREVIEW, BTN_TPL, BTN_HELPER, BTN_PLUGIN, BTN_WF, BTN_UPDATE }); // 增加按钮点击事件观察者
	}

	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		
		// The item id is passed through unchanged. checkPermission only consults it when the
		// tenant property print.limit is "true"; otherwise access is granted.
		boolean isHasPermisson = PrintDesignerPlugin.checkPermission("47150e89000000ac");
		if(!isHasPermisson) {
			// Throwing before loadDesignerMetadata means the designer never opens and nothing is
			// written to the page cache.
			throw new KDBizException(ResManager.loadKDString("无权限访问打印模板","PrintDesignerPlugin_8",PROJECT_NAME));
		}
		// Must run before any handler that calls getCacheBaseInfo, because this is where the base
		// info and language caches are first filled.
		loadDesignerMetadata();

		// This runs after loadDesignerMetadata, which may have shown the workflow button, so
		// library templates always end with the plugin, template library and workflow buttons
		// hidden.
		if (getDesignService() instanceof LibraryTplService) {
			this.getView().setVisible(Boolean.FALSE, new String[] { BTN_PLUGIN, BTN_TPL, BTN_WF });
		}
		
		IImage logo = (IImage) this.getControl("imageap");
		// Any language other than simplified or traditional Chinese gets the English logo image;
		// for those two the form keeps its default logo.
		if(Lang.zh_CN!= Lang.get()&&Lang.zh_TW!= Lang.get()) {
			logo.setUrl("/images/pc/other/Dev_platform_logo_en.png");
		}

	}

	public void click(EventObject evt) { // 处理按钮点击事件

		Button btn = (Button) evt.getSource(); // 获取事件源，即界面上的按钮

		String key = btn.getKey(); // 通过按钮的key属性，识别按钮

		// Dispatches on the button key. Each modal branch registers a CloseCallBack whose action
		// id closedCallBack handles.
		if (StringUtils.equals(key, BTN_SAVE)) { // 保存
			savePrintMeta();

		} else if (StringUtils.equals(key, BTN_UPDATE)) {
			PrintDesigner designer = (PrintDesigner) this.getView().getControl(PRINT_DESIGNER);
			IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
			// Only asks the client designer to run its getPrintData method; no server-side state
			// changes in this branch.
			proxy.invokeControlMethod(designer.getKey(), "getPrintData");

		} else if (StringUtils.equals(key, BTN_PREVIEW)) {
			preview();

		} else if (StringUtils.equals(key, BTN_PLUGIN)) {// 扩展插件
			// The plugin form receives the plugin list taken from the cached base info, and its
			// result returns through the "addPlugin" callback.
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("ide_plugins");
			CloseCallBack callBack = new CloseCallBack(this, "addPlugin");
			parameter.setCloseCallBack(callBack);
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			List<Map> pluginList = getCacheBaseInfo().getPluginList();
			parameter.getCustomParams().put("value", pluginList);
			this.getView().showForm(parameter);
		} else if (StringUtils.equals(key, BTN_TPL)) {// 模板库
			// The template library form receives the current template's ids, key and name from the
			// cache. A chosen library template comes back as "stplId" through "switchSTpl".
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("bos_newtpl_guide");
			BaseInfo baseInfo = getCacheBaseInfo();

			Map param = new HashMap<>();
			param.put("formId", baseInfo.getFormId());
			param.put("entityId", baseInfo.getEntityId());
			param.put("tplId", baseInfo.getTplId());
			param.put("tplKey", baseInfo.getTplKey());
			param.put("tplName", baseInfo.getTplName());
			param.put("sTplId", baseInfo.getStplId());

			parameter.setCustomParams(param);
			CloseCallBack callBack = new CloseCallBack(this, "switchSTpl");
			parameter.setCloseCallBack(callBack);
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setCaption(ResManager.loadKDString("模板库","PrintDesignerPlugin_0",PROJECT_NAME));
			this.getView().showForm(parameter);
		} else if (StringUtils.equals(key, BTN_WF)) {// 工作流设置
			// The cached workflow parameter map becomes the whole custom parameter set of the
			// workflow form, and the edited map comes back through "wfSetting".
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("bos_wf_prtparam");// 工作流调整
			BaseInfo baseInfo = getCacheBaseInfo();
			Map wfParam = baseInfo.getWfParam();
			parameter.setCustomParams(wfParam);
			CloseCallBack callBack = new CloseCallBack(this, "wfSetting");
			parameter.setCloseCallBack(callBack);
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setCaption(ResManager.loadKDString("工作流设置","PrintDesignerPlugin_6",PROJECT_NAME));
			this.getView().showForm(parameter);
		} else if (StringUtils.equals(key, BTN_HELPER)) {
			this.getView().openUrl("https://help.example/knowledge/specialDetail/164785655732573952");
		}

	}

	/**
	 * Routes modal results by the action id given to each CloseCallBack. A null result, as when a
	 * form is closed without returning a value, is ignored in the switchSTpl, data source and
	 * workflow branches, and addPlugin checks it itself. The sort, filter and file name branches
	 * pass the result unchanged, null included, to the client control.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		String actionId = e.getActionId();
		if (("switchSTpl").equals(actionId)) {
			Map returnData = (Map) e.getReturnData();
			if (returnData == null) {
				return;
			}

			String stplId = (String) returnData.get("stplId");
			// A blank library template id is ignored, so the open template stays as it is.
			if (StringUtils.isNotBlank(stplId)) {
				switchSTpl(stplId);
			}
		} else if (("addPlugin").equals(actionId)) {
			Map returnData = (Map) e.getReturnData();
			addPlugin(returnData);

		} else if (("modifyRefDataSource").equals(actionId)) {
			List<Map> returnData = (List<Map>) e.getReturnData();
			if (returnData == null) {
				return;
			}
			modifyRefDataSource(returnData);
		} else if (("modifyCustomDataSource").equals(actionId)) {
			List<Map> returnData = (List<Map>) e.getReturnData();
			if (returnData != null) {
				modifyCustomDataSource(returnData);
			}
		} else if (("wfSetting").equals(actionId)) { // 工作流调整回调事件
			Map wfParam = (Map) e.getReturnData();
			if (wfParam == null) {
				return;
			}
			modifyWFParam(wfParam);
		}else if (("modifySortSettings").equals(actionId)) {
			IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
			proxy.invokeControlMethod(getPrintDesignerAction(), "updateSortFields", e.getReturnData());
		}else if (("modifyFilterSettings").equals(actionId)) {
			IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
			proxy.invokeControlMethod(getPrintDesignerAction(), "updateFilterSetting", e.getReturnData());
		}else if ("fileNameSetting".equals(actionId)) {
			IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
			proxy.invokeControlMethod(getPrintDesignerAction(),"updateFileName",e.getReturnData());
		}
		
	}

	/**
	 * Builds a preview from the unsaved designer content. The cached data sources, plugins and
	 * workflow parameters are merged in, but unlike save the library template id is not, and
	 * nothing is persisted.
	 */
	private void preview() {
		// 获取元数据
		String curLang = getPageCache().get(CACHE_CURRENT_LANG);
		PrintDesigner designer = (PrintDesigner) this.getView().getControl(PRINT_DESIGNER);
		Map<String, Object> content = designer.getContent();
		BaseInfo baseInfo = getCacheBaseInfo();
		content.put("refDs", baseInfo.getRefDs());
		content.put("customDs", baseInfo.getCustomDs());
		content.put("plugins", baseInfo.getPlugins());
		content.put("wfParam", baseInfo.getWfParam());

		// 解析为 打印模板元数据
		PrintMetadata printMetadata = MetadataUtil.parseMetadata(content, curLang);

		// 预览
		String previewUrl = getDesignService().getPreviewUrl(printMetadata, curLang);
		// The service returns either a URL or the client export code. With the code, the preview
		// is produced on the client, so only a notice is shown instead of opening a page.
		if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(previewUrl)) {
			this.getView().showSuccessNotification(
					ResManager.loadKDString("模板预览执行完成，请在客户端查看。","PrintDesignerPlugin_12",PROJECT_NAME));
		} else {
			this.getView().openUrl(previewUrl);
		}
	}

	private void savePrintMeta() {

		PrintDesigner designer = (PrintDesigner) this.getView().getControl(PRINT_DESIGNER);
		Map<String, Object> content = designer.getContent();
		// Save button path; the boolean result of the overload is only used by the language
		// switch.
		savePrintMeta(content);
	}

	/**
	 * Returns false only when beforeSave reports the text "false" under "success"; its message is
	 * then shown and nothing is stored. Exceptions from updatePrintMeta, such as a duplicate
	 * number, are not caught here and reach the caller.
	 */
	private boolean savePrintMeta(Map<String, Object> content) {

		Map beforeSave = getDesignService().beforeSave(content);
		if ("false".equals(beforeSave.get("success"))) {
			String message = String.valueOf(beforeSave.get("message"));
			this.getView().showErrorNotification(message);
			return false;
		}

		// These content keys are overwritten with cached values, so the saved metadata includes
		// the data sources, plugins, library template id and workflow parameters edited in the
		// modal forms.
		BaseInfo baseInfo = getCacheBaseInfo();
		content.put("refDs", baseInfo.getRefDs());
		content.put("customDs", baseInfo.getCustomDs());
		content.put("plugins", baseInfo.getPlugins());
		content.put("stplId", baseInfo.getStplId());
		content.put("wfParam", baseInfo.getWfParam());
		updatePrintMeta(content);

		// 提示成功
		this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。","PrintDesignerPlugin_3",PROJECT_NAME));
		return true;
	}

	/**
	 * Expects content to hold a "paper" map whose "key" is the template number. The duplicate
	 * check only runs when that number differs from the cached one, so saving again under the same
	 * number does not match the template's own record.
	 */
	private void updatePrintMeta(Map<String, Object> content) {
		BaseInfo baseInfo = getCacheBaseInfo();

		Map paper = (Map) content.get("paper");
		String tplKey = (String) paper.get("key");
		String oldTplKey = baseInfo.getTplKey();
		if (!StringUtils.equals(tplKey, oldTplKey)) {
			// 检验模板编码是否重复
			if (NumberCheckUtils.isNumberExist(tplKey)) {
				throw new KDBizException(
						ResManager.loadKDString("模板编码已存在，请重新输入。", "NumberCheckUtils_3", PROJECT_NAME));
			}
		}

		String localValueStr = getPageCache().get(CACHE_LANG_MAP);
		String curLang = getPageCache().get(CACHE_CURRENT_LANG);

		// The service merges the content with the cached locale map for the current language. The
		// map it returns replaces the cache, so the next save merges against the latest texts.
		PrintTplObj printTplObj = getDesignService().updatePrintMeta(content, localValueStr, curLang);
		// 刷新多语
		Map<String, LocaleValue> newLocalValueMap = printTplObj.getLocaleValueMap();
		getPageCache().put(CACHE_LANG_MAP, SerializeUtils.toJsonString(newLocalValueMap));
		PrintMetadata printMetadata = printTplObj.getPrintMetadata();
		Label label = (Label) this.getView().getControl("templatename");
		LocaleValue<String> name = printMetadata.getName();
		label.setText(name.get(curLang));

		// 更新模板编码
		if (!StringUtils.equals(tplKey, oldTplKey)) {
			baseInfo.setTplKey(printMetadata.getKey());
			cacheBaseInfo(baseInfo);
		}
	}

	/**
	 * Builds the payload for the designer control's "open" method and seeds the page cache. The
	 * template id comes from the "id" show parameter.
	 */
	private void loadDesignerMetadata() {
		Map<String, Object> returnData = new HashMap<>();

		AbstractTplService designService = getDesignService();
		FormShowParameter showParameter = this.getView().getFormShowParameter();

		String tplId = (String) showParameter.getCustomParam("id");
		AbstractDesignMetadata designMeta = designService.getDesignMeta(tplId);
		String isv = designMeta.getIsv();
		// A template whose ISV is set and differs from the current ISV, or that the service flags
		// as a system template, only triggers an error notice; loading continues and saving is not
		// blocked here.
		if ((StringUtils.isNotBlank(isv) && !isv.equals(ISVService.getISVInfo().getId()))
				|| designService.isSysTemplate(designMeta)) {
			if (designService instanceof PrintTplService) {
				this.getView().showErrorNotification(
						ResManager.loadKDString("系统预置模板不支持修改，可通过复制模板后修改。","PrintDesignerPlugin_14",PROJECT_NAME));
			} else {
				this.getView().showErrorNotification(ResManager.loadKDString("系统预置模板不支持修改。","PrintDesignerPlugin_16",PROJECT_NAME));
			}
		}

		PrintMetadata printMetadata = designService.getPrintMetadata(designMeta);

		// The designer starts in the language of the current request, and that language is cached
		// below as the current language.
		String curLang = Lang.get().toString();

		DesignerMetadata designerMetadata = MetadataUtil.toDesignerMetadata(printMetadata, curLang);

		returnData.put("Metadata", designerMetadata.getMetadata());
		// Both flags are true until UserGideService records the guide as finished; the
		// "prtUserGuide" and "prtGridUserGride" events record guides "0" and "1".
		returnData.put("IsFirstVisit",!UserGideService.isFinishGuide("0"));
		returnData.put("IsFirstUseGrid",!UserGideService.isFinishGuide("1"));

		// Reference data sources, custom data sources and plugins are set first because getRefList
		// and getCustomList are read just below to load the data sources. The remaining fields are
		// filled after the control is opened.
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.setRefDs(printMetadata.getRefDs());
		baseInfo.setCustomDs(printMetadata.getCustomDs());
		baseInfo.setPlugins(printMetadata.getPlugins());

		String entityId = printMetadata.getEntityId();

		// OpResult collects load errors. A failure shows all messages joined by commas, but the
		// designer still opens with whatever list was returned.
		OpResult opResult = new OpResult();
		List dataSource = designService.loadDataSource(entityId, baseInfo.getRefList(), baseInfo.getCustomList(),
				opResult);
		if (!opResult.isSuccess()) {
			List<String> errMsg = opResult.getErrMsg();
			this.getView().showErrorNotification(StringUtils.join(errMsg.toArray(), ","));
		}

		// The workflow button is only made visible when the loaded data sources report workflow
		// content; afterBindData hides it again for library templates.
		if (opResult.isContainWf()) {
			this.getView().setVisible(Boolean.TRUE, new String[] { BTN_WF });
		}
		returnData.put("Datasource", dataSource);
		returnData.put("Function", InitFunctionUtil.getFun());
		
		// Cached so buildSortFields can skip reloading; the modify data source methods remove this
		// entry when the sources change.
		cacheDataSource(dataSource);

		List<String> resIds = MetadataUtil.getResIds(printMetadata);
		PrintPermissionUtil.setMetaRcPermission(resIds);

		Label label = (Label) this.getView().getControl("templatename");
		LocaleValue<String> name = printMetadata.getName();
		label.setText(name.getLocaleValue());

		IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
		// The whole payload is passed as the single argument of the client "open" method.
		proxy.invokeControlMethod(PRINT_DESIGNER, "open", new Object[] { returnData });

		// The locale map and language are cached after the control is opened. Preview, save,
		// language switch and library switch all read them.
		getPageCache().put(CACHE_LANG_MAP, SerializeUtils.toJsonString(designerMetadata.getLocaleValueMap()));
		getPageCache().put(CACHE_CURRENT_LANG, curLang);

		baseInfo.setEntityId(printMetadata.getEntityId());
		baseInfo.setFormId(printMetadata.getFormId());
		baseInfo.setTplId(printMetadata.getId());
		baseInfo.setTplKey(printMetadata.getKey());
		baseInfo.setTplName(printMetadata.getName());
		// The workflow parameters are round-tripped through JSON so the base info holds a plain
		// Map.
		baseInfo.setWfParam((Map) SerializeUtils
				.fromJsonString(SerializeUtils.toJsonString(printMetadata.getWfParam()), Map.class));
		baseInfo.setOriLang(printMetadata.getOriLang());

		// A blank library template id is not copied, so the base info keeps its default value in
		// that case.
		String sTplId = printMetadata.getStplId();
		if (StringUtils.isNotBlank(sTplId)) {
			baseInfo.setStplId(sTplId);
		}

		// Base info is cached last, after every field has been set.
		cacheBaseInfo(baseInfo);

	}
	
	private void cacheDataSource(List dataSource) {
		getPageCache().put(CACHE_DATA_SOURCE, SerializeUtils.toJsonString(dataSource));
	}
	
	/**
	 * Called whenever reference or custom data sources change, so the next sort field request
	 * rebuilds the list from the new configuration.
	 */
	private void removeDataSourceCache() {
		getPageCache().remove(CACHE_DATA_SOURCE);
	}

	/**
	 * Returns null when nothing is cached; buildSortFields then loads the data sources from the
	 * service.
	 */
	private List<Map<String, Object>> getDataSource() {
		String cacheInfo = getPageCache().get(CACHE_DATA_SOURCE);
		if (cacheInfo != null) {
			return (List<Map<String, Object>>) SerializeUtils.fromJsonString(cacheInfo, List.class);
		}

		return null;
	}

	/**
	 * Handles events raised by the client designer. The cached base info is read up front for
	 * every event, even those that do not use it.
	 */
	@Override
	public void customEvent(CustomEventArgs e) {
		String eventName = e.getEventName();
		BaseInfo cacheBaseInfo = getCacheBaseInfo();

		if (("openRefDsModal").equals(eventName)) {
			Map p = new HashMap<>();
			// The entity id is read from the raw cached JSON map, so the key "entityId" must match
			// the field name BaseInfo serializes to.
			Map entityInfo = SerializeUtils.fromJsonString(getPageCache().get(CACHE_BASE_INFO), Map.class);
			Object entityId = entityInfo.get("entityId");
			p.put("EntityId", entityId);

			FormShowParameter parameter = new FormShowParameter();
			parameter.getCustomParams().put("mainentityId", entityId);
			parameter.getCustomParams().put("context", Collections.singletonList(Collections.singletonList(p)));
			parameter.getCustomParams().put("value", cacheBaseInfo.getRefDs());
			parameter.getCustomParams().put("openSourceType", "PrintNew");
			parameter.setFormId("ide_refqueryentity");

			CloseCallBack callBack = new CloseCallBack(this, "modifyRefDataSource");
			parameter.setCloseCallBack(callBack);

			parameter.getOpenStyle().setShowType(ShowType.Modal);

			parameter.setCaption(ResManager.loadKDString("关联数据源","PrintDesignerPlugin_4",PROJECT_NAME));

			this.getView().showForm(parameter);

		} else if (("openCustomDsModal").equals(eventName)) {
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("bos_custom_ds");

			// Lists the data source keys a custom data source may bind to: the form id, the system
			// key, and the "number" of each reference data source, in that order.
			List<String> dsList = new ArrayList<>(10);
			String formId = cacheBaseInfo.getFormId();
			dsList.add(formId);
			dsList.add("$DsKey=[System]");

			List<Map> refList = cacheBaseInfo.getRefList();
			for (Map ds : refList) {
				String refKey = (String) ds.get("number");
				dsList.add(refKey);

			}

			parameter.getCustomParams().put("dsList", dsList);
			parameter.getCustomParams().put("data", cacheBaseInfo.getCustomDs());
			CloseCallBack callBack = new CloseCallBack(this, "modifyCustomDataSource");
			parameter.setCloseCallBack(callBack);
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setCaption(ResManager.loadKDString("自定义数据源","PrintDesignerPlugin_5",PROJECT_NAME));
			this.getView().showForm(parameter);
		} else if (("changePLang").equals(eventName)) {
			// The args are JSON with "language" and an optional "postData". When postData is
			// present, the "printdesigner" entry of its first element is saved before the language
			// changes.
			String args = e.getEventArgs();
			Map<String, Object> data = (Map<String, Object>) SerializeUtils.fromJsonString(args, Map.class);
			String curLang = (String) data.get("language");
			Map<String, Object> content = null;
			boolean flag = true;
			Object postDataObj = data.get("postData");
			if (postDataObj != null) {
				List<Map<String, Map>> postData = (List<Map<String, Map>>) postDataObj;
				content = postData.get(0).get("printdesigner");
				try {
					// A false result or any exception leaves flag false, so the switch falls back
					// to the unsaved content below.
					flag = savePrintMeta(content);
				} catch (Exception ex) {
					this.getView().showErrorNotification(ex.getMessage());
					flag = false;
				}

			}
			IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);

			Map param = new HashMap<>();
			// On success, which includes the case with no postData, the stored metadata is
			// reloaded by template id and rendered in the new language. The name label falls back
			// to the default value when that language has no text.
			if (flag) {
				BaseInfo baseInfo = getCacheBaseInfo();
				String tplId = baseInfo.getTplId();
				PrintMetadata printMetadata = getDesignService().getMetadata(tplId);
				DesignerMetadata designerMetadata = MetadataUtil.toDesignerMetadata(printMetadata, curLang);

				param.put("pages", designerMetadata.getMetadata().get("pages"));
				param.put("paper", designerMetadata.getMetadata().get("paper"));
				Label label = (Label) this.getView().getControl("templatename");
				LocaleValue<String> name = printMetadata.getName();
				label.setText(name.getOrDefault(curLang, name.getDefaultValue()));

			} else {
				// flag can only be false when postData was present, so content is not null here.
				// The language is reverted to the cached one, and the unsaved pages and paper are
				// sent back with paper.language set to it.
				curLang = getPageCache().get(CACHE_CURRENT_LANG);
				param.put("pages", content.get("pages"));
				Map<String, Object> paper = (Map) content.get("paper");
				paper.put("language", curLang);
				param.put("paper", paper);
			}

			proxy.invokeControlMethod(PRINT_DESIGNER, "updateMeta", new Object[] { param });
			// Cached after the control update. On failure this rewrites the same previous
			// language, so cache and control stay in step.
			getPageCache().put(CACHE_CURRENT_LANG, curLang);

			

		} else if (("prtUserGuide").equals(eventName)) {// 用户引导element
			UserGideService.finishGuide("0");
		}else if("prtGridUserGride".equals(eventName)) {//报表元素组件用户引导
			UserGideService.finishGuide("1");
		}else if (("prtGridSortFields").equals(eventName)) {//获取排序字段
			// Args carry "dataSource", the grid "id", the existing "sortSettings" and "dsList".
			// The selectable sort fields are computed here on the server and passed to the sort
			// form.
			FormShowParameter parameter = new FormShowParameter();
			String args = e.getEventArgs();
			Map<String, Object> data = (Map<String, Object>) SerializeUtils.fromJsonString(args, Map.class);
			String dataSourceKey = String.valueOf(data.get("dataSource"));
			String dataGridId = String.valueOf(data.get("id"));
			//已配置的排序
			Object sortSettings = data.get("sortSettings");
			parameter.getCustomParams().put(SortFieldSettingPlugin.getFormParamSortSettings(),sortSettings);

			parameter.setFormId(FORM_ID_SORT_SETTINGS);
			parameter.getCustomParams().put(SortFieldSettingPlugin.getCustomParamDataGridId(), dataGridId);
			parameter.getCustomParams().put(SortFieldSettingPlugin.getCustomParamDataSource(), dataSourceKey);
			// 获取到 自定义参数变量返回
			List<Map<String, Object>> dsList = (List<Map<String, Object>>) data.get("dsList");
			parameter.getCustomParams().put(SortFieldSettingPlugin.getCustomParamSortFields(), buildSortFields(dataSourceKey, dsList, getCacheBaseInfo()));

			parameter.getOpenStyle().setShowType(ShowType.Modal);

			parameter.setCaption(ResManager.loadKDString("排序设置","PrintDesignerPlugin_9",PROJECT_NAME));
			parameter.setCloseCallBack(new CloseCallBack(this, "modifySortSettings"));

			this.getView().showForm(parameter);
		}else if("prtGridFilterSetting".equals(eventName)) {
			// "filterSettingValue" is itself a JSON string holding "name" and "condition"; it is
			// only parsed when not blank.
			FormShowParameter parameter = new FormShowParameter();
			String args = e.getEventArgs();
			Map<String, Object> data = (Map<String, Object>) SerializeUtils.fromJsonString(args, Map.class);
			Object filterSetting = data.get("filterSettingValue");
			Map<String, Object> filterSettingMap = new HashMap<>(16);
			if (StringUtils.isNotBlank(filterSetting)) {
				filterSettingMap = SerializeUtils.fromJsonString(String.valueOf(filterSetting), Map.class);
			}
			parameter.setFormId(FORM_ID_FILTER_SETTINGS);
			String dataSource = String.valueOf(data.get("dataSource"));
			// The data source key is split on dots: the first segment becomes the form id and the
			// last the filter entity. For example "bill.entry" gives "bill" and "entry"; a key
			// without a dot gives the same value for both.
			String[] split = dataSource.split("\\.");
			parameter.setCustomParam("formid", split[0]);
			parameter.setCustomParam("filterEntityNumber", split[split.length-1]);
			// With no saved filter, name and condition are sent as null so the filter form starts
			// empty.
			if(CollectionUtils.isEmpty(filterSettingMap)) {
				parameter.setCustomParam("name", null);
				parameter.setCustomParam("condition", null);
			}else {
				parameter.setCustomParam("name", filterSettingMap.get("name"));
				parameter.setCustomParam("condition", filterSettingMap.get("condition"));
			}
			parameter.setCustomParam("dataGridId", data.get("id"));
			parameter.getOpenStyle().setShowType(ShowType.Modal);

			parameter.setCaption(ResManager.loadKDString("过滤条件设置","PrintDesignerPlugin_11",PROJECT_NAME));
			parameter.setCloseCallBack(new CloseCallBack(this, "modifyFilterSettings"));

			this.getView().showForm(parameter);
		}else if("clickTipsLink".equals(eventName)) {//打开在线文档帮助中心
			
			// Maps four tip keys to help pages. Any other key leaves url null and nothing is
			// opened.
			String url = null;
			switch (e.getEventArgs()) {
			case "lineWrapRule":               //换行规则
				url = "https://help.example/knowledge/specialDetail/164785655732573952?category=198070881598520832&id=444598144001700352&productLineId=29";
				break;
			case "tableTail":{              //表格尾打印
				url = "https://help.example/knowledge/specialDetail/164785655732573952?category=198070881598520832&id=450969772042206208&productLineId=29";
				break;
			}
			case "statWithData":{                 //数量会计公式与统计函数配合使用例子
				url = "https://help.example/knowledge/specialDetail/164785655732573952?category=207964195034794496&id=479374996725319680&productLineId=29";
				break;
			}
			case "mergePrint":{             //单据合并打印功能操作指引 
				url = "https://help.example/article/561278862982792192";
				break;
			}
			}
			if(url != null) {
				this.getView().openUrl(url);
			}
		}else if("prtChangeFileName".equals(eventName)) {
			FormShowParameter parameter = new FormShowParameter();
			String args = e.getEventArgs();
			Map map = SerializeUtils.fromJsonString(args, Map.class);
			// An empty or missing args map leaves all three parameters unset, and the file name
			// form opens without values.
			if (!CollectionUtils.isEmpty(map)) {
				parameter.setCustomParam("formId", map.get("dataSource"));
				parameter.setCustomParam("fileName", map.get("fileName"));
				parameter.setCustomParam("fileNameEncode", map.get("fileNameEncode"));
			}
			parameter.setFormId(BOS_PRINTFILENAME_SETTING);
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setCaption(ResManager.loadKDString("文件名","PrintDesignerPlugin_13",PROJECT_NAME));
			parameter.setCloseCallBack(new CloseCallBack(this, "fileNameSetting"));

			this.getView().showForm(parameter);
		}
	}

	/**
	 * 	构建排序字段
	 * @param dataSourceKey
	 * @param dsList
	 * @param baseInfo
	 * @return
	 */
	private List<Map<String, Object>> buildSortFields(String dataSourceKey,List<Map<String, Object>> dsList, BaseInfo baseInfo) {
		// Blank key means no grid data source is selected, so there are no sort fields.
		if (StringUtils.isBlank(dataSourceKey)) {
			return Collections.emptyList();
		}
		// 获取单据的全部数据源
		List<Map<String, Object>> dataSources;
		// Falls back to a service load when the page cache has no data source list. Errors go into
		// a throwaway OpResult and are ignored, and the reloaded list is not cached.
		if ((dataSources = getDataSource()) == null) {
			dataSources = getDesignService().loadDataSource(baseInfo.getEntityId(), baseInfo.getRefList(),
					baseInfo.getCustomList(), new OpResult());
		}
		// A key without a dot, or one shorter than two characters, is treated as a top-level data
		// source such as a reference query. Otherwise "main.entry" is split into the main data
		// source key and the entry key; any further segments are ignored.
		String[] split = dataSourceKey.split("\\.");
		if (dataSourceKey.length() < 2 || split.length < 2) {
			return buildRefSortFields(dataSources,dataSourceKey,dsList);
		}
		String mainDs = split[0];
		String entryDs = split[1];
		// The main data source is matched by "Key". Inside its "Items" only an entry that also has
		// IsDataGridDs true counts, and that entry's field list is turned into sort fields.
		Optional<Map<String, Object>> mainDsOp = dataSources.stream()
				.filter(f -> StringUtils.equals(mainDs, String.valueOf(f.get("Key")))).findFirst();
		if (mainDsOp.isPresent()) {
			Map<String, Object> mainDsMap = mainDsOp.get();
			List<Map<String, Object>> items = (List<Map<String, Object>>) mainDsMap.get("Items");
			Optional<Map<String, Object>> entryDsMapOp = items.stream()
					.filter(f -> StringUtils.equals(entryDs, f.get("Key").toString()) && f.containsKey("IsDataGridDs")
							&& (boolean) f.get("IsDataGridDs"))
					.findFirst();
			if (entryDsMapOp.isPresent()) {
				Map<String, Object> entryDsMap = entryDsMapOp.get();
				List<Map<String, Object>> entryFieldMap = (List<Map<String, Object>>) entryDsMap.get("Items");
				return buildProperties(entryFieldMap,dsList);
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * 	把实体字段，按照自定义数据源的配置进行过滤
	 * @param sortFieldMap 实体字段
	 * @param dsList 自定义数据源配置的字段
	 * @return  把实体字段，按照自定义数据源的配置进行过滤  !=null  表示要进行过滤才对配置的自定义数据源字段进行显示  ，=null表示全部显示
	 */
	private List<Map<String, Object>> buildProperties(List<Map<String, Object>> sortFieldMap, List<Map<String, Object>> dsList) {

		// 数据源去重
		if(dsList != null) {
			// Removes duplicate bindings by "bindField", keeping the first occurrence in list
			// order. A missing bindField counts as one null key, so only the first such entry
			// survives.
			Map<Object, Boolean> seen=new HashMap<>(dsList.size());
			dsList = dsList.stream().filter(f->seen.putIfAbsent(f.get("bindField"), Boolean.TRUE)==null).collect(Collectors.toList());
		}
		
		// 构成层级结构
		List<Map<String, Object>> finalDsList = dsList;
		// Each field with "Items" is flattened into its name and number sub-properties plus any
		// custom bindings that match its other children. Fields without "Items" pass through
		// unchanged, and only entries with SortedAble true are kept.
		List<Map<String, Object>> result = sortFieldMap.stream().flatMap(fMap -> {
			if (fMap.containsKey("Items")) {
				List<Map<String, Object>> pItems = (List<Map<String, Object>>) fMap.get("Items");
				List<Map<String, Object>> addItems = new ArrayList<>(10);

				// With a null dsList no custom binding nodes are added, and only name and number
				// sub-properties are listed.
				if(finalDsList != null) {
					for (Map<String, Object> pItem : pItems) {
						if (Boolean.parseBoolean(String.valueOf(pItem.get("NameProp"))) || Boolean.parseBoolean(String.valueOf(pItem.get("NumberProp")))) {
							continue;
						}
						List<Map<String, Object>> filterItem = filterItem(pItem, fMap, finalDsList);
						if (filterItem.size() > 0) {
							addItems.addAll(filterItem);
						}
					}
				}

				// Name and number children are renamed in place. For example, parent Name
				// "Customer", Key "customer" and child Name "Name", Key "name" become
				// "Customer-Name" and "customer.name".
				pItems = pItems.stream()
						.filter(f -> Boolean.parseBoolean(String.valueOf(f.get("NameProp")))
								|| Boolean.parseBoolean(String.valueOf(f.get("NumberProp"))))
						.peek(m -> {
									m.put("Name", fMap.get("Name") + "-" + m.get("Name"));
									m.put("Key", fMap.get("Key") + "." + m.get("Key"));
								}).collect(Collectors.toList());
				// Binding nodes come after the name and number entries. createEndNode marks them
				// SortedAble, so they pass the final filter.
				pItems.addAll(addItems);
				return pItems.stream();
			} else {
				return Stream.of(fMap);
			}
		}).filter(f -> f.containsKey("SortedAble") && (boolean) f.get("SortedAble"))
				.collect(Collectors.toList());

		return result;
	}

	/**
	 * Collects the end nodes for every binding in dsList that starts at this parent field and
	 * child; a binding may add at most one node here.
	 */
	private List<Map<String, Object>> filterItem(Map<String, Object> pItem, Map<String, Object> fMap,List<Map<String, Object>> dsList ) {
		List<Map<String, Object>> items = new ArrayList<>(10);
		for (Map<String, Object> ds : dsList) {
			String bindField = String.valueOf(ds.get("bindField"));
			// FirstCode.Entity.FirstCode;
			String[] split = bindField.split("\\.");
			// split[0] must equal the parent field key and split[1] the child key, so a binding
			// without a dot matches no child. A two-segment binding ends here. Longer bindings are
			// matched further down, starting at segment index 2.
			if (split.length > 1 && fMap.get("Key").equals(split[0]) && pItem.get("Key").equals(split[1])) { // 主实体
				// A two-segment binding ends at this child. For example "customer.group" yields a
				// node with Key "customer.group".
				if (split.length == 2) {
					Map<String, Object> node = createEndNode(pItem, split);
					items.add(node);
					continue;
				}
				List<Map<String, Object>> itemList;
				// Longer bindings descend into the child's own "Items", matching segment index 2
				// onward; a child without "Items" yields nothing.
				if ((itemList = (List<Map<String, Object>>) pItem.get("Items")) != null) {
					List<Map<String, Object>> childItems = filterChildItem(itemList,split,2);
					if(childItems.size() > 0) {
						items.addAll(childItems);
					}
				}
			}
		}
		return items;
	}

	/**
	 * Matches bindField[index] against the children's "Key" and recurses one segment deeper. For
	 * example, with "a.b.c.d" a call at index 2 finds "c", recurses to index 3, finds "d" and
	 * returns one node with Key "a.b.c.d".
	 */
	private List<Map<String, Object>> filterChildItem(List<Map<String, Object>> children,String[] bindField,int index) {
		List<Map<String, Object>> result = new ArrayList<>(10);
		for (Map<String, Object> item : children) {
			if (!bindField[index].equals(item.get("Key"))) {
				continue;
			}
			// At the last segment the first matching child ends the search and its node is
			// returned at once.
			if (index == bindField.length - 1) {
				Map<String, Object> node = createEndNode(item, bindField);
				result.add(node);
				return result;
			}
			// Reassigning children does not affect the loop, which keeps iterating the list it
			// started with.
			if ((children = (List<Map<String, Object>>) item.get("Items")) != null) {
				List<Map<String, Object>> nodes = filterChildItem(children, bindField, index + 1);
				if(nodes.size()>0) {
					result.addAll(nodes);
				}
				
			}
		}
		return result;
	}

	/**
	 * Builds a sortable leaf node whose Key is the full dotted binding, so the client can resolve
	 * the nested path.
	 */
	private Map<String, Object> createEndNode(Map<String, Object> item, String[] bindField) {
		Map<String, Object> node = new HashMap<>(3);
		// 副本-第一代码
		node.put("Name", String
				.valueOf(Optional.ofNullable(item.get("ViewName")).orElseGet(() -> {
					// Name is taken from ViewName if present, else from Name, else empty text.
					// Dots become dashes, so "Copy.First code" shows as "Copy-First code" and
					// cannot be confused with a key separator.
					Object name = item.get("Name");
					if (StringUtils.isBlank(name)) {
						name = "";
					}
					return name;
				})).replaceAll("\\.", "-"))
		;
		node.put("Key", String.join(".", bindField));
		node.put("SortedAble", true);
		return node;
	}
	/**
	 * 	关联字段排序构建
	 * @param dataSources 数据源的数据
	 * @param dataSourceKey 选择的数据源
	 * @param dsList	已配置好的排序规则
	 * @return	关联查询字段
	 */
	private List<Map<String, Object>> buildRefSortFields(List<Map<String, Object>> dataSources,String dataSourceKey,List<Map<String, Object>> dsList){
		//关联查询
		if(!CollectionUtils.isEmpty(dataSources)) {
			//过滤出关联查询数据源
			Optional<Map<String, Object>> refMainDsOp = dataSources.stream().filter(f -> StringUtils.equals(f.get("Key").toString(), dataSourceKey) && f.get("IsDataGridDs") != null && (boolean)f.get("IsDataGridDs")).findFirst();
			if(refMainDsOp.isPresent()) {
				Map<String, Object> refMainDs = refMainDsOp.get();
				if (refMainDs.containsKey("Items")) {
					List<Map<String, Object>> pItems = (List<Map<String, Object>>) refMainDs.get("Items");
					return buildProperties(pItems,dsList);
				}else {
					return Collections.emptyList();
				}
				
			}
		}
		return Collections.emptyList();
	}

	/**
	 * 本地套餐模板切换为更多模板时
	 * @param stplId
	 */
	private void switchSTpl(String stplId) {
		String curLang = getPageCache().get(CACHE_CURRENT_LANG);
		// 获取需要切换模板的元数据
		LibraryDesignMetadata libraryDMeta = (LibraryDesignMetadata) libraryTplService.getDesignMeta(stplId);
		String dataTag = libraryDMeta.getData();
		Map metaMap = SerializeUtils.fromJsonString(dataTag, Map.class);
		String oriLang = (String) metaMap.get("oriLang");
		Map paper = (Map) metaMap.get("paper");
		Object pages = metaMap.get("pages");

		// 获取当前打开模板的元数据
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		String tplId = (String) showParameter.getCustomParam("id");
		DesignMetadata designMeta = (DesignMetadata) tplService.getDesignMeta(tplId);
		dataTag = designMeta.getData();
		metaMap = SerializeUtils.fromJsonString(dataTag, Map.class);

		// 设置模板编码为当前模板编码 模板名称为当前模板名称，更多模板的语言
		BaseInfo baseInfo = getCacheBaseInfo();
		// The library paper map is edited and then reused, so the library's page setup is kept
		// under the current template's number and name.
		paper.put("key", designMeta.getNumber());
		paper.put("name", baseInfo.getTplName());

		metaMap.put("paper", paper);
		metaMap.put("pages", pages);
		metaMap.put("stplId", stplId);
		metaMap.put("oriLang", oriLang);

		// The merged map is parsed without a language, then rendered for the cached current
		// language.
		PrintMetadata printMetadata = MetadataUtil.parseMetadata(metaMap);

		// 根据当前语言输出
		DesignerMetadata designerMetadata = MetadataUtil.toDesignerMetadata(printMetadata, curLang);
		// The new library template id is cached so the next save, which copies stplId from base
		// info, stores it with the template.
		baseInfo.setStplId(stplId);
		cacheBaseInfo(baseInfo);
		getPageCache().put(CACHE_LANG_MAP, SerializeUtils.toJsonString(designerMetadata.getLocaleValueMap()));

		IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
		Map param = new HashMap<>();
		param.put("paper", designerMetadata.getMetadata().get("paper"));
		param.put("pages", designerMetadata.getMetadata().get("pages"));

		proxy.invokeControlMethod(PRINT_DESIGNER, "updateMeta", new Object[] { param });

	}


	/**
	 * 工作流强制审批配置, 配置至 元数据data中的 "wfParam"
	 * 
	 * @param wfParam
	 */
	private void modifyWFParam(Map wfParam) {
		BaseInfo baseInfo = getCacheBaseInfo();
		if (wfParam == null) {
			return;
		}
		baseInfo.setWfParam(wfParam);
		cacheBaseInfo(baseInfo);
	}

	/**
	 * 添加插件
	 * 
	 * @param returnData
	 */
	private void addPlugin(Map returnData) {
		// Null return data is ignored. Otherwise the form's "value" is stored as a JSON string and
		// written into the metadata on the next save.
		BaseInfo baseInfo = getCacheBaseInfo();
		if (returnData == null) {
			return;
		}
		Object value = returnData.get("value");
		baseInfo.setPlugins(SerializeUtils.toJsonString(value));
		cacheBaseInfo(baseInfo);
	}

	/**
	 * 修改自定义数据源
	 * 
	 * @param returnData
	 */
	private void modifyCustomDataSource(List<Map> returnData) {
		IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
		if (returnData == null || returnData.isEmpty()) {
			Map dsParam = new EnumMap<>(DsType.class);
			dsParam.put(DsType.Custom, Collections.EMPTY_LIST);
			proxy.invokeControlMethod(PRINT_DESIGNER, "updateDs", new Object[] { dsParam });
			BaseInfo cacheBaseInfo = getCacheBaseInfo();
			cacheBaseInfo.setCustomDs(null);
			cacheBaseInfo(cacheBaseInfo);
			removeDataSourceCache();
			return;
		}
		//构造自定义数据源信息
		List customDsList = PrintDataSourceUtil.buildCustomDataSource(returnData);
		
		//刷新数据源
		Map dsParam = new EnumMap<>(DsType.class);
		dsParam.put(DsType.Custom, customDsList);
		proxy.invokeControlMethod(PRINT_DESIGNER, "updateDs", new Object[] { dsParam });
		
		//更新缓存
		BaseInfo cacheBaseInfo = getCacheBaseInfo();
		cacheBaseInfo.setCustomDs(SerializeUtils.toJsonString(returnData));
		cacheBaseInfo(cacheBaseInfo);
		
		removeDataSourceCache();
	}

	/**
	 * 修改关联数据源
	 * 
	 * @param returnData
	 */
	private void modifyRefDataSource(List<Map> returnData) {

		IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
		//获取当前所选语言
		String curLang = getPageCache().get(CACHE_CURRENT_LANG);

		List<Map> refDsList = Collections.EMPTY_LIST;
		if (null != returnData && !returnData.isEmpty()) {
			Map map = returnData.get(0);
			String value = (String) map.get("value");
			refDsList = (List<Map>) SerializeUtils.fromJsonString(value, List.class);
		}

		List list = new ArrayList<>();
		for (Map ds : refDsList) {
			String formId = (String) ds.get("number");
			String entityId = MetadataDao.getIdByNumber(formId, MetaCategory.Entity);
			ds.put("entityId", entityId);
			ds.put("formId", formId);

			List<Map> refDs = PrintDataSourceUtil.loadRefDs(entityId);

			Map<String, String> aliasMap = (Map<String, String>) ds.get("alias");
			//根据当前所选语言设置关联数据源名称
			refDs.get(0).put("Name", aliasMap.get(curLang));
			list.addAll(refDs);
		}
		BaseInfo cacheBaseInfo = getCacheBaseInfo();
		//添加关联数据源信息缓存
		cacheBaseInfo.setRefDs(SerializeUtils.toJsonString(refDsList));
		cacheBaseInfo(cacheBaseInfo);
		
		removeDataSourceCache();
		Map dsParam = new EnumMap<>(DsType.class);
		dsParam.put(DsType.Ref, list);
		proxy.invokeControlMethod(PRINT_DESIGNER, "updateDs", new Object[] { dsParam });

	}
	
	
	/**
	 * 缓存基础信息
	 * @param baseInfo
	 */
	private void cacheBaseInfo(BaseInfo baseInfo) {
		// getCacheBaseInfo returns a fresh deserialized copy, so every change to base info must be
		// followed by this call or it is lost.
		getPageCache().put(CACHE_BASE_INFO, SerializeUtils.toJsonString(baseInfo));
	}

	/**
	 * 获取基础信息缓存
	 * @return
	 */
	private BaseInfo getCacheBaseInfo() {
		// Returns null when nothing has been cached, so handlers that read base info rely on
		// loadDesignerMetadata having run first.
		return SerializeUtils.fromJsonString(getPageCache().get(CACHE_BASE_INFO), BaseInfo.class);
	}
	
	
	/**
	 * 打印模板功能权限验证
	 * @param permissionItemId
	 * @return
	 */
	private static boolean checkPermission(String permissionItemId) {
		// The function permission is only checked when the tenant property print.limit is exactly
		// "true"; a missing or other value lets every user in.
		String limit = SystemPropertyUtils.getProptyByTenant("print.limit", RequestContext.get().getTenantId());
		if (limit != null && "true".equals(limit)) {
			long userId = RequestContext.get().getCurrUserId();
			int flag = PermissionServiceHelper.checkFunctionPermission(userId, 0, "bos_manageprinttpl", permissionItemId);
			// Only a result of 1 grants access; any other value from the permission service denies
			// it.
			return flag == 1;
		}
		return true;
	}
}
