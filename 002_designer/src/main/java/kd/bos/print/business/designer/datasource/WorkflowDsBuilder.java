/*
 * Builds the workflow branch of a print data-source tree. init sets the builder's key, localized
 * name and type. buildItems then assembles at most two group nodes: one for the approval
 * activities of the entity held in entityNum, and one for the fields of an approval record, in
 * that order. Each group holds field nodes made by the inherited createFieldNode, and each
 * activity is wrapped by createContainNode. A field keyed "signature" becomes an image field whose
 * InitAttr also carries the text format code, while every other field is plain text.
 */
package kd.bos.print.business.designer.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.api.IWorkflowService;

/**
 * 
 * 工作流数据源构建器
 *
 */
public class WorkflowDsBuilder extends BaseDsBuilder{

	private static Log log = LogFactory.getLog(WorkflowDsBuilder.class);
	/**
	 * Field key compared against each metadata key; only an exact, case-sensitive match gets the
	 * image treatment.
	 */
	private static String SIGN = "signature";
	@Override
	public void init() {
		key = "workflow";
		name = ResManager.loadKDString("工作流", "WorkflowDsBuilder_0", "bos-print-business");
		dsType = DsType.Workflow;
	}
	
	
	/**
	 * Asks the workflow service whether any process definition exists for the entity number, logs
	 * the answer and returns it.
	 */
	public static boolean existWorkflow(String entityNumber) {
		Boolean exist = getWFService().existProcDefByEntityNumber(entityNumber);
		log.info("工作流数据源构造：entityNumber=%s，exist=%s", entityNumber, exist);
		return exist;
	}
	
	@Override
	public List buildItems() {
		List<Object> workflowNodes = new ArrayList<>();
		
		// An empty activity list leaves out the whole "activity" group rather than adding a group
		// with no items.
		List<Object> activityNodes = buildActivityNodes(entityNum);
		if (!activityNodes.isEmpty()){
			Map<String, Object> activityNode = new HashMap<>();
			activityNode.put("Key", "activity");
			activityNode.put("Name", ResManager.loadKDString("审批节点", "WorkflowDsBuilder_2", "bos-print-business"));
			activityNode.put("DsType", DsType.Approveactivity.getCode());
			activityNode.put("IsDs", true);
			activityNode.put("Items", activityNodes);
			workflowNodes.add(activityNode);
		}
		
		// Same rule for approval lines: no record fields means no "approveline" group.
		List<Object> eleNodes = buildApproveLineNodes();
		if (!eleNodes.isEmpty()){
			Map<String, Object> aplNode = new HashMap<>();
			aplNode.put("Key", "approveline");
			aplNode.put("Name", ResManager.loadKDString("审批线路", "WorkflowDsBuilder_1", "bos-print-business"));
			aplNode.put("DsType", DsType.Approveline.getCode());
			aplNode.put("IsDs", Boolean.TRUE);
			// Unlike the activity group, the approval-line group is also flagged as a data-grid
			// source.
			aplNode.put("IsDataGridDs", Boolean.TRUE);
			aplNode.put("Items", eleNodes);
			workflowNodes.add(aplNode);
		}
		
		return workflowNodes;
	}
	
	private List<Object> buildApproveLineNodes(){
		List<Object> eleNodes = new ArrayList<>(10);
		IWorkflowService workflowService = getWFService();
		// The service returns field key to value pairs, and both are passed straight to
		// createFieldNode.
		Map<String, String> approvalRecord = workflowService.getApprovalRecordMeta();
		for (Map.Entry<String, String> entry : approvalRecord.entrySet()) {
			String fieldKey = entry.getKey();
			if (SIGN.equals(fieldKey)) {
				Map<String, Object> fieldNode = createFieldNode(entry.getKey(), entry.getValue(), FieldType.Image);
				// getOrDefault yields either the existing InitAttr map or a fresh one. The put on
				// the next lines is what stores a fresh map on the node, so it must stay.
				Map<String, Object> initAttr = (Map<String, Object>) fieldNode.getOrDefault("InitAttr", new HashMap<>(1));
				initAttr.put("TextFormat", FieldType.Text.getCode());
				fieldNode.put("InitAttr", initAttr);
				eleNodes.add(fieldNode);
			}else {
				eleNodes.add(createFieldNode(entry.getKey(), entry.getValue(), FieldType.Text));
			}
		}
		return eleNodes;
	}
	
	/**
	 * 构建审批节点数据源
	 */
	private List<Object> buildActivityNodes(String entityNumber) {
		IWorkflowService workflowService = getWFService();
		// Each element describes one activity through its "bizIdentifyKey", "activityName" and
		// "printMeta" entries.
		Collection<Map<String, Object>> activities = workflowService.getPrintMetaEntityNumber(entityNumber);
		log.info("打印审批节点："+SerializationUtils.toJsonString(activities));
		List<Object> activityNodes = new ArrayList<>(10);
		Iterator<Map<String, Object>> it = activities.iterator();
		while(it.hasNext()) {
			Map<String, Object> active = it.next();
			Object bizIdentifyKey = active.get("bizIdentifyKey");
			Object activityName = active.get("activityName");
			
			// printMeta maps field keys to values and becomes the activity's child fields.
			Map<String, Object> printMeta = (Map<String, Object>) active.get("printMeta");
			
			List<Object> detailNodes = new ArrayList<>(10);
			for (Map.Entry<String, Object> entry : printMeta.entrySet()) {
				String fieldKey = entry.getKey();
				if (SIGN.equals(fieldKey)) {
					// The third argument prefixes the value with the activity name. For example,
					// activity "Review" with value "Opinion" gives "Review.Opinion". Appending ""
					// turns the value into a string.
					Map<String, Object> fieldNode = createFieldNode(fieldKey, entry.getValue() + "", activityName + "." + entry.getValue(), FieldType.Image);
					Map<String, Object> initAttr = (Map<String, Object>) fieldNode.getOrDefault("InitAttr", new HashMap<>(1));
					initAttr.put("TextFormat", FieldType.Text.getCode());
					fieldNode.put("InitAttr", initAttr);
					detailNodes.add(fieldNode);
				}else {
					detailNodes.add(createFieldNode(fieldKey, entry.getValue() + "", activityName + "." + entry.getValue(), FieldType.Text));
				}
			}
			// One container per activity, keyed by its bizIdentifyKey, titled by its name and
			// holding its field nodes.
			activityNodes.add(createContainNode(bizIdentifyKey.toString(), activityName.toString(), detailNodes));
		}	
		return activityNodes;
	}
	
	/**
	 * Looked up from ServiceFactory on every call; nothing is cached in this class.
	 */
	private static IWorkflowService getWFService() {
		return (IWorkflowService) ServiceFactory.getService(IWorkflowService.class);
	}
}
