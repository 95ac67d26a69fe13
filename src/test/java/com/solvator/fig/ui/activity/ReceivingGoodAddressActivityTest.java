/*
 * Checks the delivery address screens. add opens the add form from the list and submits it one
 * field at a time to see each validation toast. It then picks the first entry at each of three
 * region levels and confirms the success dialog. The main test adds two addresses, edits the first
 * and deletes the default one in delete mode; the second test checks that delete mode stays on
 * after the list reloads. The list is built through an ActivityController so that pausing and
 * resuming it can trigger a reload.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.ui.adapter.AddresListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J38: delivery addresses added with the region picker, listed, edited, made default and deleted. */
public class ReceivingGoodAddressActivityTest extends AppTest {

    /**
     * Submits the form and returns the toast that results.
     */
    private static String commit(Activity act) {
        act.findViewById(R.id.btn_commit).performClick();
        return toast();
    }

    private static void pickFirst(RecyclerView rv) {
        // Region lists load asynchronously, so this waits for at least one entry.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 0));
        row(rv, 0).performClick();
        // Lets the picker move to the next level before the next pick.
        idle(200);
    }

    private void add(ReceivingGoodAddressActivity list, String name, String detail, boolean isDefault) {
        list.findViewById(R.id.btn_commit).performClick();
        AddaddressActivity act = launch(AddaddressActivity.class, nextStarted());
        ((EditText) act.findViewById(R.id.et_name)).setText(name);
        ((EditText) act.findViewById(R.id.et_phone)).setText("1370000000");
        // Ten digits are refused as a phone number; the eleven digits below are accepted.
        assertEquals("请填写收货人手机号", commit(act));
        ((EditText) act.findViewById(R.id.et_phone)).setText("13700000001");
        assertEquals("请选择所在区域", commit(act));
        act.findViewById(R.id.et_area).performClick();
        // The same dialog list is reused for each level, so picking the first row three times
        // chooses a full region.
        RecyclerView regions = dialogView().findViewById(R.id.rv_list);
        pickFirst(regions);
        pickFirst(regions);
        pickFirst(regions);
        assertTrue(((TextView) act.findViewById(R.id.et_area)).getText().length() > 0);
        assertEquals("请填写详细地址", commit(act));
        ((EditText) act.findViewById(R.id.et_detail)).setText(detail);
        ((CheckBox) act.findViewById(R.id.checkbox)).setChecked(isDefault);
        // Submits with every field filled, using the given default flag.
        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "添加成功") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        // Confirming the dialog finishes the add form.
        assertTrue(act.isFinishing());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        signInNewUser();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btnAddress).performClick();
        // Built through a controller instead of launch, so the test can pause and resume the list
        // later.
        ActivityController<ReceivingGoodAddressActivity> ctl =
                Robolectric.buildActivity(ReceivingGoodAddressActivity.class, nextStarted()).setup();
        ReceivingGoodAddressActivity list = ctl.get();
        add(list, "王五", "幸福路1号", false);
        add(list, "赵六", "光明路2号", true);
        // Pausing and resuming reloads the list, which then holds both new addresses.
        ctl.pause().resume();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        assertNotNull(findText(row(rv, 0), "王五"));
        // The second address was added as the default, so it shows the default mark.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.isDefault).getVisibility());

        // Tapping a row opens the edit form, filled with that address.
        row(rv, 0).performClick();
        UpdateAddressActivity edit = launch(UpdateAddressActivity.class, nextStarted());
        assertEquals("幸福路1号", ((EditText) edit.findViewById(R.id.et_detail)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        // A cleared name is refused.
        assertEquals("请填写收货人姓名", commit(edit));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五一");
        edit.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "修改成功") != null));
        // Resuming reloads the list so that the new name shows.
        ctl.pause().resume();
        assertTrue(waitFor(() -> findText(row(rv, 0), "王五一") != null));

        ((ViewGroup) list.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        // Gives delete mode, opened by the title bar's third child just above, time to show the
        // check boxes.
        idle(200);
        // Marks the second address, the default one, for deletion.
        row(rv, 1).findViewById(R.id.btn_check).performClick();
        list.findViewById(R.id.btn_sub).performClick();
        // The toast is waited for because the delete call is asynchronous.
        assertTrue(waitFor(() -> "删除成功".equals(toast())));
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
        assertNull(findText(row(rv, 0), "赵六"));
        // With the default address gone, the remaining address carries the default mark.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.isDefault).getVisibility());
    }

    @Test
    public void deleteModeStaysWhenTheListReloads() {
        signInNewUser();
        // An address saved directly on the server gives the list one row.
        post("/mobile/user/saveAddress", "{\"consigneeName\":\"王五\",\"telNum\":\"13700000001\",\"detailedAddress\":\"幸福路1号\"}");
        ActivityController<ReceivingGoodAddressActivity> ctl =
                Robolectric.buildActivity(ReceivingGoodAddressActivity.class).setup();
        ReceivingGoodAddressActivity list = ctl.get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
        ((ViewGroup) list.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        idle(200);
        // The current item is kept so the reload can be detected by identity.
        Object before = ((AddresListAdapter) rv.getAdapter()).getItem(0);
        ctl.pause().resume();
        // A reload puts new item objects in the list, so a different instance at position 0 shows
        // that the list was refreshed.
        assertTrue(waitFor(() -> ((AddresListAdapter) rv.getAdapter()).getItem(0) != before));
        // The check boxes and the delete button must still be visible after the reload.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.btn_check).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_sub).getVisibility());
    }
}
