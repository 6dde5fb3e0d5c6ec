/*
 * Runs a ZBar camera scanner and writes each decoded text to Constant.PRODUCT_REFERENCE, where the
 * barcode screen reads it on return. The camera starts in onResume and stops in onPause.
 */
package ma.before.checkout;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ma.before.checkout.dummy.Constant;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerFragment extends Fragment implements ZBarScannerView.ResultHandler {
    private ZBarScannerView mScannerView;

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // Cleared first so a reference from an earlier scan is not taken as the result of this
        // one.
        Constant.PRODUCT_REFERENCE = "";
        mScannerView = new ZBarScannerView(getActivity());
        return mScannerView;
    }

    public void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);

        // Start camera on resume
        mScannerView.startCamera();
    }

    public void handleResult(Result rawResult) {

        Toast.makeText(getActivity(), rawResult.getContents(), Toast.LENGTH_SHORT).show();

        // Store the scanned reference
        Constant.PRODUCT_REFERENCE = rawResult.getContents().toString();

        // Resume scanning after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScannerFragment.this);
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
}
