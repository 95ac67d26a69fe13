/*
 * Opens the nearby-stores screen in its two modes, with the device placed at a fixed GPS position,
 * and checks the listed stores by name. locateAt places the device before each launch, and open
 * passes the screen's type as an extra. The helpers read a RecyclerView adapter's backing list,
 * click a filter chip by its title and join store names into one comma-ended string that the
 * assertions compare. The first test filters by district, opens a store and taps the location row;
 * the second filters by community.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.entity.rsp.NearbySupermarketRsp;
import com.solvator.fig.entity.SimpleFlagEntity;

import org.junit.Test;

import java.util.List;

/** J14: nearby stores and community stations, located through the Baidu stand-in. */
public class NearbySupermarketActTest extends AppTest {

    /** Grants location and puts the device at the given place, as the host's LocationManager reports it. */
    public static void locateAt(double lat, double lon) {
        // Both location permissions are granted, so a check on either one passes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to registered listeners and records it as the provider's
        // last known location.
        shadowOf(manager).simulateLocation(here);
    }

    private static NearbySupermarketAct open(int type) {
        // Every launch uses the same coordinates, so the store order asserted below depends on
        // distances from this point.
        locateAt(28.682, 115.953);
        return launch(NearbySupermarketAct.class, new Intent(app(), NearbySupermarketAct.class)
                .putExtra(NearbySupermarketAct.ARGS_TYPE, type));
    }

    /**
     * The cast is unchecked because the element type comes from the caller; a wrong T fails only
     * when an element is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> data(NearbySupermarketAct act, int id) {
        // The list is read once here, and tapFlag keeps that reference and waits on it, so it
        // relies on the adapter filling that same list.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) act.findViewById(id)).getAdapter()).getData();
    }

    private static void tapFlag(NearbySupermarketAct act, String name) {
        List<SimpleFlagEntity> flags = data(act, R.id.rv_flags);
        // Waits for the chip to appear first, since the index search below stops only when it
        // finds a matching title.
        assertTrue(waitFor(() -> flags.stream().anyMatch(f -> f.getTitle().equals(name))));
        int at = 0;
        while (!flags.get(at).getTitle().equals(name)) at++;
        // The index is copied into an effectively final variable so the lambda below can capture
        // it.
        int position = at;
        RecyclerView rv = act.findViewById(R.id.rv_flags);
        // A view holder exists only once the row is laid out, so it is waited for separately from
        // the data.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String names(NearbySupermarketAct act) {
        StringBuilder s = new StringBuilder();
        // Each name is followed by a comma, so stores A and B give "A,B,", and startsWith or
        // equals then match whole names.
        for (Object o : data(act, R.id.rv_content)) s.append(((NearbySupermarketRsp) o).storeName).append(',');
        return s.toString();
    }

    @Test
    public void nearbyStoresByDistanceThenByDistrict() {
        NearbySupermarketAct act = open(NearbySupermarketAct.TYPE_NEARBY_PREFERENTIAL);
        // The list loads asynchronously; three stores are expected, with the named store first.
        assertTrue(waitFor(() -> names(act).startsWith("果蔬生鲜超市,") && data(act, R.id.rv_content).size() == 3));
        // The nearest store's distance is shown in metres, which the test checks by its suffix.
        assertTrue(((NearbySupermarketRsp) data(act, R.id.rv_content).get(0)).distanceStr.endsWith("m"));

        tapFlag(act, "东湖区");
        assertTrue(waitFor(() -> names(act).equals("东湖家电服务,")));
        RecyclerView rv = act.findViewById(R.id.rv_content);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = nextStarted();
        assertEquals(StoreDetailsAct.class.getName(), store.getComponent().getClassName());
        // Tapping a row opens the store detail, with that store's id in the extra.
        assertEquals(3, store.getIntExtra(StoreDetailsAct.ARGS_INT_STORE_ID, 0));

        act.findViewById(R.id.stv_location).performClick();
        idle(300);
        // Tapping the location row shows a notice that only one city is open.
        assertNotNull(findText(content(act), "当前仅开放南昌市"));
    }

    @Test
    public void communityStationsByCommunity() {
        NearbySupermarketAct act = open(NearbySupermarketAct.TYPE_SUPERMARKET);
        // In supermarket mode the first list holds a single community terminal.
        assertTrue(waitFor(() -> names(act).equals("湖滨社区自助终端,")));
        tapFlag(act, "湖滨社区");
        // After filtering by community, two entries are expected, one of them the fresh-produce
        // store.
        assertTrue(waitFor(() -> names(act).contains("果蔬生鲜超市,") && data(act, R.id.rv_content).size() == 2));
    }
}
