/*
 * Drives the card-validation screen through four cases: layout options with the popup menus, a
 * successful validation whose encrypted request is read back, a refusal from the gateway, and
 * card-number grouping while typing. Each test calls VisaNet.validate on the host from the base
 * class, takes the screen it started, fills fields through type and pick, and reads the result
 * code and extras the host received. The success test puts a RecordingGateway between the screen
 * and the gateway, so it can decrypt the request body with the same key the screen used.
 */
package lib.visanet.com.pe.visanetlib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewValidateCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetValidateActivity;

/** The card-validation screen opened through VisaNet.validate(activity, map, custom). */
public class VisaNetValidateTest extends GatewayTestBase {

    /**
     * Only the success test creates one; it stays null in the others, since JUnit builds a new
     * test instance for each test method.
     */
    private RecordingGateway relay;

    /**
     * Runs after each test, pass or fail, so the relay's server does not outlive its test; the
     * null check covers the tests that never made one.
     */
    @After
    public void stopRelay() {
        if (relay != null) {
            relay.stop();
        }
    }

    @Test
    public void opensWithCustomAndMenusFillTheirFields() throws Exception {
        // Each setter is matched by an assertion below: full merchant text with its color and
        // 60-dp height, no card label, no left icon, 20-sp input text, and month and year menus in
        // place of the single date field.
        VisaNetViewValidateCustom custom = new VisaNetViewValidateCustom();
        custom.setLogoTextMerchant(true);
        custom.setLogoTextMerchantFull(true);
        custom.setLogoTextMerchantText1("Valida");
        custom.setLogoTextMerchantTextColor(R.color.visanet_button_pay);
        custom.setLogoTextMerchantHeight(60);
        custom.setInputCustom(true);
        custom.setInputLabel(false);
        custom.setInputDrawableLeft(false);
        custom.setInputSize(20f);
        custom.setInputDateCombo(true);

        VisaNet.validate(host, params("522591303"), custom);
        VisaNetValidateActivity screen = startedScreen(VisaNetValidateActivity.class, VisaNet.VISANET_VALIDATION);
        waitFor("the merchant", () -> shown(screen, R.id.logo_text_full));

        // With the full merchant text on, the plain row_logo must stay hidden alongside it.
        assertFalse(shown(screen, R.id.row_logo));
        TextView full1 = screen.findViewById(R.id.logo_yape_full_1);
        assertEquals("Valida", full1.getText().toString());
        // The expected value is the ARGB int of R.color.visanet_button_pay, so changing that
        // resource changes this number.
        assertEquals(0xFF1A1F71, full1.getCurrentTextColor());
        // Layout heights are stored in pixels, so the 60 dp are converted with this screen's
        // display metrics before comparing.
        assertEquals(dp(screen, TypedValue.COMPLEX_UNIT_DIP, 60), screen.findViewById(R.id.logo_text_full).getLayoutParams().height);
        assertFalse(shown(screen, R.id.label_card));
        EditText card = screen.findViewById(R.id.card);
        assertNull(card.getCompoundDrawables()[0]);
        // getTextSize is in pixels and a float; 20 sp goes through the same conversion and both
        // sides are truncated to int.
        assertEquals(dp(screen, TypedValue.COMPLEX_UNIT_SP, 20), (int) card.getTextSize());
        assertTrue(shown(screen, R.id.date_mm) && shown(screen, R.id.date_yy) && !shown(screen, R.id.date));

        // pick returns the field's text after the menu closes, so each assertion checks that the
        // choice reached the field.
        assertEquals("C.E", pick(screen, R.id.documentType, "C.E"));
        type(screen, R.id.card, "4111111111111111");
        type(screen, R.id.cvv, "123");
        // Card and CVV alone leave month and year empty, so the form is incomplete and the
        // register button stays disabled.
        assertFalse(screen.findViewById(R.id.register).isEnabled());
        assertEquals("07", pick(screen, R.id.date_mm, "07"));
        assertEquals("30", pick(screen, R.id.date_yy, "30"));
        assertTrue(screen.findViewById(R.id.register).isEnabled()); // the year, picked last, completes the form
    }

