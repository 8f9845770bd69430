/*
 * Carries the workflow approval options used when printing: the print scope, how approval lines
 * are typed and sorted, and whether user nodes, approver pictures and transfers are included. It
 * only holds values, with a getter and setter per field and no checks.
 */
package kd.bos.print.api.metedata;

import java.io.Serializable;

/**
 * The fields are strings and booleans, so default Java serialization covers the whole object;
 * unset flags read as false and unset strings as null.
 */
public class WFParam implements Serializable {
    //打印范围
    private String printScope;
    //连线类型
    private String approveLineType;
    //连线排序
    private String approveLineSort;
    //是否包含用户节点
    private boolean includeUserNode;
    //展示审批人头像
    private boolean includeImg;

    //是否包含转交
    private boolean includeCall;

    public String getApproveLineType() {
        return approveLineType;
    }

    public void setApproveLineType(String approveLineType) {
        this.approveLineType = approveLineType;
    }

    public String getApproveLineSort() {
        return approveLineSort;
    }

    public void setApproveLineSort(String approveLineSort) {
        this.approveLineSort = approveLineSort;
    }

    public boolean isIncludeUserNode() {
        return includeUserNode;
    }

    public void setIncludeUserNode(boolean includeUserNode) {
        this.includeUserNode = includeUserNode;
    }

    public boolean isIncludeImg() {
        return includeImg;
    }

    public void setIncludeImg(boolean includeImg) {
        this.includeImg = includeImg;
    }

    public boolean isIncludeCall() {
        return includeCall;
    }

    public void setIncludeCall(boolean includeCall) {
        this.includeCall = includeCall;
    }

    public String getPrintScope() {
        return printScope;
    }

    public void setPrintScope(String printScope) {
        this.printScope = printScope;
    }
}
