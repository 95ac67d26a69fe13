/*
 * Tests of the category screen with two lists: the first-level menu and the child sections. data
 * reads an adapter's items and tap waits for a row's view holder before clicking it. The first
 * test switches to the second top category and taps a child, whose started intent must carry the
 * search key, the type code and auto-full false. The second starts the screen with a service name
 * and expects that tab's lists.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.base.adapter.CommonSelectAdapter;

import org.junit.Test;

import java.util.List;

/** J12: goods categories, first level on the left, sections on the right, a child opens the search. */
public class GoodsClassifyActTest extends AppTest {

    private static List<?> data(GoodsClassifyAct act, int id) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) act.findViewById(id)).getAdapter()).getData();
    }

    private static void tap(GoodsClassifyAct act, int id, int position) {
        RecyclerView rv = act.findViewById(id);
        // The waitFor result is not checked here; if the row never binds, the next line throws a
        // NullPointerException.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void categoriesLeadToTheSearch() {
        GoodsClassifyAct act = launch(GoodsClassifyAct.class);
        // After loading, three top categories and three children of the selected one are expected.
        assertTrue(waitFor(() -> data(act, R.id.rv_classify_menu).size() == 3
                && data(act, R.id.rv_classify_menu_child).size() == 3));
        tap(act, R.id.rv_classify_menu, 1);
        assertTrue(waitFor(() -> findText(act.findViewById(R.id.rv_classify_menu_child), "大米") != null));
        // Selection moves: once the second category is tapped, the first is no longer selected.
        assertFalse(((CommonSelectAdapter.SelectableEntity) data(act, R.id.rv_classify_menu).get(0)).isSelected());
        tap(act, R.id.rv_classify_menu_child, 1);
        Intent search = nextStarted();
        assertEquals(HomeSearchAct.class.getName(), search.getComponent().getClassName());
        assertEquals("大米", search.getStringExtra(HomeSearchAct.ARGS_SEARCH_KEY));
        // 大米, the second child of the second category, carries type code 0201.
        assertEquals("0201", search.getStringExtra(HomeSearchAct.ARGS_INT_TYPE_CODE));
        assertFalse(search.getBooleanExtra(HomeSearchAct.ARGS_AUTO_FULL, true));
    }

    @Test
    public void aServiceNameOpensTheServiceTab() {
        GoodsClassifyAct act = launch(GoodsClassifyAct.class, new Intent(app(), GoodsClassifyAct.class)
                .putExtra(GoodsClassifyAct.ARGS_INPUT_NAME, "家政保洁"));
        // With ARGS_INPUT_NAME 家政保洁 the menu has two entries and the child list shows 钟点保洁.
        assertTrue(waitFor(() -> data(act, R.id.rv_classify_menu).size() == 2
                && findText(act.findViewById(R.id.rv_classify_menu_child), "钟点保洁") != null));
    }
}
