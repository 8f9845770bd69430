package kd.bos.svc.util.print;

import java.util.ArrayList;
import java.util.List;

/**
 * The output files of a print task.
 */
public class PrtTaskResult {

    private final List<Attach> attach = new ArrayList<>();

    public List<Attach> getAttach() {
        return attach;
    }

    /**
     * One output file: its attachment id and file name.
     */
    public static class Attach {

        private final String attachId;
        private final String fileName;

        public Attach(String attachId, String fileName) {
            this.attachId = attachId;
            this.fileName = fileName;
        }

        public String getAttachId() {
            return attachId;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
