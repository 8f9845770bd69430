package kd.bos.print.api.metedata.control;

/**
 * Base of every control of a print template. The type names the control's converter; parentId
 * links a control to the one it belongs to (a grid's rows, columns and cells).
 */
public abstract class Control {

    private String id;

    private String type;

    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
