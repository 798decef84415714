/*
 * Drives the payment screen started by VisaNet.authorization with a customization object and
 * checks what it shows and how it ends. Each test opens a screen through open, which starts the
 * authorization, takes the activity launched for request code 58937 and waits until the screen has
 * loaded. The tests then switch languages, read sizes, colours and drawables, tap the right-hand
 * info icons and close their dialogs, or press close and back, and finally read the result the
 * host received. The default locale is process-wide state that the language switch changes, so it
 * is captured for each test and put back after it.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;

/**
 * The payment screen opened through VisaNet.authorization(activity, map, custom): language
 * switch, customization, info dialogs and leaving.
 */
public class AuthorizationScreenLookTest extends GatewayTestBase {

    /**
     * JUnit builds a new instance for each test, so this holds the default locale as it was before
     * that test's screen could change it.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The screen's language switch sets the process-wide default locale.
        Locale.setDefault(deviceLocale);
    }

    /**
     * Open a screen with the given map and customization, then wait for it to load; a null
     * customization is passed as it stands.
     */
    private VisaNetAuthorizationActivity open(Map<String, Object> map, VisaNetViewAuthorizationCustom custom) throws Exception {
        VisaNet.authorization(host, map, custom);
        VisaNetAuthorizationActivity screen = startedScreen(VisaNetAuthorizationActivity.class, 58937);
        // Both parts are needed: a non-empty pay label alone is not enough, because later clicks
        // must reach the form and not a screen still behind its loading view.
        waitFor("the merchant", () -> text(screen, R.id.pay).length() > 0 && !shown(screen, R.id.loading_view));
        return screen;
    }

    /** The card label, the email hint, the card-method text, the cash question and the new-card button. */
    private static void assertLabels(Activity screen, String... expected) {
        // Five texts in a fixed order that the expected array must follow; the email is read
        // through its hint, and String.valueOf turns a null hint into the text "null" instead of
        // throwing.
        String[] shownTexts = {text(screen, R.id.label_card), String.valueOf(((TextView) screen.findViewById(R.id.email)).getHint()),
                text(screen, R.id.rb_payment_method_card), text(screen, R.id.label_pe_question_form2), text(screen, R.id.add_card)};
        // assertArrayEquals compares element by element, so a failure reports which of the five
        // texts differs.
        assertArrayEquals(expected, shownTexts);
    }

    @Test
    public void languageSwitchRelabelsTheScreenAndThePayButtonStartingFromTheCustomLanguage() throws Exception {
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        // Starting in English shows that the first click on the Spanish toggle really relabels the
        // screen, not just that Spanish is the default.
        custom.setLocale(VisaNetViewAuthorizationCustom.VisaNetLanguage.ENGLISH);
        custom.setLogoTextMerchant(true);
        // The text carries spaces on both sides; the assertion below expects them trimmed away.
        custom.setLogoTextMerchantText(" Mi Tienda ");
        custom.setLogoTextMerchantBorderColor(R.color.visanet_ambar_border);
        custom.setLogoTextMerchantBorderSize(2);
        custom.setLogoTextMerchantTextColor(R.color.visanet_button_pay);
        VisaNetAuthorizationActivity screen = open(params("341198210"), custom);
        // The short logo text takes its border and, after it, its text colour.
        TextView logoText = screen.findViewById(R.id.logo_text);
        // The border is set before the text colour, so the colour check shows that styling the
        // border does not override the text colour.
        assertEquals("Mi Tienda", logoText.getText().toString());
        assertEquals(0xFF1A1F71, logoText.getCurrentTextColor());
        String[] english = {"Card number", "Email", "Credit or debit card", "How to pay in cash?", "New card"};
        assertLabels(screen, english);
        // Only the start of the cash-payment text is compared, since the full wording runs on
        // after the hours.
        assertTrue(text(screen, R.id.label_pe_text2_form2).startsWith("You have 24 hours"));

        screen.findViewById(R.id.txt_esp).performClick();
        assertLabels(screen, "Número de tarjeta", "Correo electrónico", "Tarjeta de crédito o débito", "¿Cómo pagar en efectivo?", "Nueva tarjeta");
        assertTrue(text(screen, R.id.label_pe_text2_form2).startsWith("Tienes 24 horas"));
        // The pay label changes language too, while the amount keeps two decimals and the S/
        // prefix stays the same in both languages.
        assertEquals("Pagar S/ 12.50", text(screen, R.id.pay));

        // Switching back shows the switch works in both directions, not only away from the
        // starting language.
        screen.findViewById(R.id.txt_eng).performClick();
        assertLabels(screen, english);
        assertEquals("Pay S/ 12.50", text(screen, R.id.pay));
    }

