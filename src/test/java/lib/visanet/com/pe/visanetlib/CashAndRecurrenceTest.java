/*
 * Tests the payment screen for cash payments, which produce a payment code, and for recurring card
 * payments. Each test opens the screen through VisaNet.authorization with its parameters passed
 * through a RecordingGateway, so the JSON bodies the screen sends can be read back later. The
 * recorder is built before each test and stopped after it, on top of the gateway and host that the
 * base class prepares. Every test checks both the result the host receives and the requests the
 * recorder captured, and sent returns null for a path that was never called.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;

/**
 * Cash payment and recurring payments on the payment screen, opened through
 * VisaNet.authorization, against the stand-in gateway.
 */
public class CashAndRecurrenceTest extends GatewayTestBase {

    /**
     * Built for each test against the base gateway's URL. Every parameter map goes through its
     * params(), so sent() can return what reached a given path.
     */
    private RecordingGateway recorder;

    @Before
    public void startRecorder() throws Exception {
        recorder = new RecordingGateway(gateway.url());
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * startedScreen takes the next activity the host started for a result, so each call builds a
     * new screen. The wait needs both a non-empty pay label and a hidden loading view, which means
     * the merchant data has been loaded and applied before any click.
     */
    private VisaNetAuthorizationActivity opened(Map<String, Object> map) throws Exception {
        VisaNet.authorization(host, recorder.params(map));
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, VisaNet.VISANET_AUTHORIZATION);
        waitFor("the merchant", () -> !text(screen, R.id.pay).isEmpty() && !shown(screen, R.id.loading_view));
        return screen;
    }

