/*
 * Checks that a decoded QR code reaches the listener set on ScannerView. ApiHost places the view
 * in its window and waits for the camera to open. The test then posts a decode-succeeded message
 * straight to the BarcodeView's result handler, so no image is ever scanned.
 */
package com.zentania.scanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.uzmap.pkg.host.ApiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerViewTest {

    @Test
    public void aDecodedCodeAnswersThroughTheCallback() throws Exception {
        ApiHost host = new ApiHost();
        host.start();
        ScannerView scanner = (ScannerView) host.view(ScannerView.class.getName());
        List<String> codes = new ArrayList<>();
        // Each string the scanner hands to its listener is appended to codes, so the list shows
        // both how many answers came and in what order.
        scanner.setonItemClickListener(codes::add);
        DecoratedBarcodeView decorated = (DecoratedBarcodeView) host.find("@id/scan_view", 0);
        BarcodeView barcode = decorated.getBarcodeView();
        // waitFor runs the main looper in 50 ms slices, so 300 ms gives six slices for the camera
        // to open before the check.
        host.waitFor(300);
        assertTrue("the camera is open", barcode.getCameraInstance() != null && barcode.getCameraInstance().isOpen());

        // resultHandler is a private field, read by reflection; a message sent to it arrives as a
        // decoder thread's result would.
        Handler results = ReflectionHelpers.getField(barcode, "resultHandler");
        Result decoded = new Result("JZB-0042", null, null, BarcodeFormat.QR_CODE);
        results.obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(decoded, null)).sendToTarget();
        // The message is handled on the main looper, so the wait lets the listener run; one code
        // prints as "[JZB-0042]".
        host.waitFor(100);
        assertEquals("[JZB-0042]", codes.toString());
    }
}
