package kd.bos.form;

/**
 * Stand-in for the host platform's ways to show a form.
 */
public enum ShowType {
    Modal
}
