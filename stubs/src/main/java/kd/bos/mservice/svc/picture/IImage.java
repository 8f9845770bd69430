package kd.bos.mservice.svc.picture;

/**
 * Stand-in for the host platform's image control interface.
 */
public interface IImage {

    void setUrl(String url);
}
