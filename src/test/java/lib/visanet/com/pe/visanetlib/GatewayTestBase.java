package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gateway.StandInGateway;

/**
 * Runs the library's screens as a merchant's app does: a host activity calls VisaNet, the started
 * screen runs against the stand-in gateway on 127.0.0.1, and its result goes back to the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {

    protected StandInGateway gateway;
    protected HostActivity host;

    @Before
    public void startGateway() throws Exception {
        gateway = StandInGateway.start(0);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** The Basic credentials with which a merchant's server asks the gateway for tokens and keys. */
    protected static final String MERCHANT_CREDENTIALS =
            "Basic " + Base64.getEncoder().encodeToString("merchant:secret".getBytes(StandardCharsets.UTF_8));

    /** A security token asked of the gateway with Basic credentials, as a merchant's server would. */
    protected String securityToken() throws Exception {
        return fetch("api.security/v1/security", MERCHANT_CREDENTIALS);
    }

    /** The body of a GET of the gateway's path, sent with the given Authorization header. */
    protected String fetch(String path, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(gateway.url() + path).openConnection();
        c.setRequestProperty("Authorization", authorization);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The parameters every payment needs, for the given merchant. */
    protected Map<String, Object> params(String merchant) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put(VisaNet.VISANET_CHANNEL, "mobile");
        map.put(VisaNet.VISANET_MERCHANT, merchant);
        map.put(VisaNet.VISANET_SECURITY_TOKEN, securityToken());
        map.put(VisaNet.VISANET_PURCHASE_NUMBER, "2020100901");
        map.put(VisaNet.VISANET_AMOUNT, 12.50);
        map.put(VisaNet.VISANET_SHOW_AMOUNT, true);
        map.put(VisaNet.VISANET_ENDPOINT_URL, gateway.url());
        return map;
    }

    /** Builds the screen the host just started for the request code, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedScreen(Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no screen was started", started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the screen ends and hands its result to the host's onActivityResult. */
    protected void waitForResult(Activity screen) {
        waitFor("the screen to end", screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(host).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    protected static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the titled item of the shown androidx PopupMenu, whose list lives in its own window. */
    protected static void pickFromPopup(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no menu item " + title);
    }
}
