package kd.bos.form.control;

import java.util.Map;

/**
 * Stand-in for the host platform's print designer control: holds the content the client posted.
 */
public class PrintDesigner extends Control {

    private Map<String, Object> content;

    public PrintDesigner(String key) {
        super(key);
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }
}
