package kd.bos.svc.util.print;

import java.util.List;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.entity.cache.CacheKeyUtil;

/**
 * Which print resources the current user may read, as the templates they open show them.
 */
public class PrintPermissionUtil {

    public static void setMetaRcPermission(List<String> resIds) {
        CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "PrintRcPermission", new CacheConfigInfo())
                .put(RequestContext.get().getUserId(), resIds);
    }
}
