package kd.bos.form.control;

import kd.bos.mservice.svc.picture.IImage;

/**
 * Stand-in for the host platform's image control: keeps the url the plug-in sets.
 */
public class Image extends Control implements IImage {

    private String url;

    public Image(String key) {
        super(key);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
