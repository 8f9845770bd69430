package kd.bos.print.api.facade.param;

import java.io.Serializable;

/**
 * The print operation log handed to the print service facades instead of the platform log.
 */
public class PrintLogParam implements Serializable {
}
