package app.dialog;

import android.app.Activity;

// Base of the app's own screens other than the browser (the QR scanner).
public class BaseActivity extends Activity {
}
