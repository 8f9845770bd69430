package kd.bos.workflow.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Stand-in for the host platform's workflow service. Its implementation holds the process
 * definitions the host side deploys (JSON: entityNumber and activities, each with bizIdentifyKey,
 * activityName and printMeta, the activity's print fields) and the fields of its approval record.
 */
public interface IWorkflowService {

    Boolean existProcDefByEntityNumber(String entityNumber);

    Map<String, String> getApprovalRecordMeta();

    Collection<Map<String, Object>> getPrintMetaEntityNumber(String entityNumber);

    class WorkflowServiceImpl implements IWorkflowService {

        private final Map<String, List<Map<String, Object>>> processes = new LinkedHashMap<>();
        private final Map<String, String> approvalRecord = new LinkedHashMap<>();

        public WorkflowServiceImpl() {
            approvalRecord.put("activityName", "节点名称");
            approvalRecord.put("assignee", "处理人");
            approvalRecord.put("decision", "审批结果");
            approvalRecord.put("message", "审批意见");
            approvalRecord.put("time", "处理时间");
            approvalRecord.put("signature", "签名");
        }

        /**
         * Deploys a process definition (JSON).
         */
        @SuppressWarnings("unchecked")
        public void deploy(String json) {
            Map<String, Object> process = SerializationUtils.fromJsonString(json, Map.class);
            processes.put((String) process.get("entityNumber"), (List<Map<String, Object>>) process.get("activities"));
        }

        public void undeploy(String entityNumber) {
            processes.remove(entityNumber);
        }

        @Override
        public Boolean existProcDefByEntityNumber(String entityNumber) {
            return processes.containsKey(entityNumber);
        }

        @Override
        public Map<String, String> getApprovalRecordMeta() {
            return approvalRecord;
        }

        @Override
        public Collection<Map<String, Object>> getPrintMetaEntityNumber(String entityNumber) {
            return processes.getOrDefault(entityNumber, new ArrayList<>());
        }
    }
}
