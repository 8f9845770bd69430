package kd.bos.entity.datamodel;

/**
 * Stand-in for the host platform's selected list row.
 */
public class ListSelectedRow {

    private final String number;

    public ListSelectedRow(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
