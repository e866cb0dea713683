package kd.bos.form.control;

/** Stand-in for the host platform: the grid of an entry and its selected rows. */
public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public void selectRows(int[] rows, int focusRow) {
        selectRows = rows;
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void focusCell(int row, String fieldKey) {
    }
}
