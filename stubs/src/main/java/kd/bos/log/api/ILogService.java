package kd.bos.log.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform's log service. The host's implementation, LogServiceImpl, keeps
 * every entry it is given so the host side can read them back.
 */
public interface ILogService {

    void addLog(AppLogInfo logInfo);

    class LogServiceImpl implements ILogService {

        private final List<AppLogInfo> logs = new ArrayList<>();

        @Override
        public void addLog(AppLogInfo logInfo) {
            logs.add(logInfo);
        }

        public List<AppLogInfo> getLogs() {
            return logs;
        }
    }
}
