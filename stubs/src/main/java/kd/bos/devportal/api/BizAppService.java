package kd.bos.devportal.api;

/**
 * Stand-in for the host platform's business-app service.
 */
public interface BizAppService {

    String getAppIdByFormNum(String formNumber);
}
