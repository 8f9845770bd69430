package kd.bos.print.api;

/**
 * Where print output files are kept.
 */
public enum FileStorageType {
    TEMP_FILE
}
