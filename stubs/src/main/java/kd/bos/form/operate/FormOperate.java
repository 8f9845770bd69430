package kd.bos.form.operate;

/**
 * Stand-in for the host platform's operation of a form.
 */
public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey, String operateName) {
        super(operateKey, operateName);
    }
}
