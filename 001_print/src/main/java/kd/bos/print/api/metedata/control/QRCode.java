package kd.bos.print.api.metedata.control;

/**
 * QR code control, printing its bound data.
 */
public class QRCode extends BaseDsControl {
}
