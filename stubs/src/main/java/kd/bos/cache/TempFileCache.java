package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host platform's temp file cache: file bytes by url.
 */
public class TempFileCache {

    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * Keeps the bytes of a file and returns its url.
     */
    public String saveAsUrl(String name, byte[] bytes) {
        String url = "tempfile/download.do?id=" + UUID.randomUUID() + "&name=" + name;
        files.put(url, bytes);
        return url;
    }

    public InputStream getInputStream(String url) {
        byte[] bytes = files.get(url);
        if (bytes == null) {
            throw new IllegalArgumentException("no temp file at " + url);
        }
        return new ByteArrayInputStream(bytes);
    }
}
