package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.kathline.barcode.GraphicOverlay;
import com.kathline.barcode.MLKit;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

/** J42: the scan screen, opened from the register screen's scan icon, hands the code back. */
public class CommonScanActTest extends AppTest {

    private static MLKit.OnScanListener scanner(CommonScanAct scan) throws Exception {
        Field kit = CommonScanAct.class.getDeclaredField("mlKit$delegate");
        kit.setAccessible(true);
        MLKit mlKit = (MLKit) ((kotlin.Lazy<?>) kit.get(scan)).getValue();
        Field listener = MLKit.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (MLKit.OnScanListener) listener.get(mlKit);
    }

    @Test
    public void aScannedCodeBecomesTheInvitationCode() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        RegisterActivity register = launch(RegisterActivity.class);
        register.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CommonScanAct.class.getName(), opened.intent.getComponent().getClassName());

        CommonScanAct scan = launch(CommonScanAct.class, opened.intent);
        GraphicOverlay overlay = scan.findViewById(R.id.graphic_overlay);
        scanner(scan).onSuccess(Collections.singletonList(new Barcode("INV2026")), overlay,
                InputImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0));
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        shadowOf(register).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals("INV2026",
                ((TextView) register.findViewById(R.id.et_register_invitationcode)).getText().toString());
    }

    @Test
    public void aPictureWithoutACodeSaysSo() throws Exception {
        CommonScanAct scan = launch(CommonScanAct.class);
        Field fromGallery = CommonScanAct.class.getDeclaredField("isFromGallery");
        fromGallery.setAccessible(true);
        fromGallery.set(scan, true);
        scanner(scan).onSuccess(Collections.emptyList(), scan.findViewById(R.id.graphic_overlay),
                InputImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0));
        assertEquals("图片中未扫描到条码/二维码", toast());
        assertTrue(!scan.isFinishing());
    }
}
