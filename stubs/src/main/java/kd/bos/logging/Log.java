package kd.bos.logging;

/**
 * Stand-in for the host platform's logger.
 */
public interface Log {

    void info(String message);

    void info(String format, Object... args);

    void warn(Throwable e);

    void error(Throwable e);
}
