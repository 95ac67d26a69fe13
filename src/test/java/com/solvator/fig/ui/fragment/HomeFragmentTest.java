/*
 * Tests the home feed inside MainActivity, with a location and without one. The helpers find the
 * HomeFragment and read the data lists behind its RecyclerViews, so waitFor can poll them while
 * requests are still running. The located test checks the banner, the category grid, the city in
 * the title bar and the nearby-offers list filtered by district. The refused test denies every
 * permission the asking screen requests and still expects the feed to load, with the title bar
 * showing the unauthorized label.
 */
package com.solvator.fig.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.ui.activity.NearbySupermarketActTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J10: the home feed, located through the Baidu stand-in, or without a location when it is refused. */
public class HomeFragmentTest extends AppTest {

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    /**
     * Reads the adapter's data list. Before an adapter is set it returns an empty list, so early
     * polls see nothing instead of throwing.
     */
    private static List<?> data(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return rv.getAdapter() == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /**
     * Follows each item title with a comma; for example, two items give "精品推荐,积分市场,", which the
     * tests search with contains.
     */
    private static String titles(View root) {
        StringBuilder s = new StringBuilder();
        for (Object o : data(root, R.id.recycler_view_content)) s.append(((com.solvator.fig.entity.HomeRvContentItem) o).getTitle()).append(',');
        return s.toString();
    }

    @Test
    public void locatedFeedShowsEverySection() {
        signInNewUser();
        // The coordinates set here are expected to come back as the city shown in the title bar.
        NearbySupermarketActTest.locateAt(28.682, 115.953);
        MainActivity main = launch(MainActivity.class);
        View root = home(main).requireView();
        assertTrue(waitFor(() -> titles(root).contains("精品推荐") && titles(root).contains("积分市场")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.banner_home).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.grid_view_pager_home).getVisibility());
        assertNotNull(findText(root.findViewById(R.id.grid_view_pager_home), "全部分类"));
        assertEquals("南昌市", ((TextView) root.findViewById(R.id.stv_title_bar_location)).getText().toString());
        // More than one nearby store must load before the district is tapped, so a drop to one row
        // shows that the filter worked.
        assertTrue(waitFor(() -> data(root, R.id.rv_nearby_preferential_content).size() > 1));
        row(root.findViewById(R.id.rv_nearby_preferential_district), 1).performClick(); // 东湖区: its one store
        assertTrue(waitFor(() -> data(root, R.id.rv_nearby_preferential_content).size() == 1));
    }

    @Test
    public void refusedLocationStillLoadsTheFeed() throws Exception {
        signInNewUser();
        MainActivity main = launch(MainActivity.class);
        // With no location prepared, the screen asks for the location permission, and agreeing
        // starts a separate activity to make the request.
        assertNotNull(findText(content(main), "需要使用位置定位权限"));
        findText(content(main), "同意申请").performClick();
        Intent ask = nextStarted();
        // That activity is built from the class name in the started intent. Its last permission
        // request is then answered with PERMISSION_DENIED for every permission it asked for, under
        // the same request code.
        Activity asking = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get();
        String[] wanted = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[wanted.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, wanted, denied);
        View root = home(main).requireView();
        assertTrue(waitFor(() -> titles(root).contains("精品推荐")));
        assertEquals("未授权", ((TextView) root.findViewById(R.id.stv_title_bar_location)).getText().toString());
    }
}
