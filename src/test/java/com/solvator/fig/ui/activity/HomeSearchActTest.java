/*
 * Exercises the home search screen by typing into its search bar and firing the IME search action.
 * It then inspects the result pages, which sit as child fragments of HomeSearchResultFrag, and the
 * history rows stored through the app's greenDAO session. Every query goes through type, which
 * idles afterwards so replies can arrive before the pages are read. The history table is reached
 * through AppApplication.instance, so the exact row counts hold only when each test starts with an
 * empty history.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.app.AppApplication;
import com.solvator.fig.entity.green.SearchHistory;
import com.solvator.fig.entity.rsp.SearchStoreRsp;
import com.solvator.fig.entity.rsp.SimpleGoodsRsp;
import com.solvator.fig.ui.fragment.BaseSearchResultFrag;
import com.solvator.fig.ui.fragment.HomeSearchResultFrag;
import com.solvator.fig.ui.fragment.SearchResultStorePageFrag;
import com.solvator.fig.widget.SimpleInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J13: search goods and stores; typed queries are kept in greenDAO. */
public class HomeSearchActTest extends AppTest {

    /**
     * The query is submitted through onEditorAction with IME_ACTION_SEARCH, the same call the
     * keyboard's search key makes. The 800 ms idle gives the request time to answer.
     */
    private static void type(HomeSearchAct act, String key) {
        EditText edit = ((SimpleInputView) act.findViewById(R.id.siv_search_bar)).getEditTextView();
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(800);
    }

    /** The result page of the given kind (0 all, 1 self-operated, 2 TC, 3 stores). */
    private static BaseSearchResultFrag<?> page(HomeSearchAct act, int type) {
        // Walks the activity's fragments down to the HomeSearchResultFrag and then its child
        // pages. Returns null when no such page has been added.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeSearchResultFrag)) continue;
            for (Fragment p : f.getChildFragmentManager().getFragments()) {
                boolean store = p instanceof SearchResultStorePageFrag;
                // The store page is matched by class alone, while goods pages are told apart by
                // their ARGS_TYPE argument. Goods pages must carry arguments, because
                // getArguments() is read without a null check.
                if (store ? type == 3 : type != 3 && p.getArguments().getInt("ARGS_TYPE") == type) {
                    return (BaseSearchResultFrag<?>) p;
                }
            }
        }
        return null;
    }

    private static List<SearchHistory> history() {
        // Reads every stored history row straight from the DAO, not from the screen.
        return AppApplication.instance.getDaoSession().getSearchHistoryDao().loadAll();
    }

    @Test
    public void searchFindsGoodsAndStoresAndKeepsHistory() {
        HomeSearchAct act = launch(HomeSearchAct.class);
        type(act, "斤");
        BaseSearchResultFrag<?> all = page(act, 0);
        // The query 斤 must match exactly two goods on the all page.
        assertTrue(waitFor(() -> all.getResultAdapter().getData().size() == 2));
        // Searching 米 and then 斤 again must leave two rows, with the repeated query counted on its
        // existing row: 斤 ends with a search count of 2.
        type(act, "米");
        type(act, "斤");
        List<SearchHistory> rows = history();
        assertEquals(2, rows.size());
        // loadAll gives no guaranteed order, so the 斤 row is picked by its title.
        SearchHistory jin = rows.get(0).getTitle().equals("斤") ? rows.get(0) : rows.get(1);
        assertEquals(2, jin.getSearchCount());

        RecyclerView rv = all.requireView().findViewById(R.id.rv_page);
        // A row can only be clicked once RecyclerView has bound its view holder, hence the wait
        // before the click.
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(GoodsDetailsAct.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the goods id of the first adapter item, which ties the
        // result list to GoodsDetailsAct's id extra.
        assertEquals(((SimpleGoodsRsp) all.getResultAdapter().getData().get(0)).getGoodsId(),
                detail.getIntExtra(GoodsDetailsAct.ARGS_GOODS_ID, 0));

        type(act, "店");
        // After a store query, switching to the store tab brings up the SearchResultStorePageFrag,
        // which must list exactly one store.
        act.findViewById(R.id.tv_page_type_store).performClick();
        BaseSearchResultFrag<?> stores = page(act, 3);
        assertTrue(waitFor(() -> stores.getResultAdapter().getData().size() == 1));
        assertEquals("邻里便利店", ((SearchStoreRsp) stores.getResultAdapter().getData().get(0)).storeName);
    }

    @Test
    public void noMatchShowsTheEmptyStatusAndClearingEmptiesHistory() {
        HomeSearchAct act = launch(HomeSearchAct.class);
        type(act, "不存在的商品");
        BaseSearchResultFrag<?> all = page(act, 0);
        // An empty adapter alone could mean no answer has arrived yet, so the loading text must
        // also be gone before the empty state counts.
        assertTrue(waitFor(() -> all.getResultAdapter().getData().isEmpty()
                && findText(all.requireView(), "正在努力加载中") == null));
        // A query with no match is still stored in history.
        assertEquals(1, history().size());

        // Takes the clear button from the first fragment the activity holds, so this relies on the
        // history fragment being added first.
        View clear = act.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.iv_clear_history);
        clear.performClick();
        idle(300);
        View popup = findText(content(act), "请确认清空搜索历史！");
        // The confirm button is looked up only in the third child of the popup text's parent, so
        // it depends on the popup's layout order.
        findText(((android.view.ViewGroup) popup.getParent()).getChildAt(2), "确认清空").performClick();
        idle(300);
        assertTrue(history().isEmpty());
        // Clearing must hide the clear button as well as empty the table.
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void leavingWhileASearchIsPendingDoesNotCrash() {
        // The activity is built by hand so the test can drive it through pause, stop and destroy
        // itself.
        ActivityController<HomeSearchAct> controller = Robolectric.buildActivity(HomeSearchAct.class).setup();
        type(controller.get(), "斤");
        EditText edit = ((SimpleInputView) controller.get().findViewById(R.id.siv_search_bar)).getEditTextView();
        edit.setText("米");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The one-element array lets the handler lambda record an exception thrown while the
        // pending reply is delivered after destroy. The finally block removes the handler so later
        // tests keep the default behaviour.
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            controller.pause().stop().destroy(); // the user leaves before the reply arrives
            idle(1000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }
}
