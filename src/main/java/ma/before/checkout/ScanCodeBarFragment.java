/*
 * Lets the user type or scan a product reference and open its detail screen. The scan button
 * starts the scanner activity once camera permission is held; the scanned text comes back through
 * the static Constant.PRODUCT_REFERENCE, which onResume copies into the field and then clears.
 */
package ma.before.checkout;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ma.before.checkout.dummy.Constant;

public class ScanCodeBarFragment extends Fragment {

    /**
     * Request code sent with the camera permission request.
     */
    private static final int ZBAR_CAMERA_PERMISSION = 1;
    private EditText scanedReferenceText;
    /**
     * Class to start, kept only when the permission had to be requested first.
     */
    private Class<?> mClss;

    public ScanCodeBarFragment() {
    }

    public static ScanCodeBarFragment newInstance() {
        ScanCodeBarFragment fragment = new ScanCodeBarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_scan_code_bar, container, false);

        scanedReferenceText = (EditText) rootView.findViewById(R.id.txt_scaned_reference);

        Button scanButton = (Button) rootView.findViewById(R.id.btn_scaned_ref);
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                launchActivity(ScannerFragmentActivity.class);
            }
        });

        Button searchButton = (Button) rootView.findViewById(R.id.btn_search_scaned_ref);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent productDetailActivity = new Intent(getActivity(), ProductDetailActivity.class);
                // An empty field gets the required-field error and no screen opens; otherwise its
                // text is passed as the product reference.
                if (TextUtils.isEmpty(scanedReferenceText.getText().toString())) {
                    scanedReferenceText.setError(getString(R.string.error_field_required));
                } else {
                    productDetailActivity.putExtra(ProductDetailFragment.ARG_PRODUCT_REFERENCE, "" + scanedReferenceText.getText().toString());
                    startActivity(productDetailActivity);
                }
            }
        });

        return rootView;
    }

    public void launchActivity(Class<?> clss) {
        // Without the camera permission only the request is made and no activity starts in this
        // call; with it, the given activity starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(getActivity(), clss);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the reference ScannerFragment stored, so returning from the scanner fills the
        // field; it is used once, so a typed reference stays. Resetting the action to 0 makes
        // catalogue clicks open details again.
        if (Constant.PRODUCT_REFERENCE.trim().length() > 0) {
            scanedReferenceText.setText(Constant.PRODUCT_REFERENCE);
            Constant.PRODUCT_REFERENCE = "";
        }
        // Set Action select article from Scan Action
        Constant.SelectArticleAction = 0;
    }

}