    @Test
    public void customObjectShapesTheScreenAndThePayClickReadsTheMonthAndYearPickers() throws Exception {
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setLogoTextMerchant(true);
        custom.setLogoTextMerchantFull(true);
        custom.setLogoTextMerchantTextSize(30);
        custom.setLogoTextMerchantHeight(60);
        custom.setLogoTextMerchantTextColor(R.color.visanet_button_pay);
        custom.setLogoTextMerchantBackground(R.color.visanet_ambar);
        custom.setInputCustom(true);
        custom.setInputLabel(false);
        custom.setInputDrawableLeft(false);
        custom.setInputSize(18f);
        custom.setInputDateCombo(true);
        custom.setButtonColorMerchant(R.color.visanet_ambar_border);
        VisaNetAuthorizationActivity screen = open(params("522591303"), custom);
        // scaledDensity converts the sp sizes set on the custom object into the pixel sizes
        // getTextSize returns; with a scaledDensity of 2, 18 sp reads as 36 px.
        float scaled = screen.getResources().getDisplayMetrics().scaledDensity;
        int color = screen.getColor(R.color.visanet_button_pay);

        // Full logo text: three lines sized 20/30/20, the height in dp, the colours.
        assertFalse(shown(screen, R.id.row_logo));
        assertTrue(shown(screen, R.id.logo_text_full));
        View full = screen.findViewById(R.id.logo_text_full);
        // The expected height is 60 dp rounded as VisaNetUIHelper.dpToPx rounds it: a density of
        // 1.5 gives 90 pixels.
        assertEquals(Math.round(60 * screen.getResources().getDisplayMetrics().density), full.getLayoutParams().height);
        // The background colour set on the custom object is read back from the block's
        // GradientDrawable.
        assertEquals(screen.getColor(R.color.visanet_ambar), ((GradientDrawable) full.getBackground()).getColor().getDefaultColor());
        int[] lines = {R.id.logo_text_full_1, R.id.logo_text_full_2, R.id.logo_text_full_3};
        // Only the middle line takes the size set on the custom object (30); the first and third
        // lines stay at 20.
        float[] sizes = {20, 30, 20};
        for (int i = 0; i < lines.length; i++) {
            TextView line = screen.findViewById(lines[i]);
            assertFalse(line.getText().toString().isEmpty());
            // The 0.01 tolerance absorbs float rounding in the size-times-density product.
            assertEquals(sizes[i] * scaled, line.getTextSize(), 0.01f);
            assertEquals(color, line.getCurrentTextColor());
        }
        // Labels hidden, left icons off (the CVV keeps its info icon), input size, pickers, button colour.
        assertFalse(shown(screen, R.id.row_label_card));
        assertFalse(shown(screen, R.id.row_label_date_cvv));
        TextView month = screen.findViewById(R.id.date_mm);
        TextView cvv = screen.findViewById(R.id.cvv);
        // Index 0 of getCompoundDrawables is the left drawable and index 2 the right one.
        assertNull(month.getCompoundDrawables()[0]);
        assertNull(cvv.getCompoundDrawables()[0]);
        assertTrue(cvv.getCompoundDrawables()[2] != null);
        assertEquals(18f * scaled, ((TextView) screen.findViewById(R.id.card)).getTextSize(), 0.01f);
        // With the date combo on, the single MM/YY field is hidden and separate month and year
        // fields take its place.
        assertFalse(shown(screen, R.id.date));
        assertTrue(shown(screen, R.id.date_mm) && shown(screen, R.id.date_yy));
        // The merchant button colour is read back from the pay button's GradientDrawable
        // background.
        assertEquals(screen.getColor(R.color.visanet_ambar_border),
                ((GradientDrawable) screen.findViewById(R.id.pay).getBackground()).getColor().getDefaultColor());

        ((TextView) screen.findViewById(R.id.card)).setText("4111111111111111");
        // Month 12 and year 27 are chosen from the popups each picker opens on click, so nothing
        // is typed into the date.
        month.performClick();
        pickFromPopup("12");
        screen.findViewById(R.id.date_yy).performClick();
        pickFromPopup("27");
        cvv.setText("123");
        screen.findViewById(R.id.pay).performClick();
        waitForResult(screen);

        assertEquals(Activity.RESULT_OK, host.resultCode);
        // The card in the success JSON keeps the first six and last four digits, with the middle
        // six shown as asterisks.
        assertTrue(host.data.getStringExtra("keySuccess").contains("\"card\":\"411111******1111\""));
    }

