package kd.bos.print.api.metedata.control;

/**
 * Barcode control, printing its bound data.
 */
public class Barcode extends BaseDsControl {
}
