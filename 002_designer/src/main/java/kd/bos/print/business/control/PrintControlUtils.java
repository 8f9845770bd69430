/*
 * Holds the print-control local memory cache, one per account id, whose entries are keyed by
 * tenant id. removeCache drops the entry of the current request's tenant.
 */
package kd.bos.print.business.control;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.entity.cache.CacheKeyUtil;

/**
 * The print-control cache: print settings kept per tenant.
 */
public class PrintControlUtils {

    /**
     * Gets or creates the cache named PrintControlCache for the current account id, with a default
     * CacheConfigInfo.
     */
    private static LocalMemoryCache getCache() {
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(),
                "PrintControlCache", new CacheConfigInfo());
    }

    public static void removeCache() {
        getCache().remove(RequestContext.get().getTenantId());
    }
}
