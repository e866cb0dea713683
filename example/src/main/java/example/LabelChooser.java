/*
 * Console driver for the rim_invoice_class_chose form. It signs in the given user, opens the form
 * with optional custom params, then reads one command per line and sends it to the grid, the
 * model, the toolbar or the OK button. After every command it prints and clears any pending tips
 * and returned data, lists each grid row with its selection, and shows the bill list state. The
 * loop stops when the form closes or the input ends.
 */
package example;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Scanner;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;

/**
 * Opens the invoice-label chooser. Arguments: USER_ID [CUSTOM_PARAMS_JSON]. Commands on standard
 * input: select R..., set R FIELD VALUE, add, del, ok, closed.
 */
public class LabelChooser {
    public static void main(String[] args) throws Exception {
        // Opening raises the plugin's creation events, so the user has to be set before open.
        RequestContext.get().setUserId(Long.parseLong(args[0]));
        FormView view = FormView.open("rim_invoice_class_chose", JSON.parseObject(args.length > 1 ? args[1] : "{}"));
        EntryGrid grid = (EntryGrid)view.getControl("entryentity");
        Scanner in = new Scanner(System.in);
        // The state is printed once before the first command and again after each command.
        for (print(view, grid); !view.closed && in.hasNextLine(); print(view, grid)) {
            // The line is split into at most four words, so a set value may contain spaces: "set 3
            // name Business trip" writes the value "Business trip".
            String[] words = in.nextLine().trim().split("\\s+", 4);
            switch (words[0]) {
                // select replaces the whole selection with the listed rows; select on its own
                // clears it, and a word that is not a number throws and ends the program.
                case "select" -> grid.selectRows(Arrays.stream(words, 1, words.length).mapToInt(Integer::parseInt).toArray(), 0);
                case "set" -> {
                    // Cells the plugin disabled are refused here instead of being written to the
                    // model; a set with fewer than three arguments throws.
                    if (view.isEnable(Integer.parseInt(words[1]), words[2])) {
                        view.getModel().setValue(words[2], words[3], Integer.parseInt(words[1]));
                    } else {
                        System.out.println("refused: the cell is disabled");
                    }
                }
                // add and del are sent as toolbar item keys, in the same way the tests click them.
                case "add", "del" -> view.getControl("advcontoolbarap").itemClick(words[0]);
                case "ok" -> view.getControl("btnok").click();
                case "closed" -> view.closedCallBack();
                default -> System.out.println("unknown command");
            }
        }
    }

    /**
     * Tips and returned data are cleared after printing, so each one is shown once.
     */
    private static void print(FormView view, EntryGrid grid) {
        view.tips.forEach(tip -> System.out.println("tip: " + tip));
        view.tips.clear();
        if (view.returnData != null) {
            System.out.println("returned: " + JSON.toJSONString(view.returnData));
        }
        view.returnData = null;
        System.out.println("row\tid\tnumber\tname\tisdefault\tselected");
        for (int row = 0; row < view.getModel().getEntryRowCount("entryentity"); row++) {
            DynamicObject entry = view.getModel().getEntryRowEntity("entryentity", row);
            // current is the effectively final copy of row that the selection lambda needs.
            int current = row;
            System.out.println(String.join("\t", "" + row, entry.getString("id"), entry.getString("number"), entry.getString("name"),
                entry.getString("isdefault"), "" + Arrays.stream(grid.getSelectRows()).anyMatch(r -> r == current)));
        }
        BillList billList = (BillList)view.getControl("billlistap");
        // The closed command clears this selection and adds one to the refresh count.
        System.out.println("billlistap: selected " + Arrays.toString(billList.getSelectRows()) + ", refreshed " + billList.refreshCount);
    }
}
