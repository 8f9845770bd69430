package kd.bos.print.business.metedata.bean;

/**
 * Who may use a print resource.
 */
public enum ResPowerScope {
    POWER_TENANT("1");

    private final String code;

    ResPowerScope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
