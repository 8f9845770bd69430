package kd.bos.servicehelper.print;

import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Stand-in for the host platform's print renderer (not rebuilt): instead of a PDF it writes a text
 * listing of the work's template (extParam.metadata), a line per control with its text or bound
 * field, into the temp file cache and returns its url.
 */
public class PrintServiceHelper {

    public static String preview(Object printWork) {
        JsonNode work = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(printWork), JsonNode.class);
        JsonNode metadata = work.path("extParam").path("metadata");
        StringBuilder text = new StringBuilder("Print preview of ").append(work.path("pageId").asText())
                .append(" (").append(work.path("printLang").asText()).append(")\n");
        for (JsonNode page : metadata.path("pages")) {
            for (JsonNode control : page) {
                String shown = control.hasNonNull("viewText") ? control.get("viewText").asText()
                        : control.hasNonNull("bindField") ? "[" + control.get("bindField").asText() + "]" : "";
                text.append(control.path("type").asText()).append(' ').append(control.path("id").asText())
                        .append(": ").append(shown).append('\n');
            }
        }
        return CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(work.path("pageId").asText() + ".txt", text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
