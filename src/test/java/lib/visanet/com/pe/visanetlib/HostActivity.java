package lib.visanet.com.pe.visanetlib;

import android.app.Activity;
import android.content.Intent;

/**
 * The merchant's screen in the tests and the example: it opens the library's screens and keeps what
 * comes back in onActivityResult.
 */
public class HostActivity extends Activity {

    public int requestCode = -1;
    public int resultCode = -1;
    public Intent data;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
