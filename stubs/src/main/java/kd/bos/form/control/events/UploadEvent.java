package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's attachment upload or remove event: the files' info maps
 * (name, url, size, ...).
 */
public class UploadEvent extends EventObject {

    private final Object[] urls;

    public UploadEvent(Object source, Object[] urls) {
        super(source);
        this.urls = urls;
    }

    public Object[] getUrls() {
        return urls;
    }
}
