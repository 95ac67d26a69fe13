/*
 * Tests the store screen for store id 1 and the search that starts from it. The store's name and
 * its hot-sale list sit in a StoreDetailsRecFrg found among the screen's fragments. The search box
 * refuses an empty keyword with a toast; otherwise it starts StoreSearchResultAct, which the test
 * launches with that same intent to count the matches.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.fragment.StoreDetailsRecFrg;

import org.junit.Test;

/** J15: a store, its goods, and the search inside it. */
public class StoreDetailsActTest extends AppTest {

    /**
     * Counts the adapter's data rather than the child views, so items that have not been laid out
     * still count.
     */
    private static int items(RecyclerView rv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void storeShowsItsGoodsAndSearchesInside() {
        StoreDetailsAct act = launch(StoreDetailsAct.class,
                new Intent(app(), StoreDetailsAct.class).putExtra(StoreDetailsAct.ARGS_INT_STORE_ID, 1));
        Fragment rec = act.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreDetailsRecFrg).findFirst().get();
        TextView name = rec.requireView().findViewById(R.id.tv_store_name);
        // The store name showing up means the detail request has returned. Only then is the
        // hot-sale tab tapped, and three goods are expected in its list.
        assertTrue(waitFor(() -> name.getText().toString().equals("果蔬生鲜超市")));
        rec.requireView().findViewById(R.id.stv_hot_sale_goods).performClick();
        RecyclerView hot = rec.requireView().findViewById(R.id.rv_content);
        assertTrue(waitFor(() -> items(hot) == 3));

        act.findViewById(R.id.stv_btn_search).performClick();
        assertEquals("请输入关键字", toast());
        ((EditText) act.findViewById(R.id.edit_search)).setText("斤");
        act.findViewById(R.id.stv_btn_search).performClick();
        Intent search = nextStarted();
        assertEquals(StoreSearchResultAct.class.getName(), search.getComponent().getClassName());

        StoreSearchResultAct result = launch(StoreSearchResultAct.class, search);
        RecyclerView found = result.findViewById(R.id.rv_content);
        // The one-character keyword is expected to match two goods.
        assertTrue(waitFor(() -> items(found) == 2));
    }
}
