/*
 * Tests of the scan screen with a gallery picture in place of the camera. The first follows the
 * whole round trip: register screen, scan screen started for a result, a QR image encoding INV2026
 * picked, the result handed back into the invitation field. The second checks that a picture
 * without a code leaves the screen open with a toast.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J42: the scan screen, opened from the register screen's scan icon, hands back the code of a gallery picture. */
public class CommonScanActTest extends AppTest {

    @Test
    public void aScannedCodeBecomesTheInvitationCode() {
        // Camera permission is granted first so the scan icon starts the scan screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        RegisterActivity register = launch(RegisterActivity.class);
        register.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CommonScanAct.class.getName(), opened.intent.getComponent().getClassName());

        CommonScanAct scan = launch(CommonScanAct.class, opened.intent);
        pickImage(scan.findViewById(R.id.iv_gallery), QRCodeEncoder.syncEncodeQRCode("INV2026", 240));
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // The scan result is delivered to the register screen by hand with the same intent it was
        // started with.
        shadowOf(register).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals("INV2026",
                ((TextView) register.findViewById(R.id.et_register_invitationcode)).getText().toString());
    }

    @Test
    public void aPictureWithoutACodeSaysSo() {
        CommonScanAct scan = launch(CommonScanAct.class);
        pickImage(scan.findViewById(R.id.iv_gallery));
        assertEquals("图片中未扫描到条码/二维码", toast());
        assertTrue(!scan.isFinishing());
    }
}
