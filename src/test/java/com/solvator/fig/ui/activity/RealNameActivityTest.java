/*
 * Checks the real-name form. The first test starts from the settings row and submits the form with
 * one field missing at a time, to see each validation toast in order. It then uploads both sides
 * of the card, confirms the success dialog and finds the settings row showing the verified state.
 * The second test submits a card number that the server rejects, then checks that reopening the
 * form shows the reason and fills the number back in.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.Shadows;

/** J36: real-name verification from the settings row, with its form checks. */
public class RealNameActivityTest extends AppTest {

    /**
     * Submits the form and returns the toast; unlike the inherited helper, this one takes the
     * activity.
     */
    private static String toastAfter(RealNameActivity act) {
        act.findViewById(R.id.btn_commit).performClick();
        return toast();
    }

    @Test
    public void verificationIsSubmittedWithBothSidesOfTheCard() {
        signInNewUser();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.btnRealName).performClick();
        // The settings row opens the form asynchronously, so the test waits for the started
        // intent.
        assertTrue(waitFor(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null));
        RealNameActivity act = launch(RealNameActivity.class, nextStarted());

        assertEquals("请输入真实姓名", toastAfter(act));
        ((EditText) act.findViewById(R.id.text_real_name)).setText("张三");
        assertEquals("请输入身份证号", toastAfter(act));
        ((EditText) act.findViewById(R.id.text_id_card_num)).setText("1101051949");
        // A ten-digit number fails the format check; the next value has eighteen characters ending
        // in X.
        assertEquals("请输入正确的身份证号", toastAfter(act));
        ((EditText) act.findViewById(R.id.text_id_card_num)).setText("11010519491231002X");
        assertEquals("请上传身份证正面", toastAfter(act));
        // After the front side is picked, the back side is still required.
        pickImage(act.findViewById(R.id.btnIDcardFront));
        assertEquals("请上传身份证反面", toastAfter(act));
        pickImage(act.findViewById(R.id.btnIDcardVerso));

        act.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "实名认证已提交") != null));
        dialogView().findViewById(R.id.btnConfirm).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(act.isFinishing());

        settings.findViewById(R.id.btnRealName).performClick();
        // After submission, the same row shows the success text, and the card number cell reads as
        // verified.
        assertTrue(waitFor(() -> findText(content(settings), "实名认证成功") != null));
        assertEquals("已认证", ((TextView) settings.findViewById(R.id.id_card_num)).getText().toString());
    }

    @Test
    public void aRejectedVerificationShowsTheReasonAndPrefillsTheForm() {
        signInNewUser();
        RealNameActivity first = launch(RealNameActivity.class);
        ((EditText) first.findViewById(R.id.text_real_name)).setText("李四");
        ((EditText) first.findViewById(R.id.text_id_card_num)).setText("110105194912310020");
        pickImage(first.findViewById(R.id.btnIDcardFront));
        pickImage(first.findViewById(R.id.btnIDcardVerso));
        // This submission is the one that the server rejects when the form is opened again below.
        first.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> findText(dialogView(), "实名认证已提交") != null));

        RealNameActivity again = launch(RealNameActivity.class);
        // Reopening the form loads the earlier result and shows the rejection dialog.
        assertTrue(waitFor(() -> findText(dialogView(), "抱歉,实名认证审核失败！") != null));
        assertNotNull(findText(dialogView(), "身份证号码校验未通过"));
        // The rejected card number is put back into the form.
        assertEquals("110105194912310020", ((EditText) again.findViewById(R.id.text_id_card_num)).getText().toString());
    }
}
