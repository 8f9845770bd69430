package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.exception.KDBizException;

/**
 * Stand-in for the host platform's form view. It records what the plug-ins ask of it (messages,
 * shown forms, urls, visibility, calls to the client), and its public methods are the host's part:
 * attach plug-ins and controls, then raise the events that a user's actions raise, in the host's
 * order.
 */
public class FormView implements IFormView, IClientViewProxy {

    private static final Map<String, String> OPERATE_NAMES = new HashMap<>();

    static {
        OPERATE_NAMES.put("new", "新增");
        OPERATE_NAMES.put("save", "保存");
        OPERATE_NAMES.put("submit", "提交");
        OPERATE_NAMES.put("unsubmit", "撤销");
        OPERATE_NAMES.put("delete", "删除");
        OPERATE_NAMES.put("preview", "预览");
    }

    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final DataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> listenedKeys = new HashSet<>();
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();

    /** Messages shown to the user, each "tip: ", "error: " or "success: " and the text. */
    public final List<String> notifications = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> openedUrls = new ArrayList<>();
    public final List<String> downloads = new ArrayList<>();
    /** Calls to the client: control key, method name, then the arguments. */
    public final List<Object[]> clientCalls = new ArrayList<>();
    /** Visibility and enabling the plug-ins set, by control key ("key#row" for entry cells). */
    public final Map<String, Boolean> states = new LinkedHashMap<>();

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
        this.model = new DataModel(entityId);
    }

    public FormView addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        return this;
    }

    public FormView addControl(Control control) {
        controls.put(control.getKey(), control);
        return this;
    }

    public void listenClicks(String... keys) {
        for (String key : keys) {
            listenedKeys.add(key);
        }
    }

    /**
     * Opens the form: initialize, registerListener, afterCreateNewData, afterBindData.
     */
    public void open() {
        EventObject e = new EventObject(this);
        raise(p -> {
            p.initialize();
            p.registerListener(e);
            p.afterCreateNewData(e);
            p.afterBindData(e);
        });
    }

    /**
     * Raises an event on every plug-in; a business exception is shown to the user as an error.
     */
    protected void raise(Consumer<AbstractFormPlugin> event) {
        try {
            plugins.forEach(event);
        } catch (KDBizException e) {
            showErrorNotification(e.getMessage());
        }
    }

    /**
     * The user clicks a control that a plug-in listens to.
     */
    public void click(String key) {
        if (listenedKeys.contains(key)) {
            raise(p -> p.click(new EventObject(controls.get(key))));
        }
    }

    /**
     * The user clicks an item of a toolbar that a plug-in listens to.
     */
    public void itemClick(String toolbarKey, String itemKey) {
        if (listenedKeys.contains(toolbarKey)) {
            raise(p -> p.itemClick(new ItemClickEvent(controls.get(toolbarKey), itemKey)));
        }
    }

    /**
     * The client sends a custom event.
     */
    public void customEvent(String eventName, String eventArgs) {
        raise(p -> p.customEvent(new CustomEventArgs(this, eventName, eventArgs)));
    }

    /**
     * A form this view showed closes, returning data to its callback.
     */
    public void closeShownForm(FormShowParameter shown, Object returnData) {
        CloseCallBack callBack = shown.getCloseCallBack();
        raise(p -> {
            if (p == callBack.getPlugin()) {
                p.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
            }
        });
    }

    /**
     * The user runs an operation: beforeDoOperation, the operation unless cancelled, then
     * afterDoOperation with its result, whose errors are shown unless a plug-in shows them.
     * Returns null when cancelled.
     */
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey, OPERATE_NAMES.getOrDefault(operateKey, operateKey));
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        raise(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            if (before.getCancelMessage() != null) {
                showErrorNotification(before.getCancelMessage());
            }
            return null;
        }
        OperationResult result = doOperation(operateKey);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        raise(p -> p.afterDoOperation(after));
        if (result.isShowMessage()) {
            result.getAllErrorOrValidateInfo().forEach(error -> showErrorNotification(error.getMessage()));
        }
        return result;
    }

    /**
     * The data work of an operation; a form without data has none.
     */
    protected OperationResult doOperation(String operateKey) {
        return new OperationResult();
    }

    public DataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public Object getService(Class<?> type) {
        return type == IClientViewProxy.class ? this : null;
    }

    @Override
    public void invokeControlMethod(String controlKey, String methodName, Object... args) {
        clientCalls.add(new Object[] { controlKey, methodName, args });
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            states.put("visible:" + key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            states.put("enable:" + key + "#" + row, enable);
        }
    }
}
