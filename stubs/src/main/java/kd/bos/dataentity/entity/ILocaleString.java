package kd.bos.dataentity.entity;

/**
 * Stand-in for the host platform's multilingual string.
 */
public interface ILocaleString {
}
