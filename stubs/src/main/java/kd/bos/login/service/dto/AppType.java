package kd.bos.login.service.dto;

/**
 * Stand-in for the host platform's client app types.
 */
public enum AppType {
    DingTalk("dingtalk");

    private final String name;

    AppType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
