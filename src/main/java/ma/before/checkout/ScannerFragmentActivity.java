/*
 * Shows the scanner layout with a toolbar and closes on back or through getScanedReference,
 * returning to the screen that started it.
 */
package ma.before.checkout;

import android.os.Bundle;
import android.view.View;

public class ScannerFragmentActivity extends ScanCodeBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scanner);
        setupToolbar();
    }

    public void getScanedReference(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
