/*
 * Each constant holds the operation-log name and description of one print action as default text.
 * Both are resolved through ResManager under a key built from the constant's name.
 */
package kd.bos.print.business.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * Operation log texts of the print actions: an operation name and a description each.
 */
public enum PrintOpLogMsgEnum {
    EXPORT_PDF("导出PDF", "导出PDF成功。"),
    EXPORT_XLS("导出Excel", "导出Excel成功。"),
    CLIENT_PRINT("客户端打印", "客户端打印成功。"),
    CLIENT_PREVIEW("客户端打印预览", "客户端打印预览成功。"),
    EXPORT_PNG("导出图片", "导出图片成功。");

    private static final String PROJECT_NAME = "bos-print-business";

    private final String opName;

    private final String description;

    PrintOpLogMsgEnum(String opName, String description) {
        this.opName = opName;
        this.description = description;
    }

    public String getOpName() {
        // The key is PrintOpLogMsgEnum_<name>_0 for the name and _1 for the description, for
        // example PrintOpLogMsgEnum_EXPORT_PDF_0. The stored text is passed along with the key.
        return ResManager.loadKDString(opName, "PrintOpLogMsgEnum_" + name() + "_0", PROJECT_NAME);
    }

    public String getDescription() {
        return ResManager.loadKDString(description, "PrintOpLogMsgEnum_" + name() + "_1", PROJECT_NAME);
    }
}
