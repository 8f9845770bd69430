package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

/**
 * Stand-in for the host platform's attachment panel: the user uploads and removes files.
 */
public class AttachmentPanel extends Control {

    private final List<UploadListener> listeners = new ArrayList<>();
    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public AttachmentPanel(String key) {
        super(key);
    }

    public void addUploadListener(UploadListener listener) {
        listeners.add(listener);
    }

    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }

    /**
     * The user uploads a file (info: name, url in the temp file cache, size, ...).
     */
    public void upload(Map<String, Object> fileInfo) {
        attachmentData.add(fileInfo);
        for (UploadListener listener : listeners) {
            listener.upload(new UploadEvent(this, new Object[] { fileInfo }));
        }
    }

    /**
     * The user removes the file at this index.
     */
    public void remove(int index) {
        Map<String, Object> fileInfo = attachmentData.remove(index);
        for (UploadListener listener : listeners) {
            listener.remove(new UploadEvent(this, new Object[] { fileInfo }));
        }
    }
}
