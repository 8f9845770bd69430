package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

/**
 * Stand-in for the host platform's cache key helper.
 */
public class CacheKeyUtil {

    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
