package kd.bos.form;

/**
 * Stand-in for the host platform's channel to the client: calls a method of a client control.
 */
public interface IClientViewProxy {

    void invokeControlMethod(String controlKey, String methodName, Object... args);
}
