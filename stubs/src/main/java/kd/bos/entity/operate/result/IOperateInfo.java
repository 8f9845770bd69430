package kd.bos.entity.operate.result;

/**
 * Stand-in for the host platform's per-row error of an operation.
 */
public interface IOperateInfo {

    String getMessage();

    Object getPkValue();
}
