/*
 * Tests how the payment and validation screens open. It covers which rows the payment screen shows
 * for each merchant and opening validation from a fragment inside a FragmentActivity. It also
 * covers how an unknown merchant ends either screen with a cancelled result, and which parameter
 * maps VisaNet.authorization rejects before starting any activity. openValidation stores the host
 * activity, fragment and started intent in fields that resultToFragment reads later, so it must
 * run first.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetValidateActivity;

/** Opening the payment and validation screens, and the parameter checks before them. */
public class OpenScreensTest extends GatewayTestBase {

    /**
     * Waiting on isFinishing as well lets a failing merchant end the wait instead of timing out.
     * This makes the helper work for both good and bad merchants.
     */
    private VisaNetAuthorizationActivity openPayment(Map<String, Object> params) throws Exception {
        VisaNet.authorization(host, params);
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, VisaNet.VISANET_AUTHORIZATION);
        waitFor("the merchant or an error", () -> text(screen, R.id.pay).length() > 0 || screen.isFinishing());
        return screen;
    }

    /**
     * Set by openValidation and read by resultToFragment. They hold only the most recent
     * validation screen.
     */
    private FragmentActivity fragmentHost;
    private HostFragment fragment;
    private ShadowActivity.IntentForResult started;

    /** Opens the validation screen from a fragment, as a merchant's fragment would. */
    private VisaNetValidateActivity openValidation(String merchant) throws Exception {
        // The fragment is added without a view and committed at once, so it is attached before
        // VisaNet.validate uses it.
        fragmentHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new HostFragment();
        fragmentHost.getSupportFragmentManager().beginTransaction().add(fragment, "merchant").commitNow();
        Map<String, Object> params = params(merchant);
        // Validation gets an empty security payload on top of the usual payment parameters.
        params.put(VisaNet.VISANET_SECURITY_PAYLOAD, "");
        VisaNet.validate(fragment, params);
        // The start is recorded on the fragment's activity, not on the base host, so it is read
        // from fragmentHost instead of through startedScreen.
        started = shadowOf(fragmentHost).getNextStartedActivityForResult();
        assertEquals(VisaNetValidateActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VisaNetValidateActivity.class, started.intent).setup().get();
    }

    private void resultToFragment(Activity screen) {
        waitFor("the screen to end", screen::isFinishing);
        // Passing the original started intent lets Robolectric match the request under which the
        // fragment started the screen. The result then reaches the fragment, which the request
        // code check confirms.
        shadowOf(fragmentHost).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(VisaNet.VISANET_VALIDATION, fragment.requestCode);
    }

    @Test
    public void paymentScreenShowsWhatTheMerchantsFlagsCallFor() throws Exception {
        // Everything on: cash payment opens on the method choice; the card form has all brands,
        // names and the remember field (tokenization without a user token).
        VisaNetAuthorizationActivity full = openPayment(params("341198210"));
        // The 12.50 amount is shown with the S/ sign and two decimals.
        assertEquals("Pagar S/ 12.50", text(full, R.id.pay));
        assertTrue(shown(full, R.id.row_payment_method));
        assertFalse(shown(full, R.id.layout_form_payment_basic));
        full.findViewById(R.id.rb_payment_method_card).performClick();
        // Each id's resource entry name is the assertion message, so a failure names the row that
        // is missing.
        for (int id : new int[] {R.id.row_card, R.id.row_multimarca_on, R.id.iv_brand_visa, R.id.iv_brand_mastercard,
                R.id.iv_brand_amex, R.id.iv_brand_dinersclub, R.id.row_name_lastname, R.id.row_email, R.id.row_remember}) {
            assertTrue(full.getResources().getResourceEntryName(id), shown(full, id));
        }
        assertFalse(shown(full, R.id.row_multimarca_off));

        // Plain: straight to the card form, one brand, no names, no remember; the amount grouped.
        Map<String, Object> plainParams = params("522591303");
        // 1234.5 checks both the thousands separator and the padding to two decimals, giving S/
        // 1,234.50.
        plainParams.put(VisaNet.VISANET_AMOUNT, 1234.5);
        VisaNetAuthorizationActivity plain = openPayment(plainParams);
        assertEquals("Pagar S/ 1,234.50", text(plain, R.id.pay));
        assertTrue(shown(plain, R.id.row_card));
        assertTrue(shown(plain, R.id.row_multimarca_off));
        for (int id : new int[] {R.id.row_payment_method, R.id.row_multimarca_on, R.id.row_name_lastname,
                R.id.row_email, R.id.row_remember}) {
            assertFalse(plain.getResources().getResourceEntryName(id), shown(plain, id));
        }
    }

    @Test
    public void validationScreenOpensFromAFragmentAndAnswersIt() throws Exception {
        VisaNetValidateActivity screen = openValidation("341198210");
        // If the screen finished instead of loading, the next assertion prints its result intent.
        waitFor("the merchant", () -> !shown(screen, R.id.loading_view) || screen.isFinishing());
        assertFalse("ended: " + shadowOf(screen).getResultIntent(), screen.isFinishing());
        assertTrue(shown(screen, R.id.register));
        assertTrue(shown(screen, R.id.card));

        // Going back must deliver RESULT_CANCELED to the fragment.
        screen.onBackPressed();
        resultToFragment(screen);
        assertEquals(Activity.RESULT_CANCELED, fragment.resultCode);
    }

    @Test
    public void unknownMerchantEndsEitherScreenWithTheGatewaysMessage() throws Exception {
        // The same unknown merchant id fails both screens, and each cancelled result carries the
        // gateway's message in keyError.
        VisaNetAuthorizationActivity payment = openPayment(params("999999999"));
        waitForResult(payment);
        assertEquals(VisaNet.VISANET_AUTHORIZATION, host.requestCode);
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
        assertTrue(host.data.getStringExtra("keyError"), host.data.getStringExtra("keyError").contains("Merchant not found"));

        resultToFragment(openValidation("999999999"));
        assertEquals(Activity.RESULT_CANCELED, fragment.resultCode);
        assertTrue(fragment.data.getStringExtra("keyError"), fragment.data.getStringExtra("keyError").contains("Merchant not found"));
    }

    @Test
    public void parseDataRefusesBadParametersAndStartsNothing() throws Exception {
        // Tests three bad inputs: a null map, a map without the security token, and a 40-character
        // merchant id. Each must throw, and no activity may start.
        Map<String, Object> noToken = params("522591303");
        noToken.remove(VisaNet.VISANET_SECURITY_TOKEN);
        Map<String, Object> longMerchant = params("1234567890123456789012345678901234567890");
        for (Map<String, Object> bad : new Map[] {null, noToken, longMerchant}) {
            assertThrows(Exception.class, () -> VisaNet.authorization(host, bad));
        }
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // 39 characters is the longest merchant id taken; a document type needs no recurrence type.
        Map<String, Object> longest = params("123456789012345678901234567890123456789");
        longest.put(VisaNet.VISANET_RECURRENCE_DOCUMENT_TYPE, "1");
        VisaNet.authorization(host, longest);
        // A started activity shows that this map passed the parameter checks.
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
