package kd.bos.form.operate;

/**
 * Stand-in for the host platform's form operation: its key and display name.
 */
public class AbstractOperate {

    private final String operateKey;
    private final String operateName;

    public AbstractOperate(String operateKey, String operateName) {
        this.operateKey = operateKey;
        this.operateName = operateName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getOperateName() {
        return operateName;
    }
}
