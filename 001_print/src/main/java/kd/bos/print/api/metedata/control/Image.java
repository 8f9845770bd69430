package kd.bos.print.api.metedata.control;

/**
 * Image control; rcId is the print resource holding a fixed picture.
 */
public class Image extends BaseDsControl {

    private String rcId;

    public String getRcId() {
        return rcId;
    }

    public void setRcId(String rcId) {
        this.rcId = rcId;
    }
}