    /**
     * Sets the final text in one step. No key presses are simulated.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void cashPaymentCreatesThePaymentCode() throws Exception {
        // For this merchant the screen opens on the method choice instead of the basic card form.
        // Choosing card hides the choice and shows the card field, but not the cash form.
        VisaNetAuthorizationActivity byCard = opened(params("341198210"));
        assertTrue(shown(byCard, R.id.row_payment_method));
        assertFalse(shown(byCard, R.id.layout_form_payment_basic));
        byCard.findViewById(R.id.rb_payment_method_card).performClick();
        assertTrue(shown(byCard, R.id.card));
        assertFalse(shown(byCard, R.id.row_payment_method));
        assertFalse(shown(byCard, R.id.layout_form_payment_pagoefectivo));

        // A second screen is opened because the first one has already switched to card.
        VisaNetAuthorizationActivity screen = opened(params("341198210"));
        screen.findViewById(R.id.rb_payment_method_cash).performClick();
        assertTrue(shown(screen, R.id.email_pago_efectivo));
        assertFalse(shown(screen, R.id.layout_form_payment_basic));
        assertTrue(text(screen, R.id.label_pe_text2_form2).contains("24 horas"));
        type(screen, R.id.email_pago_efectivo, "ana@example.pe");
        screen.findViewById(R.id.btn_pagoefectivo_buy).performClick();
        // The host's resultCode and data are filled only after this call, which waits for the
        // screen to finish and then forwards its result.
        waitForResult(screen);

        // The error extra serves as the assertion message, so a failed payment shows its reason.
        assertEquals(host.data.getStringExtra("keyError"), Activity.RESULT_OK, host.resultCode);
        JsonObject answer = JsonParser.parseString(host.data.getStringExtra("keySuccess")).getAsJsonObject();
        // The payment code (cip) must be exactly eight digits. The amount echoes the 12.50 that
        // params() set, and the channel marks a cash payment.
        assertTrue(answer.get("cip").getAsString().matches("\\d{8}"));
        assertEquals("12.50", answer.get("amount").getAsString());
        assertEquals("ana@example.pe", answer.get("email").getAsString());
        assertEquals("pagoefectivo", answer.get("channel").getAsString());
    }

    @Test
    public void emptyOrInvalidCashEmailIsMarkedAndNothingIsSent() throws Exception {
        VisaNetAuthorizationActivity screen = opened(params("341198210"));
        screen.findViewById(R.id.rb_payment_method_cash).performClick();
        TextView email = screen.findViewById(R.id.email_pago_efectivo);
        // This is checked before any click, so the red colour asserted later must come from the
        // failed submit.
        assertNotEquals(Color.RED, email.getCurrentTextColor());
        // The first address has no suffix after the domain and the second is empty. Both must turn
        // the field red and start no request.
        for (String typed : new String[]{"ana@example", ""}) {
            type(screen, R.id.email_pago_efectivo, typed);
            screen.findViewById(R.id.btn_pagoefectivo_buy).performClick();
            // Runs any work that the click posted to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Color.RED, email.getCurrentTextColor());
            assertFalse(shown(screen, R.id.loading_view)); // no request was started
        }
        // Across both attempts the screen stays open and no request reaches the cash path.
        assertFalse(screen.isFinishing());
        assertNull(recorder.sent("api.pagoefectivo"));
    }

    @Test
    public void recurringPaymentSendsTheRecurrenceAndAuthorizes() throws Exception {
        // Makes two passes. The first uses 'fixed', monthly, with a 100.0 cap. The second uses
        // 'fixedinitial', quarterly, with no cap. Together they cover both recurrence layouts and
        // both the presence and absence of maxAmount.
        for (boolean withMax : new boolean[]{true, false}) {
            Map<String, Object> map = params("341198214");
            map.put(VisaNet.VISANET_RECURRENCE, true);
            map.put(VisaNet.VISANET_RECURRENCE_TYPE, withMax ? "fixed" : "fixedinitial");
            map.put(VisaNet.VISANET_RECURRENCE_FREQUENCY, withMax ? "monthly" : "quarterly");
            map.put(VisaNet.VISANET_RECURRENCE_AMOUNT, 30.0);
            if (withMax) {
                map.put(VisaNet.VISANET_RECURRENCE_MAX_AMOUNT, 100.0);
            }
            map.put(VisaNet.VISANET_RECURRENCE_DOCUMENT_TYPE, "0");
            map.put(VisaNet.VISANET_RECURRENCE_DOCUMENT_ID, "45678912");
            VisaNetAuthorizationActivity screen = opened(map);

            // In recurrence mode the pay button reads as a subscribe action, and the phone and
            // amount-limit rows appear.
            assertEquals("Suscribirse", text(screen, R.id.pay));
            assertTrue(shown(screen, R.id.txt_label_pay));
            assertTrue(shown(screen, R.id.phone));
            assertTrue(shown(screen, R.id.amount_limit));
            if (withMax) {
                // With 'fixed', the 30.0 recurrence amount is shown as S/ 30.00 with the monthly
                // hint, and the fixed-initial row stays hidden.
                assertEquals("S/ 30.00", text(screen, R.id.recurrence_amount));
                assertEquals("Mensual", ((TextView) screen.findViewById(R.id.frequency)).getHint().toString());
                assertFalse(shown(screen, R.id.fixed_initial_amount));
            } else {
                // With 'fixedinitial', the first charge is the 12.50 purchase amount and the later
                // charge is 30.00, labelled as a quarterly charge.
                assertEquals("S/ 12.50", text(screen, R.id.fixed_initial_amount));
                assertEquals("S/ 30.00", text(screen, R.id.fixed_initial_recurrence_amount));
                assertEquals("Cargo trimestral", ((TextView) screen.findViewById(R.id.frequency_charge)).getHint().toString());
                assertFalse(shown(screen, R.id.recurrence_amount));
            }

            type(screen, R.id.card, "4111111111111111");
            type(screen, R.id.date, "12/30");
            type(screen, R.id.cvv, "123");
            type(screen, R.id.name, "Ana");
            type(screen, R.id.last_name, "Quispe");
            type(screen, R.id.email, "ana@example.pe");
            // The phone is typed because recurrence mode shows the phone row, and its value is
            // checked later in the transaction's customer.
            type(screen, R.id.phone, "987654321");
            screen.findViewById(R.id.pay).performClick();
            waitForResult(screen);
            assertEquals(host.data.getStringExtra("keyError"), Activity.RESULT_OK, host.resultCode);

            // Both the token/transaction request and the authorization request must carry the same
            // recurrence block.
            JsonObject transaction = recorder.sent("token/transaction");
            JsonObject authorization = recorder.sent("api.authorization/");
            for (JsonObject sent : new JsonObject[]{transaction, authorization}) {
                JsonObject recurrence = sent.getAsJsonObject("recurrence");
                assertEquals(withMax ? "fixed" : "fixedinitial", recurrence.get("type").getAsString());
                // The 0.001 tolerance absorbs double rounding. maxAmount must appear only in the
                // capped pass.
                assertEquals(30.0, recurrence.get("amount").getAsDouble(), 0.001);
                assertEquals(withMax, recurrence.has("maxAmount"));
                if (withMax) {
                    assertEquals(100.0, recurrence.get("maxAmount").getAsDouble(), 0.001);
                }
            }
            // The document number goes into the transaction's customer and into the
            // authorization's cardHolder. Document type "0" is also checked in cardHolder.
            assertEquals("45678912", transaction.getAsJsonObject("customer").get("documentNumber").getAsString());
            assertEquals("987654321", transaction.getAsJsonObject("customer").get("phoneNumber").getAsString());
            assertEquals("45678912", authorization.getAsJsonObject("cardHolder").get("documentNumber").getAsString());
            assertEquals("0", authorization.getAsJsonObject("cardHolder").get("documentType").getAsString());
        }
    }
}
