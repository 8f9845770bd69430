package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

/**
 * Stand-in for the host platform's entry grid: the user's row selection and row clicks.
 */
public class EntryGrid extends Control {

    private final List<RowClickEventListener> listeners = new ArrayList<>();
    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        listeners.add(listener);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /**
     * The user selects these rows.
     */
    public void selectRows(int... rows) {
        this.selectRows = rows;
    }

    /**
     * The user clicks a row.
     */
    public void clickRow(int row) {
        for (RowClickEventListener listener : listeners) {
            listener.entryRowClick(new RowClickEvent(this, row));
        }
    }
}
