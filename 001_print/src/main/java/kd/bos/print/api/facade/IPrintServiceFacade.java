package kd.bos.print.api.facade;

import kd.bos.print.api.facade.param.PrintLogParam;

/**
 * Hook for apps that extend printing: they may take over the print operation log.
 */
public interface IPrintServiceFacade {

    void beforeDoOperationLog(PrintLogParam logParam);

    boolean cancelOpLog();
}
