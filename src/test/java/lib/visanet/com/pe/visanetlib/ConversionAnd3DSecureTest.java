/*
 * Tests currency conversion and the 3-D Secure check and validate requests on the payment screen
 * for one merchant. cardTyped opens the screen with parameters passed through a RecordingGateway,
 * fills the card form and then the country and city rows once they appear. paid clicks pay, waits
 * until the result reaches the host, requires RESULT_OK and returns the success JSON. Each test
 * then compares that JSON with the bodies the recorder captured on the authorization and MPI
 * paths.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;

/**
 * Currency conversion and 3-D Secure on the payment screen, opened through
 * VisaNet.authorization, against the stand-in gateway and the 3-D Secure SDK stand-in.
 */
public class ConversionAnd3DSecureTest extends GatewayTestBase {

    /**
     * Built for each test against the base gateway's URL, and used to read back what each path
     * received.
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

    /** Opens the screen for merchant 341198212 and fills the new-card form as a customer does. */
    private VisaNetAuthorizationActivity cardTyped(String card) throws Exception {
        VisaNet.authorization(host, recorder.params(params("341198212")));
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, VisaNet.VISANET_AUTHORIZATION);
        // The form is filled only after the merchant data has loaded, which is when the pay label
        // has text and the loading view is hidden.
        waitFor("the merchant", () -> !text(screen, R.id.pay).isEmpty() && !shown(screen, R.id.loading_view));
        type(screen, R.id.card, card);
        type(screen, R.id.date, "12/30");
        type(screen, R.id.cvv, "123");
        type(screen, R.id.name, "Ana");
        type(screen, R.id.last_name, "Quispe");
        type(screen, R.id.email, "ana@example.pe");
        // The gateway knows none of these BINs, so the screen asks for country and city.
        waitFor("the country row", () -> shown(screen, R.id.row_country));
        // Country and city are typed only after their row appears, because the row shows up only
        // in response to the card typed above.
        type(screen, R.id.country, "Peru");
        type(screen, R.id.city, "Lima");
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Pays and returns the authorization JSON that reached the host. */
    private JsonObject paid(VisaNetAuthorizationActivity screen) {
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);
        // The error extra is the failure message, so a declined payment shows its reason before
        // keySuccess is parsed.
        assertEquals(host.data.getStringExtra("keyError"), Activity.RESULT_OK, host.resultCode);
        return JsonParser.parseString(host.data.getStringExtra("keySuccess")).getAsJsonObject();
    }

    @Test
    public void foreignCardIsOfferedBothCurrenciesAndPaysInTheChosenOne() throws Exception {
        // Makes one pass taking the USD quote and one keeping PEN, with each pass opening its own
        // screen.
        for (boolean accept : new boolean[]{true, false}) {
            VisaNetAuthorizationActivity screen = cardTyped("4000000000000002");
            waitFor("the conversion quote", () -> shown(screen, R.id.row_fintrax));
            // The 12.50 PEN purchase is quoted as USD 3.49 at a rate of 0.27 with a 3.50% margin.
            // The pay label already shows USD before any choice is made.
            assertEquals("USD 3.49", text(screen, R.id.rb_fintrax_buy1));
            assertEquals("PEN 12.50", text(screen, R.id.rb_fintrax_buy2));
            assertEquals("PEN = USD 0.27", text(screen, R.id.tv_fintrax2));
            assertEquals("MARGEN FX = 3.50%", text(screen, R.id.tv_fintrax3));
            assertEquals("Pagar USD 3.49", text(screen, R.id.pay));

            // Clicking a row must check its radio button and change the pay label. Declining shows
            // the soles amount with the S/ sign rather than the PEN code.
            screen.findViewById(accept ? R.id.fintrax_buy1 : R.id.fintrax_buy2).performClick();
            assertTrue(((RadioButton) screen.findViewById(accept ? R.id.rb_fintrax_buy1 : R.id.rb_fintrax_buy2)).isChecked());
            assertEquals(accept ? "Pagar USD 3.49" : "Pagar S/ 12.50", text(screen, R.id.pay));

            JsonObject answer = paid(screen);
            // The authorization request records the choice in accepted and still names USD as the
            // offered currency. The host's answer follows the choice: 3.49 USD, or 12.5 PEN.
            JsonObject conversion = recorder.sent("api.authorization/").getAsJsonObject("currencyConversion");
            assertEquals(accept, conversion.get("accepted").getAsBoolean());
            assertEquals("USD", conversion.get("currencyCodeAlpha").getAsString());
            assertEquals(accept ? 3.49 : 12.5, answer.get("amount").getAsDouble(), 0.001);
            assertEquals(accept ? "USD" : "PEN", answer.get("currency").getAsString());
        }
    }

    @Test
    public void reason100Authorizes() throws Exception {
        JsonObject answer = paid(cardTyped("4555550000000005"));
        // The returned card keeps the first six and last four digits. The MPI check is sent but
        // validate is not, so this card is authorized without the SDK step.
        assertEquals("455555******0005", answer.get("card").getAsString());
        assertNotNull(recorder.sent("api.mpi/api/v1/check"));
        assertNull(recorder.sent("api.mpi/api/v1/validate"));
    }

    @Test
    public void reasonOtherThan100Or475Authorizes() throws Exception {
        JsonObject answer = paid(cardTyped("4555570000000003"));
        // Same outcome as the previous test, for a different card: masked in the answer, checked
        // by the MPI, never validated.
        assertEquals("455557******0003", answer.get("card").getAsString());
        assertNotNull(recorder.sent("api.mpi/api/v1/check"));
        assertNull(recorder.sent("api.mpi/api/v1/validate"));
    }

    @Test
    public void reason475ContinuesInTheSdkThenValidatesAndAuthorizes() throws Exception {
        JsonObject answer = paid(cardTyped("4555560000000004"));
        assertEquals("455556******0004", answer.get("card").getAsString());

        // The check body carries the merchant's name and MCC, the typed names, email and card, and
        // the expiry 12/30 split into month "12" and year "30". The amount 12.50 is sent as "12.5"
        // in PEN.
        JsonObject check = recorder.sent("api.mpi/api/v1/check");
        assertEquals("Tienda Tarjetas", check.get("merchantName").getAsString());
        assertEquals("5732", check.get("merchantMCC").getAsString());
        assertEquals("Ana", check.get("customerFirstName").getAsString());
        assertEquals("Quispe", check.get("customerLastName").getAsString());
        assertEquals("ana@example.pe", check.get("customerEmail").getAsString());
        assertEquals("4555560000000004", check.get("cardNumber").getAsString());
        assertEquals("12", check.get("cardExpirationMonth").getAsString());
        assertEquals("30", check.get("cardExpirationYear").getAsString());
        assertEquals("12.5", check.get("orderAmount").getAsString());
        assertEquals("PEN", check.get("orderCurrency").getAsString());
        // The challenge passed in the SDK stand-in (SUCCESS) sends the MPI validate for this order's token.
        JsonObject validate = recorder.sent("api.mpi/api/v1/validate");
        // One externalReferenceCode links check and validate and reappears as the order's tokenId
        // in the authorization, so all three requests refer to the same token.
        assertEquals(check.get("externalReferenceCode"), validate.get("externalReferenceCode"));
        assertEquals(validate.get("externalReferenceCode"), recorder.sent("api.authorization/").getAsJsonObject("order").get("tokenId"));
    }
}
