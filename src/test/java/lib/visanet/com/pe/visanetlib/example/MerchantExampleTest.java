package lib.visanet.com.pe.visanetlib.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import gateway.StandInGateway;
import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;

/**
 * The README's example: a merchant's screen opens the payment screen against the stand-in gateway
 * (-Dgateway.url, or one started here), prints the pay button once the merchant is loaded, leaves
 * with back and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExampleTest {

    /** The merchant's screen: the host's part of a payment. */
    public static class MerchantActivity extends Activity {
        /**
         * Starts at -1, which is Activity.RESULT_OK, so the closing assertion for RESULT_CANCELED
         * passes only once a result has really been delivered.
         */
        int resultCode = -1;

        void pay(String endPointURL, String securityToken) throws Exception {
            Map<String, Object> data = new HashMap<>();
            data.put(VisaNet.VISANET_CHANNEL, "mobile");
            data.put(VisaNet.VISANET_MERCHANT, "522591303");
            data.put(VisaNet.VISANET_SECURITY_TOKEN, securityToken);
            // With VISANET_SHOW_AMOUNT on, this 12.50 is what the pay button later shows, with two
            // decimals.
            data.put(VisaNet.VISANET_AMOUNT, 12.50);
            data.put(VisaNet.VISANET_SHOW_AMOUNT, true);
            data.put(VisaNet.VISANET_PURCHASE_NUMBER, "2020100901");
            data.put(VisaNet.VISANET_ENDPOINT_URL, endPointURL);
            VisaNet.authorization(this, data);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the payment screen's request code is recorded; a null data intent prints (no
            // data) instead of an extra.
            if (requestCode == VisaNet.VISANET_AUTHORIZATION) {
                this.resultCode = resultCode;
                String extra = data == null ? null
                        : resultCode == RESULT_OK ? "keySuccess=" + data.getStringExtra("keySuccess")
                        : "keyError=" + data.getStringExtra("keyError");
                System.out.println("Result: " + (resultCode == RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                        + (extra == null ? " (no data)" : " " + extra));
            }
        }
    }

    /** What the merchant's own server does: asks the gateway for a security token with Basic credentials. */
    static String securityToken(String gatewayUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(gatewayUrl + "api.security/v1/security").openConnection();
        // The answer body is the token itself, read as plain text and passed on unchanged as
        // VISANET_SECURITY_TOKEN.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("merchant:secret".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void payAndLeave() throws Exception {
        String url = System.getProperty("gateway.url", "");
        // An empty gateway.url means no external gateway: one is started here on a free port, and
        // only that one is stopped in finally.
        StandInGateway local = url.isEmpty() ? StandInGateway.start(0) : null;
        if (local != null) {
            url = local.url();
        }
        try {
            MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
            merchant.pay(url, securityToken(url));

            // Android would now start the payment screen the merchant asked for.
            ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(VisaNetAuthorizationActivity.class, started.intent).setup().get();
            TextView payButton = screen.findViewById(R.id.pay);
            // For up to ten seconds, the loop runs pending main-thread work and sleeps so the
            // screen's network calls can finish, stopping once the button has text or the screen
            // is finishing.
            long end = System.currentTimeMillis() + 10_000;
            while (payButton.getText().length() == 0 && !screen.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("Payment screen shows: " + payButton.getText());

            screen.onBackPressed();
            // Robolectric does not return results on its own, so the screen's result code and
            // intent are handed to the merchant, which runs onActivityResult.
            shadowOf(merchant).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

            assertEquals("Pagar S/ 12.50", payButton.getText().toString());
            assertEquals(Activity.RESULT_CANCELED, merchant.resultCode);
        } finally {
            if (local != null) {
                local.stop();
            }
        }
    }
}