    @Test
    public void validationSucceedsWithRegisteredHolderEncryptedWithFirstKey() throws Exception {
        // The keys are fetched before the screen starts, and the first key is kept to decrypt the
        // recorded request at the end.
        String payload = keysPayload();
        JsonObject key = JsonParser.parseString(payload).getAsJsonObject().getAsJsonArray("keys").get(0).getAsJsonObject();
        Map<String, Object> map = params("522591303");
        map.put(VisaNet.VISANET_SECURITY_PAYLOAD, payload);
        // The relay forwards to the gateway's address; relay.params then overwrites any endpoint
        // entry already in the map, so it has to run after params and before validate.
        relay = new RecordingGateway(gateway.url());
        relay.params(map);
        // These holder fields are expected back unchanged inside the decrypted cardHolder object.
        map.put(VisaNet.VISANET_REGISTER_NAME, "Ana");
        map.put(VisaNet.VISANET_REGISTER_LASTNAME, "Rojas");
        map.put(VisaNet.VISANET_REGISTER_EMAIL, "ana@example.com");
        map.put(VisaNet.VISANET_REGISTER_PHONE, "987654321");
        map.put(VisaNet.VISANET_REGISTER_DOCUMENT_TYPE, "1");
        map.put(VisaNet.VISANET_REGISTER_DOCUMENT_ID, "001234567");
        VisaNetViewValidateCustom custom = new VisaNetViewValidateCustom();
        custom.setLogoTextMerchant(true);
        custom.setLogoTextMerchantText1("Valida tu tarjeta");

        VisaNet.validate(host, map, custom);
        VisaNetValidateActivity screen = startedScreen(VisaNetValidateActivity.class, VisaNet.VISANET_VALIDATION);
        // Without setLogoTextMerchantFull the short logo_text row shows instead, with the custom
        // text in logo_yape_1.
        waitFor("the merchant", () -> shown(screen, R.id.logo_text));
        assertEquals("Valida tu tarjeta", text(screen, R.id.logo_yape_1));

        // The single date field last: the register button must be usable whatever the order of filling.
        type(screen, R.id.card, "4111111111111111");
        type(screen, R.id.cvv, "123");
        assertFalse(screen.findViewById(R.id.register).isEnabled());
        // Four digits come out as 12/30: the field inserts the slash itself.
        type(screen, R.id.date, "1230");
        assertEquals("12/30", text(screen, R.id.date));
        assertTrue(screen.findViewById(R.id.register).isEnabled());
        screen.findViewById(R.id.register).performClick();
        waitForResult(screen);

        // The mask keeps the first six and last four digits and stars the rest: 411111******1111
        // for this 16-digit number.
        assertEquals(Activity.RESULT_OK, host.resultCode);
        JsonObject answer = JsonParser.parseString(host.data.getStringExtra("keySuccess")).getAsJsonObject();
        assertEquals("Verified", answer.get("status").getAsString());
        assertEquals("411111******1111", answer.get("card").getAsString());
        // No purchase number is put in the map here; it is expected to arrive from what params
        // filled in.
        assertEquals("2020100901", answer.get("purchaseNumber").getAsString());

        // The last request whose path contains api.validate/ is the one the register click sent;
        // its key field must name the first key's token.
        JsonObject sent = relay.sent("api.validate/");
        assertEquals(key.get("token").getAsString(), sent.get("key").getAsString());
        // The payload decrypts with that key's baseKey and iv; the card number goes without the
        // spaces the field shows, and the date as month 12 and two-digit year 30.
        JsonObject request = JsonParser.parseString(decrypt(key, sent.get("payload").getAsString())).getAsJsonObject();
        JsonObject sentCard = request.getAsJsonObject("card");
        assertEquals("4111111111111111", sentCard.get("cardNumber").getAsString());
        assertEquals(12, sentCard.get("expirationMonth").getAsInt());
        assertEquals(30, sentCard.get("expirationYear").getAsInt());
        JsonObject holder = request.getAsJsonObject("cardHolder");
        assertEquals("Ana", holder.get("firstName").getAsString());
        assertEquals("Rojas", holder.get("lastName").getAsString());
        assertEquals("ana@example.com", holder.get("email").getAsString());
        assertEquals("987654321", holder.get("phoneNumber").getAsString());
        assertEquals("1", holder.get("documentType").getAsString());
        assertEquals("001234567", holder.get("documentNumber").getAsString());
    }

