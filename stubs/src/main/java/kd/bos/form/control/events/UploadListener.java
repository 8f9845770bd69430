package kd.bos.form.control.events;

/**
 * Stand-in for the host platform's attachment listener.
 */
public interface UploadListener {

    void upload(UploadEvent evt);

    void remove(UploadEvent evt);
}
