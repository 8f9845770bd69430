package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.devportal.api.BizAppService;
import kd.bos.log.api.ILogService;
import kd.bos.metadata.dao.EntityMetadata;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.workflow.api.IWorkflowService;

/**
 * Stand-in for the host platform's service locator, handing out the stand-in services.
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ILogService.class, new ILogService.LogServiceImpl());
        SERVICES.put(BizAppService.class, (BizAppService) formNumber -> {
            EntityMetadata entity = MetadataDao.getEntityByNumber(formNumber);
            // A form number with no entity metadata gives "" rather than null.
            return entity == null ? "" : entity.getAppId();
        });
        SERVICES.put(IWorkflowService.class, new IWorkflowService.WorkflowServiceImpl());
    }

    public static Object getService(Class<?> type) {
        // A type that is not registered above gives null.
        return SERVICES.get(type);
    }
}
