package kd.bos.print.business.designer.datasource;

/**
 * Kinds of designer data sources: the bill, its reference and custom data sources, the workflow
 * and the workflow's approval nodes and lines.
 */
public enum DsType {
    Bill, Ref, Custom, Workflow, Approveactivity, Approveline;

    public String getCode() {
        return name();
    }
}
