package lib.visanet.com.pe.visanetlib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** A merchant's fragment that opens the library's screens and keeps what comes back. */
public class HostFragment extends Fragment {

    int requestCode = -1, resultCode = -1;
    Intent data;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
