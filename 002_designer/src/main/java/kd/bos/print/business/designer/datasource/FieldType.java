package kd.bos.print.business.designer.datasource;

/**
 * How the designer shows a data source field.
 */
public enum FieldType {
    Text, Image;

    public String getCode() {
        return name();
    }
}
