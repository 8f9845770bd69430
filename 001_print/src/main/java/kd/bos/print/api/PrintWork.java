/*
 * Describes one print job: its template, output type, printer, paper-saving and page-numbering
 * options, language, extra parameters and the tasks to print, plus how the result file is stored.
 * Callers fill it through the setters and add, then read it back. Two getters derive their result
 * instead of returning the field as set. setExpType may also choose a storage type when none is
 * set, so the order in which the output type and storage type are set matters.
 */
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印任务封装
 */
public class PrintWork implements IPrintWorkExt
{
    // 应用编码
    private String appNumber;

    // 打印模板标识
    private String pageId;

    // 导出类型
    private String expType = "pdf";

    // 打印机
    private String printerId;

    // 是否打竖经济用纸
    private boolean isVerEconomizePaper;

    // 是否打横经济用纸
    private boolean isHorEconomizePaper;

    // 打印页码显示类型
    private String pageNumType;

    // 是否分页打印，经济用纸时不生效
    private boolean isPageSeparation;

    // 国际化语言
    private String printLang;

    // 扩展参数
    private Map<String, Object> extParam;

    /*
     * 打印任务清单
     */
    private List<PrintTask> taskList;

    /**
     * 文件存储方式
     */
    private FileStorageType fileStorageType;

    /**
     * 是否是业务操作打印
     */
    private boolean isBizOp;
    
    /**
     * 添加打印任务信息
     * 
     * @param task
     *            打印任务信息
     */
    public void add(PrintTask task)
    {
        // The list is created on the first add, so a job built only through add never holds a null
        // list; a list given to setTaskList is appended to directly.
        if (taskList == null)
        {
            taskList = new ArrayList<>(10);
        }
        taskList.add(task);
    }

    public String getAppNumber()
    {
        return appNumber;
    }

    public void setAppNumber(String appNumber)
    {
        this.appNumber = appNumber;
    }

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public String getExpType()
    {
        return expType;
    }

    public void setExpType(String expType)
    {
        this.expType = expType;
        // 非pdf、xls及"1"的导出类型，未指定存储方式时使用临时文件
        if (!"pdf".equalsIgnoreCase(expType)
                && !"xls".equalsIgnoreCase(expType)
                && !"1".equalsIgnoreCase(expType) && fileStorageType==null)
        {
        	// Example: "png" with no storage type set yields TEMP_FILE, while "PDF" matches
        	// case-insensitively and leaves the storage type null. The storage type is only filled
        	// when it is null, so a later setFileStorageType wins and an earlier one is kept.
        	// Setting the type back to pdf does not clear TEMP_FILE.
        	fileStorageType = FileStorageType.TEMP_FILE;
        }
    }

    public boolean isVerEconomizePaper()
    {
        return isVerEconomizePaper;
    }

    public void setVerEconomizePaper(boolean verEconomizePaper)
    {
        isVerEconomizePaper = verEconomizePaper;
    }

    public boolean isHorEconomizePaper()
    {
        return isHorEconomizePaper;
    }

    public String getPrintLang() {
		return printLang;
	}

	public void setPrintLang(String printLang) {
		this.printLang = printLang;
	}

	public void setHorEconomizePaper(boolean horEconomizePaper)
    {
        isHorEconomizePaper = horEconomizePaper;
    }

    public String getPageNumType()
    {
        return pageNumType;
    }

    public void setPageNumType(String pageNumType)
    {
        this.pageNumType = pageNumType;
    }

    public boolean isPageSeparation()
    {
        // Either paper-saving flag forces false whatever setPageSeparation stored, so the stored
        // flag only counts when both flags are off.
        if (isHorEconomizePaper() || isVerEconomizePaper())
        {
            return false;
        }
        return isPageSeparation;
    }

    public void setPageSeparation(boolean isPageSeparation)
    {
        this.isPageSeparation = isPageSeparation;
    }

    public List<PrintTask> getTaskList()
    {
        if (taskList == null)
        {
            // Returns the shared immutable empty list rather than creating one; adding to it
            // throws, so tasks must go through add.
            return Collections.emptyList();
        }
        return taskList;
    }

    public void setTaskList(List<PrintTask> taskList)
    {
        this.taskList = taskList;
    }

    public Map<String, Object> getExtParam()
    {
        if (extParam == null)
        {
            // The new empty map is not stored back, so entries put into it are lost; keeping
            // parameters needs setExtParam.
            return new HashMap<>(0);
        }
        return extParam;
    }

    public void setExtParam(Map<String, Object> extParam)
    {
        this.extParam = extParam;
    }

    public boolean isBizOp() {
		return isBizOp;
	}

	public void setBizOp(boolean bizOp) {
		isBizOp = bizOp;
	}

	
	public FileStorageType getFileStorageType() {
		return fileStorageType;
	}

	public String getPrinterId() {
		return printerId;
	}

	public void setPrinterId(String printerId) {
		this.printerId = printerId;
	}

	public void setFileStorageType(FileStorageType fileStorageType) {
		this.fileStorageType = fileStorageType;
    }

    /**
     * Codes a job may carry as its output type. "client", "clientpreview" and "png" are none of
     * pdf, xls or "1", so passing them to setExpType gives TEMP_FILE storage unless a storage type
     * is already set.
     */
    public enum EXP_TYPE {
        EXP_PDF("pdf"), EXP_XLS("xls"),
        //客户端打印
        EXP_CLIENT("client"),
        //客户端打印预览
        EXP_CLIENTPREVIEW("clientpreview"),
        //导出图片
        EXP_PNG("png");
        private String code;

        EXP_TYPE(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

}
