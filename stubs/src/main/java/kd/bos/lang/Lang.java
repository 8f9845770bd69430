package kd.bos.lang;

import kd.bos.context.RequestContext;

/**
 * Stand-in for the host platform's languages; the current one is the request context's.
 */
public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang get() {
        return RequestContext.get().getLang();
    }
}
