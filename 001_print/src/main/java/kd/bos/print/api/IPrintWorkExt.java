package kd.bos.print.api;

/**
 * Marks print work that extension apps may receive; it declares nothing of its own.
 */
public interface IPrintWorkExt {
}
