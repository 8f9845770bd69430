package kd.bos.print.api.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The print service facades the apps that extend printing register (META-INF/services).
 */
public class PrtFacadeFactory {

    private static List<IPrintServiceFacade> facades;

    public static synchronized List<IPrintServiceFacade> getAllPrtServiceFacades() {
        if (facades == null) {
            facades = new ArrayList<>();
            ServiceLoader.load(IPrintServiceFacade.class).forEach(facades::add);
        }
        return facades;
    }
}
