package kd.bos.isv;

/**
 * Stand-in for the host platform's ISV service: the developer (ISV) of this environment, from the
 * system property "isv.id".
 */
public class ISVService {

    public static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("isv.id", "isv_local"));
    }

    public static class ISVInfo {

        private final String id;

        ISVInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
