package kd.bos.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform's list of a bill: its rows are loaded through the plug-ins'
 * filters; its operations work on the selected rows.
 */
public class ListView extends FormView implements IListView {

    private final String billFormId;
    private List<DynamicObject> rows = new ArrayList<>();
    private List<Object> selectedPks = new ArrayList<>();

    public ListView(String billFormId, FormShowParameter parameter) {
        super(billFormId, parameter);
        this.billFormId = billFormId;
    }

    @Override
    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public void open() {
        super.open();
        refresh();
    }

    /**
     * Loads the rows that pass the filters the plug-ins set.
     */
    public void refresh() {
        SetFilterEvent e = new SetFilterEvent(this);
        for (Object plugin : plugins) {
            ((AbstractListPlugin) plugin).setFilter(e);
        }
        rows = new ArrayList<>(BusinessDataServiceHelper.loadFromCache(billFormId, "*",
                e.getCustomQFilters().toArray(new QFilter[0])).values());
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /**
     * The user selects the rows with these primary keys.
     */
    public void select(Object... pks) {
        selectedPks = Arrays.asList(pks);
    }

    @Override
    protected OperationResult doOperation(String operateKey) {
        OperationResult result = new OperationResult();
        if ("new".equals(operateKey)) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(billFormId);
            showForm(parameter);
            return result;
        }
        result.setBillCount(selectedPks.size());
        for (Object pk : selectedPks) {
            List<DynamicObject> found = EntityTable.query(billFormId, new QFilter("id", "=", pk));
            if (found.isEmpty()) {
                result.addError(pk, pk + ":数据不存在或已被删除。");
                continue;
            }
            if ("delete".equals(operateKey)) {
                EntityTable.delete(billFormId, new QFilter("id", "=", pk));
            } else {
                found.get(0).set("status", "submit".equals(operateKey) ? "B" : "A");
                EntityTable.save(billFormId, found.get(0));
            }
            result.getSuccessPkIds().add(pk);
        }
        refresh();
        return result;
    }
}
