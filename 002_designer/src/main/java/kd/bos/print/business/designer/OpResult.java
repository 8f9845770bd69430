package kd.bos.print.business.designer;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of loading the designer's data sources: the errors met, and whether a workflow data
 * source is among them.
 */
public class OpResult {

    private final List<String> errMsg = new ArrayList<>();

    private boolean containWf;

    public boolean isSuccess() {
        return errMsg.isEmpty();
    }

    public List<String> getErrMsg() {
        return errMsg;
    }

    public boolean isContainWf() {
        return containWf;
    }

    public void setContainWf(boolean containWf) {
        this.containWf = containWf;
    }
}
