package kd.bos.print.api;

import java.io.Serializable;

/**
 * One entry of a print work's task list.
 */
public class PrintTask implements Serializable {
}
