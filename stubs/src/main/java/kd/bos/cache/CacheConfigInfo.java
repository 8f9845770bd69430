package kd.bos.cache;

/**
 * Stand-in for the host platform's cache settings (kept, not enforced).
 */
public class CacheConfigInfo {

    private int timeout;
    private int maxMemSize;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxMemSize(int maxMemSize) {
        this.maxMemSize = maxMemSize;
    }
}
