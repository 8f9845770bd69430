package kd.bos.context;

import kd.bos.lang.Lang;

/**
 * Stand-in for the host platform's request context: who is calling, from where, in which language.
 * The host side fills it with the setters.
 */
public class RequestContext {

    /**
     * One context is shared by all threads in this stub, unlike the platform, which keeps the
     * current request context per thread.
     */
    private static RequestContext current = new RequestContext();

    private String userId = "0";
    private String tenantId;
    private String accountId;
    private long orgId;
    private String client;
    private String loginIP;
    private Lang lang = Lang.zh_CN;

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public String getUserId() {
        return userId;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }
}
