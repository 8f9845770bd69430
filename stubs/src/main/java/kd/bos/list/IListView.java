package kd.bos.list;

import kd.bos.form.IFormView;

/**
 * Stand-in for the host platform's list view, as the plug-ins see it.
 */
public interface IListView extends IFormView {

    String getBillFormId();
}