    @Test
    public void refusalEndsCanceledWithGatewayMessage() throws Exception {
        // No securityPayload: the screen asks the gateway for the keys.
        VisaNetViewValidateCustom custom = new VisaNetViewValidateCustom();
        // Combo dates let this test pick the year before the month, the reverse of the first
        // test's order.
        custom.setInputCustom(true);
        custom.setInputDateCombo(true);
        VisaNet.validate(host, params("522591303"), custom);
        VisaNetValidateActivity screen = startedScreen(VisaNetValidateActivity.class, VisaNet.VISANET_VALIDATION);
        ImageView logo = screen.findViewById(R.id.logo);
        // The merchant's logo is a 1x1 data URI in the gateway's data; the layout's placeholder is 96x48.
        waitFor("the merchant's logo", () -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 1);

        // Not Luhn-valid: the screen sends it all the same and the gateway refuses it.
        type(screen, R.id.card, "4111111111111112");
        type(screen, R.id.cvv, "123");
        pick(screen, R.id.date_yy, "30");
        pick(screen, R.id.date_mm, "12");
        assertTrue(screen.findViewById(R.id.register).isEnabled()); // the month, picked last, completes the form
        screen.findViewById(R.id.register).performClick();
        waitForResult(screen);

        // A refusal ends the screen with RESULT_CANCELED and a keyError containing Invalid card:
        // 4111111111111112 fails Luhn, its digit sum being 31 where 4111111111111111 gives 30.
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
        assertTrue(host.data.getStringExtra("keyError"), host.data.getStringExtra("keyError").contains("Invalid card"));
    }

    @Test
    public void cardNumberIsGroupedAsTypedAndUngroupedOnDelete() throws Exception {
        // A null custom opens the screen with its default layout, which still has the single card
        // field.
        VisaNet.validate(host, params("522591303"), null);
        VisaNetValidateActivity screen = startedScreen(VisaNetValidateActivity.class, VisaNet.VISANET_VALIDATION);
        // Thirteen digits make three groups of four plus one digit after a space.
        EditText card = type(screen, R.id.card, "4111111111111");
        assertEquals("4111 1111 1111 1", card.getText().toString());
        // Removing the last digit also drops the space before it, leaving no trailing space.
        card.getText().delete(card.length() - 1, card.length());
        assertEquals("4111 1111 1111", card.getText().toString());
        // One more digit is grouped again, so grouping still works after a deletion.
        type(screen, R.id.card, "1");
        assertEquals("4111 1111 1111 1", card.getText().toString());
    }

    /** Types the digits one by one into the field, as a user does. */
    private static EditText type(Activity screen, int id, String digits) {
        EditText field = screen.findViewById(id);
        // One character at a time lets the field's formatting react to each keystroke, as grouping
        // and the date slash need; setting the whole text at once would skip that.
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field;
    }

    /** Clicks the field, picks the titled item of the menu it opens, and returns the field's text. */
    private static String pick(Activity screen, int field, String title) {
        screen.findViewById(field).performClick();
        pickFromPopup(title);
        return text(screen, field);
    }

    private static int dp(Activity screen, int unit, float value) {
        // applyDimension returns a float; the cast truncates, matching the int layout height and
        // the int cast of the text size.
        return (int) TypedValue.applyDimension(unit, value, screen.getResources().getDisplayMetrics());
    }

    /** The keys payload, asked of the gateway with Basic credentials as a merchant's server would. */
    private String keysPayload() throws Exception {
        // The answer is JSON with an accessToken and a keys array whose entries carry token,
        // baseKey and iv, all read by the success test.
        return fetch("api.security/v2/security/keys", MERCHANT_CREDENTIALS);
    }

    private static String decrypt(JsonObject key, String payload) throws Exception {
        // Same algorithm and padding as on the gateway side; baseKey and iv are Base64 in the keys
        // payload, and the payload is Base64 ciphertext.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Base64.getDecoder().decode(key.get("baseKey").getAsString()), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(key.get("iv").getAsString())));
        return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), UTF_8);
    }
}