    @Test
    public void rightInfoIconsOpenTheirDialogsAndOkClosesThem() throws Exception {
        // Three maps open three screens: a plain card merchant, a fixed monthly recurrence, and
        // the same recurrence with type fixedinitial.
        Map<String, Object> tokenizing = params("341198212");
        Map<String, Object> fixed = params("341198214");
        fixed.put(VisaNet.VISANET_RECURRENCE, true);
        fixed.put(VisaNet.VISANET_RECURRENCE_TYPE, "fixed");
        fixed.put(VisaNet.VISANET_RECURRENCE_FREQUENCY, "monthly");
        fixed.put(VisaNet.VISANET_RECURRENCE_AMOUNT, 12.50);
        fixed.put(VisaNet.VISANET_RECURRENCE_MAX_AMOUNT, 100.0);
        // A copy, so changing its type leaves the fixed map of the second screen unchanged.
        Map<String, Object> fixedInitial = new HashMap<>(fixed);
        fixedInitial.put(VisaNet.VISANET_RECURRENCE_TYPE, "fixedinitial");

        // Each field entry is {field id, title string or 0, message string}; a 0 title means the
        // dialog title is not compared.
        Object[][] screens = {
                {tokenizing, new int[][]{{R.id.cvv, 0, R.string.visa_cvv_info}, {R.id.remember, R.string.title_remember_description, R.string.remember_description}}},
                {fixed, new int[][]{{R.id.amount_limit, 0, R.string.visanet_amount_limit}, {R.id.recurrence_amount, R.string.title_recurrence_amount, R.string.msg_recurrence_amount}}},
                {fixedInitial, new int[][]{{R.id.fixed_initial_amount, 0, R.string.visanet_initial_amount}, {R.id.fixed_initial_recurrence_amount, 0, R.string.visanet_initial_recurrence_amount}}},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            VisaNetAuthorizationActivity screen = open((Map<String, Object>) s[0], null);
            for (int[] field : (int[][]) s[1]) {
                String name = screen.getResources().getResourceEntryName(field[0]);
                TextView input = screen.findViewById(field[0]);
                // Waiting for layout matters: at width 0 the touch x below would be -1, outside
                // the field.
                waitFor(name + " laid out", () -> input.isShown() && input.getWidth() > 0);
                long now = SystemClock.uptimeMillis();
                // An ACTION_UP one pixel inside the right edge, at mid-height, falls within the
                // right compound padding, the area in which a tap counts as a tap on the right
                // icon.
                input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, input.getWidth() - 1, input.getHeight() / 2f, 0));

                // The tap is expected to open a dialog, so the most recently shown dialog is the
                // one to check.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(name, dialog.isShowing());
                assertEquals(name, screen.getString(field[2]), text(dialog, android.R.id.message));
                if (field[1] != 0) {
                    assertEquals(name, screen.getString(field[1]), text(dialog, androidx.appcompat.R.id.alertTitle));
                }
                // The CVV dialog is checked for the literal title "CVV" and for the cvv_info
                // picture somewhere in its window.
                if (field[0] == R.id.cvv) {
                    assertEquals("CVV", text(dialog, androidx.appcompat.R.id.alertTitle));
                    assertTrue("CVV picture", showsPicture(dialog.getWindow().getDecorView(), R.drawable.cvv_info));
                }
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper lets the dismissal run before isShowing is checked.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertFalse(name, dialog.isShowing());
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for an ImageView whose drawable was created from the
     * given resource id, the id that shadowOf reports for it.
     */
    private static boolean showsPicture(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i), drawable)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void closeTextEndsTheScreenAndBackIsIgnoredWhilePaying() throws Exception {
        VisaNetAuthorizationActivity screen = open(params("522591303"), new VisaNetViewAuthorizationCustom());
        // Closing without paying gives the host RESULT_CANCELED under the same request code the
        // screen was started with.
        screen.findViewById(R.id.txt_close).performClick();
        waitForResult(screen);
        assertEquals(58937, host.requestCode);
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);

        // A second screen: the payment is started, and back is pressed while it runs.
        VisaNetAuthorizationActivity paying = open(params("522591303"), new VisaNetViewAuthorizationCustom());
        ((TextView) paying.findViewById(R.id.card)).setText("4111111111111111");
        ((TextView) paying.findViewById(R.id.date)).setText("1227");
        paying.findViewById(R.id.pay).performClick();
        assertTrue(shown(paying, R.id.loading_view));
        // Back is pressed while the loading view shows; the screen must not start finishing, and
        // the payment still ends with RESULT_OK.
        paying.onBackPressed();
        assertFalse(paying.isFinishing());
        waitForResult(paying);
        assertEquals(Activity.RESULT_OK, host.resultCode);
    }
}
