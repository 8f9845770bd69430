package kd.bos.url;

/**
 * Stand-in for the host platform's url service: the domain url from the system property
 * "domain.contextUrl", by default this machine.
 */
public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }
}
