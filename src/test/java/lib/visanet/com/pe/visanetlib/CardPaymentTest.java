/*
 * Pays through the real payment screen and checks what the merchant side receives. Most tests
 * start the screen from the activity host through open, wait until the pay label reads "Pagar S/",
 * fill the new-card form with fillNewCard and read the JSON in the keySuccess or keyError extra.
 * The gateway's saved-card list is also read back through get with the security token, to confirm
 * a saved alias or a removal. One test starts from a fragment and forwards the result by hand,
 * because it builds the screen itself from the started intent. Fields are filled through type one
 * character at a time, so the screen's formatting reacts as it does to typing.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.YearMonth;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;

/** Card payments through the real payment screen against the stand-in gateway. */
public class CardPaymentTest extends GatewayTestBase {

    /**
     * Merchant id every test uses; the saved-card tests also read its token list under this id.
     */
    private static final String CARD_MERCHANT = "341198212";
    /**
     * Opaque red in ARGB, the text colour a field is expected to take when it fails validation.
     */
    private static final int RED = 0xffff0000;

    @Test
    public void paysWithANewCardFromAHostFragment() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        // commitNow attaches the fragment synchronously, so it is in place when
        // VisaNet.authorization is called with it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "merchant").commitNow();

        VisaNet.authorization(fragment, params(CARD_MERCHANT));
        // The start request goes out through the fragment's activity, so its next
        // started-for-result intent is the one used to build the screen below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        VisaNetAuthorizationActivity screen = Robolectric.buildActivity(VisaNetAuthorizationActivity.class, started.intent).setup().get();
        waitForMerchant(screen);
        fillNewCard(screen, "4111111111111111");
        screen.findViewById(R.id.pay).performClick();
        waitFor("the screen to end", screen::isFinishing);
        // Robolectric does not deliver the result by itself; passing the screen's result code and
        // intent to the activity lets it reach the fragment.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals(58937, fragment.requestCode);
        assertEquals(Activity.RESULT_OK, fragment.resultCode);
        JsonObject paid = json(fragment.data.getStringExtra("keySuccess"));
        // The success JSON carries the purchase number, the amount 12.50 in PEN and the masked
        // card.
        assertEquals("2020100901", paid.get("purchaseNumber").getAsString());
        assertEquals(12.50, paid.get("amount").getAsDouble(), 0.001);
        assertEquals("PEN", paid.get("currency").getAsString());
        assertEquals("411111******1111", paid.get("card").getAsString());
    }

    @Test
    public void aFieldThatFailsValidationIsMarkedAndNothingIsSent() throws Exception {
        VisaNetAuthorizationActivity screen = open(params(CARD_MERCHANT));
        fillNewCard(screen, "4111111111111111");
        EditText email = screen.findViewById(R.id.email);
        // EMAIL_PATTERN needs a dot and at least two letters after the domain, so isValidEmail
        // returns false for "ana@example".
        email.setText("ana@example");
        screen.findViewById(R.id.pay).performClick();

        assertEquals(RED, email.getCurrentTextColor());
        // No loading view appears, and after a second of idle time the screen is still open, so
        // nothing was sent.
        assertFalse(shown(screen, R.id.loading_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnknownBinAsksForCountryAndCityAndAGatewayRefusalCancels() throws Exception {
        VisaNetAuthorizationActivity screen = open(params(CARD_MERCHANT));
        fillNewCard(screen, "6011111111111117"); // Luhn-valid, a brand the gateway does not take
        // For this number the screen asks for country and city and does not offer installments.
        waitFor("the country and city rows", () -> shown(screen, R.id.country) && shown(screen, R.id.city));
        assertFalse(shown(screen, R.id.installment));
        type(screen, R.id.country, "Peru");
        type(screen, R.id.city, "Lima");
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);

        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
        // The gateway's refusal ends the screen with RESULT_CANCELED and its reason in keyError.
        assertTrue(host.data.getStringExtra("keyError").contains("Invalid card"));
    }

    @Test
    public void aBinWithInstallmentsOffersThemAndTheChosenCountIsSent() throws Exception {
        VisaNetAuthorizationActivity screen = open(params(CARD_MERCHANT));
        fillNewCard(screen, "4111111111111111");
        // For this number the installments row appears and the country row does not.
        waitFor("the installments row", () -> shown(screen, R.id.installment));
        assertFalse(shown(screen, R.id.country));
        screen.findViewById(R.id.installment).performClick();
        // VisaNetUIHelper.menuInstallment reads the leading digits of a menu text, so "3 Cuotas"
        // gives "3", the count expected in the result below.
        pickFromPopup("3 Cuotas");
        assertEquals("3 Cuotas", text(screen, R.id.installment));
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);

        assertEquals(Activity.RESULT_OK, host.resultCode);
        assertEquals(3, json(host.data.getStringExtra("keySuccess")).get("installment").getAsInt());
    }

    @Test
    public void remembersTheCardUnderTheTypedAlias() throws Exception {
        VisaNetAuthorizationActivity screen = open(params(CARD_MERCHANT));
        assertTrue(shown(screen, R.id.remember));
        EditText remember = screen.findViewById(R.id.remember);
        // x = 1 sits inside the left compound padding, where an ACTION_UP counts as a tap on the
        // field's left drawable.
        remember.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // its left icon
        fillNewCard(screen, "5111111111111118");
        type(screen, R.id.remember, "Mi Mastercard");
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);

        assertEquals(Activity.RESULT_OK, host.resultCode);
        JsonObject paid = json(host.data.getStringExtra("keySuccess"));
        // The userToken returned with the payment is used to read the merchant's saved cards; the
        // first one must carry the paid tokenId and the typed alias.
        String userToken = paid.get("userToken").getAsString();
        JsonObject saved = json(get("api.ecommerce/v2/ecommerce/token/list/" + CARD_MERCHANT + "/" + userToken))
                .getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals(paid.get("tokenId").getAsString(), saved.get("tokenId").getAsString());
        assertEquals("Mi Mastercard", saved.get("alias").getAsString());
    }

    @Test
    public void paysWithTheSelectedSavedCardAndItsCvv() throws Exception {
        VisaNetAuthorizationActivity screen = openSavedCards();
        // The first saved card is checked when the screen opens, so it is the one paid with if
        // nothing is changed.
        assertTrue(((RadioButton) screen.findViewById(R.id.card_radio1)).isChecked());
        assertEquals("424242******4242", text(screen, R.id.card_number1));
        assertEquals("511111******1118", text(screen, R.id.card_number3));
        // These are the icons VisaNetUIHelper.logoCard returns for "visa" and "mastercard".
        assertEquals(R.drawable.ic_vector_visa, logo(screen, R.id.card_logo1));
        assertEquals(R.drawable.ic_vector_mastercard, logo(screen, R.id.card_logo3));
        // While saved cards are listed, the new-card number field stays hidden.
        assertFalse(shown(screen, R.id.card));
        type(screen, R.id.cvv_1, "123");
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);

        assertEquals(Activity.RESULT_OK, host.resultCode);
        JsonObject paid = json(host.data.getStringExtra("keySuccess"));
        assertEquals("CARD-TOKEN-1A", paid.get("tokenId").getAsString());
        assertEquals("424242******4242", paid.get("card").getAsString());
    }

    @Test
    public void fourSavedCardsFillTheThreeRowsAndPayWithTheMonthYearPickersOn() throws Exception {
        Map<String, Object> map = params(CARD_MERCHANT);
        // A different user token whose cards reach the third row, with the month and year pickers
        // switched on.
        map.put(VisaNet.VISANET_USER_TOKEN, "USER-TOKEN-3");
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setInputCustom(true);
        custom.setInputDateCombo(true);
        VisaNet.authorization(host, map, custom);
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, 58937);
        waitFor("the saved cards", () -> shown(screen, R.id.card_number3));
        assertEquals("511111******1118", text(screen, R.id.card_number3));
        assertTrue(((RadioButton) screen.findViewById(R.id.card_radio1)).isChecked());

        // The hidden new-card form's month and year pickers are not asked for.
        type(screen, R.id.cvv_1, "123");
        // Only the saved card's CVV is filled; the pickers of the hidden new-card form are left
        // empty and must not block the payment.
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);
        // The keyError text is the failure message, so a refusal shows the gateway's reason.
        assertEquals(host.data.getStringExtra("keyError"), Activity.RESULT_OK, host.resultCode);
        assertEquals("CARD-TOKEN-3A", json(host.data.getStringExtra("keySuccess")).get("tokenId").getAsString());
    }

    @Test
    public void newCardSwitchesFromTheSavedCardsToTheNewCardForm() throws Exception {
        VisaNetAuthorizationActivity screen = openSavedCards();
        screen.findViewById(R.id.add_card).performClick();
        // One second of idle time lets the work started by the click finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(shown(screen, R.id.card_number1));
        for (int id : new int[] {R.id.card, R.id.date, R.id.cvv, R.id.name, R.id.email, R.id.remember}) {
            assertTrue(shown(screen, id));
        }
    }

    @Test
    public void removesTheCheckedSavedCardAtTheGateway() throws Exception {
        VisaNetAuthorizationActivity screen = openSavedCards();
        // The first row's trash icon asks for confirmation; the positive button confirms.
        screen.findViewById(R.id.card_trash1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is not finished by a removal, so the wait is for a result intent to be set on
        // it.
        waitFor("the removal", () -> shadowOf(screen).getResultIntent() != null);

        assertFalse(shown(screen, R.id.card_number1));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject removed = json(shadowOf(screen).getResultIntent().getStringExtra("keySuccess"));
        assertEquals("REMOVED", removed.get("status").getAsString());
        assertEquals("CARD-TOKEN-1A", removed.get("tokenId").getAsString());
        // Three saved cards were listed before the removal, so two remain.
        assertEquals(2, json(get("api.ecommerce/v2/ecommerce/token/list/" + CARD_MERCHANT + "/USER-TOKEN-1"))
                .getAsJsonArray("cards").size());
    }

    @Test
    public void cardNumberIsGroupedInBlocksOfFourAsTyped() throws Exception {
        VisaNetAuthorizationActivity screen = open(params(CARD_MERCHANT));
        EditText card = screen.findViewById(R.id.card);
        type(screen, R.id.card, "41111");
        // A hyphen goes in once a fifth digit starts a new block of four.
        assertEquals("4111-1", card.getText().toString());
        // Deleting the single digit of the second block drops the hyphen too, leaving "4111".
        card.getText().delete(card.length() - 1, card.length()); // back over the block boundary
        assertEquals("4111", card.getText().toString());
        // Four digits are already in and thirteen more are typed, seventeen in all; only sixteen
        // are kept, in four groups of four.
        type(screen, R.id.card, "1111111111119"); // the 17th digit does not fit
        assertEquals("4111-1111-1111-1111", card.getText().toString());
    }

    @Test
    public void parseDataTakesAValidSixteenDigitCardNumberAndRefusesAnInvalidOne() throws Exception {
        Map<String, Object> map = params(CARD_MERCHANT);
        // By the Luhn rule of luhnCheck this number sums to 31 (the doubled 4 gives 8, seven
        // doubled ones give 14, seven ones and the final 2 give 9), so it is refused; ending in 1
        // gives 30, which passes.
        map.put(VisaNet.VISANET_CARD_NUMBER, "4111111111111112");
        try {
            VisaNet.authorization(host, map);
            fail("an invalid card number was taken");
        } catch (Exception expected) {
            // When the number is refused, the screen is never started.
            assertNull(shadowOf(host).getNextStartedActivityForResult());
        }
        map.put(VisaNet.VISANET_CARD_NUMBER, "4111111111111111");
        VisaNet.authorization(host, map);
        // The same map with the Luhn-valid number starts the screen under request code 58937.
        startedScreen(VisaNetAuthorizationActivity.class, 58937);
    }

    // ------------------------------------------------------------------ helpers

    private VisaNetAuthorizationActivity open(Map<String, Object> map) throws Exception {
        VisaNet.authorization(host, map);
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, 58937);
        waitForMerchant(screen);
        return screen;
    }

    private VisaNetAuthorizationActivity openSavedCards() throws Exception {
        Map<String, Object> map = params(CARD_MERCHANT);
        map.put(VisaNet.VISANET_USER_TOKEN, "USER-TOKEN-1");
        VisaNetAuthorizationActivity screen = open(map);
        waitFor("the saved cards", () -> shown(screen, R.id.card_number3));
        return screen;
    }

    /**
     * Without a custom language the pay label reads in Spanish, and it shows once the merchant
     * data has loaded.
     */
    private void waitForMerchant(Activity screen) {
        waitFor("the merchant", () -> text(screen, R.id.pay).startsWith("Pagar S/"));
    }

    private static void fillNewCard(Activity screen, String number) {
        type(screen, R.id.card, number);
        // December three years ahead is in the future whatever the current month; % 100 keeps the
        // two-digit year and %02d pads it, so a current year ending in 97 gives 00.
        type(screen, R.id.date, String.format("12%02d", (YearMonth.now().getYear() + 3) % 100));
        type(screen, R.id.cvv, "123");
        type(screen, R.id.name, "Ana");
        type(screen, R.id.last_name, "Quispe");
        type(screen, R.id.email, "ana@example.com");
    }

    /** Types the text one character at a time, as a user does. */
    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        for (char c : text.toCharArray()) {
            // Each character is appended separately so any watcher on the field runs per
            // keystroke, as formatting does while a user types.
            field.append(String.valueOf(c));
        }
    }

    private static int logo(Activity screen, int id) {
        // shadowOf reports the resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String get(String path) throws Exception {
        // A fresh security token is fetched for each read of the gateway.
        return fetch(path, securityToken());
    }

    private static JsonObject json(String text) {
        // The text must be a JSON object; getAsJsonObject throws on any other JSON value.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
