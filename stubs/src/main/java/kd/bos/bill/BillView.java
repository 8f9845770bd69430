package kd.bos.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's bill view: its operations save, submit, unsubmit or delete the
 * model's data entity in the entity's table.
 */
public class BillView extends FormView {

    public BillView(String entityId, FormShowParameter parameter) {
        super(entityId, parameter);
    }

    /**
     * This stub writes or deletes the data entity directly, skipping the validators and operation
     * plug-ins the platform runs for an operation.
     */
    @Override
    protected OperationResult doOperation(String operateKey) {
        OperationResult result = new OperationResult();
        DynamicObject data = getModel().getDataEntity();
        if ("delete".equals(operateKey)) {
            EntityTable.delete(getEntityId(), new QFilter("id", "=", data.getPkValue()));
        } else {
            if (data.getPkValue() == null || Long.valueOf(0).equals(data.getPkValue())) {
                data.set("id", DB.genLongId(EntityTable.tableOf(getEntityId())));
            }
            if ("submit".equals(operateKey) || "unsubmit".equals(operateKey)) {
                data.set("status", "submit".equals(operateKey) ? "B" : "A");
            }
            EntityTable.save(getEntityId(), data);
        }
        getModel().setDataChanged(false);
        result.setBillCount(1);
        result.getSuccessPkIds().add(data.getPkValue());
        return result;
    }
}
