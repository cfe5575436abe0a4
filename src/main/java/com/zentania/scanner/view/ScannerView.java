/*
 * A LinearLayout that inflates a scanner layout and restricts its embedded DecoratedBarcodeView to
 * QR and Code 128 decoding. It starts a one-shot decode as soon as it is built. A result with text
 * sets a success flag and passes the text to the registered listener; if no text was read, another
 * attempt is scheduled 1.5 seconds later. The host forwards onResume, onPause and onStop, and
 * onStop also stops decoding and switches the torch off.
 */
package com.zentania.scanner.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.zentania.scanner.R;

import java.util.Arrays;
import java.util.List;

public class ScannerView extends LinearLayout implements View.OnClickListener {

    private DecoratedBarcodeView decoratedBarcodeView;
    private BeepManager mBeepManager;
    private onItemClickListener onItemClickListener;

    /**
     * Set on the first result with text and never cleared in this class, so after that no retry is
     * scheduled and startScan no longer resumes the view.
     */
    private boolean isScanSuccess;
    private boolean isFlashOn = false;
    private DefaultDecoderFactory mDefaultDecoderFactory;
    private ImageView mbtnFlash;

    public ScannerView(Context context, Activity activity) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.scanner_view, this, true);

        decoratedBarcodeView = findViewById(R.id.scan_view);
        mBeepManager = new BeepManager(activity);

        // Only these two formats are tried; the null arguments pass no extra decode hints or
        // character set.
        mDefaultDecoderFactory = new DefaultDecoderFactory(
                Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128),
                null, null);
        decoratedBarcodeView.getBarcodeView().setDecoderFactory(mDefaultDecoderFactory);
        // Decoding is armed from the constructor, so a code read before setonItemClickListener is
        // called reaches doScanResult while the listener is still null and is dropped.
        startScan();
    }


    public void setTorchOn() {
        if (decoratedBarcodeView != null) {
            decoratedBarcodeView.getBarcodeView().setTorch(true);
        }
    }

    public void setTorchOff() {
        if (decoratedBarcodeView != null) {
            decoratedBarcodeView.getBarcodeView().setTorch(false);
        }
    }

    public void onResume() {
        if (decoratedBarcodeView != null) {
            decoratedBarcodeView.resume();
        }
    }

    public void onPause() {
        if (decoratedBarcodeView != null) {
            decoratedBarcodeView.pause();
        }
    }

    /**
     * Besides pausing, this stops decoding and clears the flash state, so the torch is off when
     * the view comes back.
     */
    public void onStop() {
        if (decoratedBarcodeView != null) {
            Log.i("decoratedBarcodeView", "decoratedBarcodeView----------");
            decoratedBarcodeView.pause();
            decoratedBarcodeView.getBarcodeView().stopDecoding();
            isFlashOn = false;
            setTorchOff();
        }
    }


    /**
     * 开始扫描
     */
    private void startScan() {
        // decodeSingle delivers at most one result per call, which is why the callback schedules
        // startScan again itself.
        decoratedBarcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String resultString = result.getText();
                if (resultString != null) {
                    isScanSuccess = true;
                    doScanResult(resultString);
                }
                // Decoding stays stopped until the delayed retry, which avoids back-to-back
                // callbacks.
                decoratedBarcodeView.getBarcodeView().stopDecoding();
                // retry after a short delay unless a code was read
                decoratedBarcodeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isScanSuccess) {
                            startScan();
                        }
                    }
                }, 1500);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        // Resuming starts the camera preview, so a view that already read a code stays idle.
        if (!isScanSuccess) {
            decoratedBarcodeView.resume();
        }
    }


    private void doScanResult(String barcode) {
        if (onItemClickListener != null) {
            onItemClickListener.item(barcode);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setonItemClickListener(com.zentania.scanner.view.ScannerView.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void item(String barcode);
    }
}
