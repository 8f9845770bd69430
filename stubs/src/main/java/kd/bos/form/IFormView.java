package kd.bos.form;

import kd.bos.form.control.Control;

/**
 * Stand-in for the host platform's form view, as the plug-ins see it.
 */
public interface IFormView {

    FormShowParameter getFormShowParameter();

    String getEntityId();

    <T extends Control> T getControl(String key);

    Object getService(Class<?> type);

    void showForm(FormShowParameter parameter);

    void openUrl(String url);

    void download(String url);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, int row, String... keys);
}
