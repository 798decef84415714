/*
 * Runs a checkout screen that collects card or cash-payment details, checks them locally and hands
 * them to VisaNetAuthorizationActivityPresenter, which answers through the View methods this class
 * implements. The static startVisaNet methods put the amount and an optional customisation object
 * in the intent. onActivityCreated builds the presenter from them, onFindViews binds views and
 * listeners, and onActivityReady and configurationViewMerchant then shape the form from the
 * merchant record and the static VisaNet settings. A pay click runs validation and
 * actionCreateTransaction; a transaction flagged as MPI passes through the Cardinal SDK init, BIN,
 * check and optional validate steps before actionAuthorization, and other transactions go straight
 * to it. Listeners share mutable fields such as the selected saved card, currencyConversion,
 * binQuerySucceeded and maxAmount, and results return to the caller as a "keySuccess" or
 * "keyError" extra through setResult.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.PagoEfectivoResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.RetrieveListResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.temp.CurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.model.temp.CurrencyConversionResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetAuthorizationActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetAutoCompleteInputField;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetDialogBuilder;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetCustomOnTouchListener;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetDateCardFormatWatcher;

public class VisaNetAuthorizationActivity extends VisaNetBaseActivity
        implements VisaNetAuthorizationActivityPresenter.View {

    private static final String TAG = "VisaNetAuthorizationAct";
    /**
     * Created in onActivityCreated. onFindViews, onActivityReady and every listener call it
     * without a null check, so it must exist before any of them runs; onDestroy cancels it.
     */
    private VisaNetAuthorizationActivityPresenter presenter;

    /**
     * Fetched at the end of onFindViews and passed, with a value of 200, to every showError(true,
     * ...) call and to errorVibrate, so it has to be set before the first failed validation or
     * card-number check.
     */
    Vibrator vibrator;

    //labels
    TextView labelCard;
    TextView labelDate;
    TextView labelCVV;
    TextView labelName;
    TextView labelLastName;
    TextView labelEmail;
    TextView labelPhone;
    TextView labelInstallments;
    TextView labelCountry;
    TextView labelPaySuscribe;
    /**
     * Declared as a VisaNetInputField rather than a TextView, but the only thing done with it here
     * is setting its text in refreshViewLanguage.
     */
    VisaNetInputField labelPayNow;

    //inputs
    VisaNetInputField cardInput;
    /**
     * The date can be entered in two ways. dateInput holds the compound "MM/YY" text and carries
     * the format watcher; when the custom object asks for a date combo, it is hidden and the
     * popup-filled dateInputMM and dateInputYY are shown instead, and the pay click joins those
     * two with "/".
     */
    VisaNetInputField dateInputMM; //dateMM
    VisaNetInputField dateInputYY; //dateYY
    VisaNetInputField dateInput; //compoundDate

    VisaNetInputField cvvInput;

    VisaNetInputField nameInput;
    VisaNetInputField lastNameInput;
    VisaNetInputField emailInput;
    VisaNetInputField emailPagoEfectivoInput;
    VisaNetInputField installmentInput;
    VisaNetInputField phoneInput;
    VisaNetInputField recurrenceAmountInput;
    VisaNetInputField frequencyInput;

    VisaNetAutoCompleteInputField countryInput;
    VisaNetInputField cityInput;
    /**
     * Its enable flag also serves as the "remember this card" checkbox. onClickInfoRemember flips
     * it; while it is on, validation demands a CVV even when the merchant does not require one,
     * and the pay click sends its text as the card alias on the new-card path.
     */
    VisaNetInputField rememberInput;

    //buttons
    Button payButton;
    Button payPagoefectivoButton;

    Button addCard;

    //logo
    ImageView logo;
    //logo text
    LinearLayout logoTextFull;
    TextView logoTextFull1;
    TextView logoTextFull2;
    TextView logoTextFull3;

    TextView logoText;

    //languages

    TextView txtEsp;
    TextView txtEng;
    TextView txtClose;

    //rows
    TableRow rowLogo;
    TableRow rowLabelCard;
    TableRow rowCard;
    TableRow rowLabelDateCVV;
    TableRow rowDateCVV;
    TableRow rowLabelNameLastname;
    TableRow rowNameLastname;
    TableRow rowLabelEmail;
    TableRow rowEmail;
    TableRow rowLabelInstallments;
    TableRow rowInstallments;
    TableRow rowLabelCountry;
    TableRow rowCountry;
    TableRow rowRemember;
    TableRow rowMultimarcaOn;
    TableRow rowMultimarcaOff;

    TableRow row_payment_method;
    TableLayout layout_form_payment_basic;
    TableLayout layout_form_payment_pagoefectivo;

    RadioButton rb_payment_method_card;
    RadioButton rb_payment_method_cash;

    TextView label_payment_method;
    TextView label_pe_question_form2;
    TextView label_pe_text2_form2;
    TextView label_pe_text3_form2;
    TextView label_pe_text4_form2;
    TextView label_pe_email_form2;

    //tokenization
    TableLayout formTokenization;
    TableRow rowTokenization;
    TableRow rowCardTokenization1;
    TableRow rowCardTokenization2;
    TableRow rowCardTokenization3;

    TableRow rowCardCVV1;
    TableRow rowCardCVV2;
    TableRow rowCardCVV3;

    RadioButton cardRadio1;
    RadioButton cardRadio2;
    RadioButton cardRadio3;

    ImageView cardTrash1;
    ImageView cardTrash2;
    ImageView cardTrash3;

    ImageView cardLogo1;
    ImageView cardLogo2;
    ImageView cardLogo3;

    TextView cardNumber1;
    TextView cardNumber2;
    TextView cardNumber3;

    VisaNetInputField cvvInput1;
    VisaNetInputField cvvInput2;
    VisaNetInputField cvvInput3;

    TableRow rowLabelPhone;
    TableRow rowPhone;
    TableRow rowFixed;
    TableRow rowPayLimit;
    TableRow rowFixedInitial1;
    TableRow rowFixedInitial2;
    TableRow rowLabelPay;

    /**
     * Follows the same enable-as-checkbox pattern as rememberInput: while it is disabled,
     * validation skips it and the pay click uses the configured recurrence limit instead of its
     * text.
     */
    VisaNetInputField amountLimitInput;
    VisaNetInputField fixedInitialAmountInput;
    VisaNetInputField fixedInitialRecurrenceAmountInput;
    VisaNetInputField frequencyChargeInput;

    //fintrax
    TableRow rowFintrax;

    RadioButton rbFintraxBuy1;
    RadioButton rbFintraxBuy2;

    RelativeLayout fintraxBuy1;
    RelativeLayout fintraxBuy2;

    TextView tvFintrax1;
    TextView tvFintrax2;
    TextView tvFintrax3;
    TextView tvFintraxContent2;

    ImageView ivLogoPci;

    ImageView ivBrandVisa;
    ImageView ivBrandMastercard;
    ImageView ivBrandDinersclub;
    ImageView ivBrandAmex;

    ImageView ivBrandPagoefectivoVisa;
    ImageView ivBrandPagoefectivoMastercard;
    ImageView ivBrandPagoefectivoDinersclub;
    ImageView ivBrandPagoefectivoAmex;

    CardRetrieve cardRetrieve;
    /**
     * Recurrence charge limit sent with a recurrent transaction. It stays 0 until
     * configurationViewMerchant copies VisaNet.recurrenceMaxAmount rounded to cents, becomes -1
     * when that setting is -1 or when the enabled limit field is left empty at pay time, and the
     * limit field's prefill is skipped for -1.
     */
    double maxAmount = 0;
    /**
     * The merchant's Spanish and English texts for the pay and subscribe buttons, set in
     * onActivityReady. The language listener finds the current label inside the button text and
     * replaces it with the other language's label, keeping the currency symbol and amount that
     * follow.
     */
    String payButtonEs;
    String payButtonEn;
    String subscribeButtonEs;
    String subscribeButtonEn;

    /**
     * Set true by onQueryBinSuccess and false by both BIN error callbacks. While it is false,
     * reaching a Luhn-valid 16-digit number that starts with 4 sends the combined BIN and
     * currency-conversion query again.
     */
    boolean binQuerySucceeded = false;
    /**
     * Saved cards held by rows 1 to 3, filled by onRetrieveList. cardTokenizationSelected is the
     * card whose radio is checked; when it is null the pay click takes the new-card path, and both
     * adding a card and confirming a deletion set it back to null.
     */
    CardRetrieve cardTokenization1;
    CardRetrieve cardTokenization2;
    CardRetrieve cardTokenization3;
    CardRetrieve cardTokenizationSelected;

    /**
     * Cash-payment expiry hours from the merchant. It is 0 until onActivityReady runs, and
     * refreshViewLanguage only rewrites the expiry text once this is positive, so the "{hours}"
     * placeholder is never filled with 0.
     */
    int hoursPay = 0;

    /**
     * Both are filled in onCurrencyConversionSuccess. The conversion-choice listener marks
     * currencyConversionTemp accepted or declined and assigns it to currencyConversion, which is
     * the value handed to actionAuthorization; it stays null when no conversion offer arrived.
     */
    CurrencyConversion currencyConversion;
    CurrencyConversion currencyConversionTemp;


    /**
     * Opens the screen for a result under request code VisaNet.VISANET_AUTHORIZATION, carrying a
     * customisation object. The caller later reads "keySuccess" (a JSON string) or "keyError" (a
     * message) from the returned intent.
     */
    public static void startVisaNet(final Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {
        Intent intent = buildIntent(activity, amount, custom);
        startActivityForResultWithAnimation(activity, intent, VisaNet.VISANET_AUTHORIZATION);
    }

    /**
     * Same as above without customisation, so getParcelableExtra("custom") later yields null and
     * configurationViewMerchant skips every custom step, including the logo loading that lives
     * inside that branch.
     */
    public static void startVisaNet(final Activity activity, double amount) {
        Intent intent = buildIntent(activity, amount);
        startActivityForResultWithAnimation(activity, intent, VisaNet.VISANET_AUTHORIZATION);
    }

    /**
     * The intent is built from fragment.getActivity(), which returns null for a detached fragment
     * and would make the Intent constructor fail, so the fragment must be attached when this is
     * called.
     */
    public static void startVisaNet(final Fragment fragment, double amount) {
        Intent intent = buildIntent(fragment.getActivity(), amount);
        startActivityForResultWithAnimation(fragment, intent, VisaNet.VISANET_AUTHORIZATION);
    }

    /**
     * The extra keys "amount" and "custom" must match the reads in onActivityCreated; the custom
     * object travels as a Parcelable and is cast back on arrival.
     */
    @NonNull
    private static Intent buildIntent(final Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {
        Intent intent = new Intent(activity, VisaNetAuthorizationActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("custom", custom);
        return intent;
    }

    /**
     * Only the amount is stored; leaving out "custom" is what makes the presenter receive a null
     * customisation.
     */
    @NonNull
    private static Intent buildIntent(final Activity activity, double amount) {
        Intent intent = new Intent(activity, VisaNetAuthorizationActivity.class);
        intent.putExtra("amount", amount);
        return intent;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_visanet_authorization;
    }

    /**
     * Creates the presenter before anything else touches it, passes it the amount (0.0 when the
     * extra is missing) and the possibly null custom object, then starts Cardinal setup so
     * presenter.getCardinal() is ready for onCardinalInit and onCardinalCheck.
     */
    @Override
    public void onActivityCreated() {
        presenter = new VisaNetAuthorizationActivityPresenter(this);
        presenter.setAmount(getIntent().getDoubleExtra("amount", 0d));
        presenter.setCustom((VisaNetViewAuthorizationCustom) getIntent().getParcelableExtra("custom"));

        presenter.initCardinal(this);
    }

    /**
     * Writes to nameInput, payButton and the cash-form label, so the views must already be bound.
     * The button starts with the Spanish label to match the Spanish default applied in
     * onFindViews.
     */
    @Override
    public void onActivityReady(Merchant merchant) {
        payButtonEs = merchant.getPayButtonEs();
        payButtonEn = merchant.getPayButtonEn();
        subscribeButtonEs = merchant.getSubscribeButtonEs();
        subscribeButtonEn = merchant.getSubscribeButtonEn();
        presenter.setMerchant(merchant);
        presenter.validateAmount();

        // The subscribe label is used only when both the merchant flag and VisaNet.recurrence are
        // on. Otherwise the pay label is followed by the symbol and amount when VisaNet.showAmount
        // is set; with Locale.US grouping, an amount of 1234.5 and symbol "S/" give "<pay label>
        // S/ 1,234.50".
        String value = "";
        if (merchant.getRecurrencyEnabled() && VisaNet.recurrence) {
            value = subscribeButtonEs;
        } else {
            String simbolo = merchant.getCurrencySymbol();
            if (VisaNet.showAmount) {
                value = String.format(Locale.US, "%s %s %,.2f", payButtonEs, simbolo, presenter.getAmount());
            } else {
                value = String.format(Locale.US, "%s", payButtonEs);
            }
        }

        // Prefills buyer data from the static VisaNet register fields; the pay click falls back to
        // the same static values whenever these fields are hidden.
        nameInput.setText(VisaNet.registerName);
        lastNameInput.setText(VisaNet.registerLastname);
        emailInput.setText(VisaNet.registerEmail);

        // Both buttons always carry the same text; every later change, including the language
        // switch and the conversion choice, writes both.
        payButton.setText(value);
        payPagoefectivoButton.setText(value);

        presenter.customView();

        hoursPay = merchant.getCashPaymentExpirationHours();
        // The "{hours}" placeholder in the resource text is replaced by the number, so 24 turns
        // "{hours}" into "24". hoursPay is kept so refreshViewLanguage can repeat this after a
        // language switch.
        String pe_msg = getString(R.string.form_pagoefectivo_text2).replace("{hours}", hoursPay+"");
        label_pe_text2_form2.setText(pe_msg);
    }

    /**
     * Binds every view, wires all listeners, fills the country suggestions and applies Spanish as
     * the starting language. It calls presenter.changeLanguage, so onActivityCreated must have
     * built the presenter first.
     */
    @Override
    public void onFindViews() {

        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);
        logoTextFull = findViewById(R.id.logo_text_full);
        logoTextFull1 = (TextView) findViewById(R.id.logo_text_full_1);
        logoTextFull2 = (TextView) findViewById(R.id.logo_text_full_2);
        logoTextFull3 = (TextView) findViewById(R.id.logo_text_full_3);

        txtEsp = (TextView) findViewById(R.id.txt_esp);
        txtEng = (TextView) findViewById(R.id.txt_eng);
        txtClose = (TextView) findViewById(R.id.txt_close);

        rowLogo = findViewById(R.id.row_logo);

        rowLabelCard = findViewById(R.id.row_label_card);
        rowCard = findViewById(R.id.row_card);

        rowLabelDateCVV = findViewById(R.id.row_label_date_cvv);
        rowDateCVV = findViewById(R.id.row_date_cvv);

        rowLabelNameLastname = findViewById(R.id.row_label_name_lastname);
        rowNameLastname = findViewById(R.id.row_name_lastname);

        rowLabelEmail = findViewById(R.id.row_label_email);
        rowEmail = findViewById(R.id.row_email);

        rowLabelInstallments = findViewById(R.id.row_label_installments);
        rowInstallments = findViewById(R.id.row_installments);

        rowLabelCountry = findViewById(R.id.row_label_country);
        rowCountry = findViewById(R.id.row_country);

        rowRemember = findViewById(R.id.row_remember);

        rowTokenization = findViewById(R.id.row_tokenization1);

        rowPhone = findViewById(R.id.row_phone);
        rowLabelPhone = findViewById(R.id.row_label_phone);

        rowFixed = findViewById(R.id.row_fixed);
        rowPayLimit = findViewById(R.id.row_pay_limit);
        rowFixedInitial1 = findViewById(R.id.row_fixed_initial_1);
        rowFixedInitial2 = findViewById(R.id.row_fixed_initial_2);

        rowLabelPay = findViewById(R.id.row_label_pay);

        rowMultimarcaOn = findViewById(R.id.row_multimarca_on);
        rowMultimarcaOff = (TableRow) findViewById(R.id.row_multimarca_off);

        rowFintrax = findViewById(R.id.row_fintrax);
        fintraxBuy1 = findViewById(R.id.fintrax_buy1);
        fintraxBuy2 = findViewById(R.id.fintrax_buy2);
        tvFintrax1 = (TextView) findViewById(R.id.tv_fintrax1);
        tvFintrax2 = (TextView) findViewById(R.id.tv_fintrax2);
        tvFintrax3 = (TextView) findViewById(R.id.tv_fintrax3);
        tvFintraxContent2 = (TextView) findViewById(R.id.tv_fintrax_content2);

        row_payment_method = findViewById(R.id.row_payment_method);
        layout_form_payment_basic = findViewById(R.id.layout_form_payment_basic);
        layout_form_payment_pagoefectivo = findViewById(R.id.layout_form_payment_pagoefectivo);
        rb_payment_method_card = findViewById(R.id.rb_payment_method_card);
        rb_payment_method_cash = findViewById(R.id.rb_payment_method_cash);
        label_payment_method = (TextView) findViewById(R.id.label_payment_method);
        label_pe_question_form2 = (TextView) findViewById(R.id.label_pe_question_form2);
        label_pe_text2_form2 = (TextView) findViewById(R.id.label_pe_text2_form2);
        label_pe_text3_form2 = (TextView) findViewById(R.id.label_pe_text3_form2);
        label_pe_text4_form2 = (TextView) findViewById(R.id.label_pe_text4_form2);
        label_pe_email_form2 = (TextView) findViewById(R.id.label_pe_email_form2);

        // Payment-method chooser, visible only when the merchant allows cash. Each radio inverts
        // its own checked state, then the chooser row is hidden and only the matching form is
        // shown.
        rb_payment_method_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rb_payment_method_card.isChecked()){
                    rb_payment_method_card.setChecked(false);
                }else { rb_payment_method_card.setChecked(true); }

                row_payment_method.setVisibility(View.GONE);
                layout_form_payment_basic.setVisibility(View.VISIBLE);
                layout_form_payment_pagoefectivo.setVisibility(View.GONE);

            }
        });

        rb_payment_method_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(rb_payment_method_cash.isChecked()){
                    rb_payment_method_cash.setChecked(false);
                }else { rb_payment_method_cash.setChecked(true); }

                row_payment_method.setVisibility(View.GONE);
                layout_form_payment_pagoefectivo.setVisibility(View.VISIBLE);
                layout_form_payment_basic.setVisibility(View.GONE);

            }
        });

        formTokenization = (TableLayout) findViewById(R.id.form_tokenization);

        rowCardTokenization1 = findViewById(R.id.row_card_tokenization1);
        rowCardTokenization2 = findViewById(R.id.row_card_tokenization2);
        rowCardTokenization3 = findViewById(R.id.row_card_tokenization3);

        rowCardCVV1 = findViewById(R.id.row_card_cvv1);
        rowCardCVV2 = findViewById(R.id.row_card_cvv2);
        rowCardCVV3 = findViewById(R.id.row_card_cvv3);

        cvvInput1 = (VisaNetInputField) findViewById(R.id.cvv_1);
        cvvInput2 = (VisaNetInputField) findViewById(R.id.cvv_2);
        cvvInput3 = (VisaNetInputField) findViewById(R.id.cvv_3);

        labelCard = (TextView) findViewById(R.id.label_card);
        labelDate = (TextView) findViewById(R.id.label_date);
        labelCVV = (TextView) findViewById(R.id.label_cvv);
        labelName = (TextView) findViewById(R.id.label_name);
        labelLastName = (TextView) findViewById(R.id.label_last_name);
        labelEmail = (TextView) findViewById(R.id.label_email);
        labelPhone = (TextView) findViewById(R.id.label_phone);
        labelInstallments = (TextView) findViewById(R.id.label_installments);
        labelCountry = (TextView) findViewById(R.id.label_country);
        labelPayNow = (VisaNetInputField) findViewById(R.id.label_pay_now);
        labelPaySuscribe = (TextView) findViewById(R.id.txt_label_pay);

        cardInput = (VisaNetInputField) findViewById(R.id.card);
        rememberInput = (VisaNetInputField) findViewById(R.id.remember);
        amountLimitInput = (VisaNetInputField) findViewById(R.id.amount_limit);

        payButton = (Button) findViewById(R.id.pay);
        payPagoefectivoButton = (Button) findViewById(R.id.btn_pagoefectivo_buy);

        dateInput = (VisaNetInputField) findViewById(R.id.date);

        dateInputMM = (VisaNetInputField) findViewById(R.id.date_mm);
        dateInputYY = (VisaNetInputField) findViewById(R.id.date_yy);

        cvvInput = (VisaNetInputField) findViewById(R.id.cvv);

        nameInput = (VisaNetInputField) findViewById(R.id.name);
        lastNameInput = (VisaNetInputField) findViewById(R.id.last_name);

        emailInput = (VisaNetInputField) findViewById(R.id.email);
        emailPagoEfectivoInput = (VisaNetInputField) findViewById(R.id.email_pago_efectivo);
        installmentInput = (VisaNetInputField) findViewById(R.id.installment);
        countryInput = (VisaNetAutoCompleteInputField) findViewById(R.id.country);

        cityInput = (VisaNetInputField) findViewById(R.id.city);

        frequencyInput = (VisaNetInputField) findViewById(R.id.frequency);
        frequencyChargeInput = (VisaNetInputField) findViewById(R.id.frequency_charge);


        recurrenceAmountInput = (VisaNetInputField) findViewById(R.id.recurrence_amount);

        phoneInput = (VisaNetInputField) findViewById(R.id.phone);

        fixedInitialAmountInput = (VisaNetInputField) findViewById(R.id.fixed_initial_amount);
        fixedInitialRecurrenceAmountInput = (VisaNetInputField) findViewById(R.id.fixed_initial_recurrence_amount);

        addCard = (Button) findViewById(R.id.add_card);

        cardRadio1 = (RadioButton) findViewById(R.id.card_radio1);
        cardRadio2 = (RadioButton) findViewById(R.id.card_radio2);
        cardRadio3 = (RadioButton) findViewById(R.id.card_radio3);
        // One listener serves all three saved-card radios and tells them apart by view id; it
        // unchecks the other two radios itself.
        cardRadio1.setOnClickListener(onClickRadioListener);
        cardRadio2.setOnClickListener(onClickRadioListener);
        cardRadio3.setOnClickListener(onClickRadioListener);

        cardTrash1 = (ImageView) findViewById(R.id.card_trash1);
        cardTrash2 = (ImageView) findViewById(R.id.card_trash2);
        cardTrash3 = (ImageView) findViewById(R.id.card_trash3);
        // The three trash icons share one listener, which only acts for the row whose radio is
        // checked.
        cardTrash1.setOnClickListener(onClickTrashListener);
        cardTrash2.setOnClickListener(onClickTrashListener);
        cardTrash3.setOnClickListener(onClickTrashListener);

        cardLogo1 = (ImageView) findViewById(R.id.card_logo1);
        cardLogo2 = (ImageView) findViewById(R.id.card_logo2);
        cardLogo3 = (ImageView) findViewById(R.id.card_logo3);

        cardNumber1 = (TextView) findViewById(R.id.card_number1);
        cardNumber2 = (TextView) findViewById(R.id.card_number2);
        cardNumber3 = (TextView) findViewById(R.id.card_number3);

        rbFintraxBuy1 = (RadioButton) findViewById(R.id.rb_fintrax_buy1);
        rbFintraxBuy2 = (RadioButton) findViewById(R.id.rb_fintrax_buy2);

        ivLogoPci = (ImageView) findViewById(R.id.iv_logo_pci);

        ivBrandVisa = (ImageView) findViewById(R.id.iv_brand_visa);
        ivBrandMastercard = (ImageView) findViewById(R.id.iv_brand_mastercard);
        ivBrandDinersclub = (ImageView) findViewById(R.id.iv_brand_dinersclub);
        ivBrandAmex = (ImageView) findViewById(R.id.iv_brand_amex);

        ivBrandPagoefectivoVisa = (ImageView) findViewById(R.id.iv_brand_pagoefectivo_visa);
        ivBrandPagoefectivoMastercard = (ImageView) findViewById(R.id.iv_brand_pagoefectivo_mastercard);
        ivBrandPagoefectivoDinersclub = (ImageView) findViewById(R.id.iv_brand_pagoefectivo_dinersclub);
        ivBrandPagoefectivoAmex = (ImageView) findViewById(R.id.iv_brand_pagoefectivo_amex);


        fintraxBuy1.setOnClickListener(onClickRadioFintraxListener);
        fintraxBuy2.setOnClickListener(onClickRadioFintraxListener);

        // Only the compound date field gets the format watcher; the month and year fields are
        // filled from popup menus instead.
        dateInput.addTextChangedListener(new VisaNetDateCardFormatWatcher());

        payButton.setOnClickListener(onClickPayListener);
        payPagoefectivoButton.setOnClickListener(onClickPayPagoefectivoListener);
        addCard.setOnClickListener(onClickAddCardListener);

        txtEsp.setOnClickListener(onClickLanguageListener);
        txtEng.setOnClickListener(onClickLanguageListener);

        // Tapping the month or year field opens a popup menu from resources, and the chosen item's
        // title becomes the field text.
        dateInputMM.setOnClickListener(onClickDateInputMM);
        dateInputYY.setOnClickListener(onClickDateInputYY);
        // The same watcher guards both name fields, trimming characters from the end until
        // isValidName accepts the text.
        nameInput.addTextChangedListener(onChangeNameInputText);
        lastNameInput.addTextChangedListener(onChangeNameInputText);
        cardInput.addTextChangedListener(onChangeCardInputText);
        // Each CVV field routes taps on its drawable icons to onClickCvvInfo, whose right-side
        // handler opens the CVV help dialog and whose left-side handler does nothing.
        cvvInput.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput, onClickCvvInfo));
        cvvInput1.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput1, onClickCvvInfo));
        cvvInput2.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput2, onClickCvvInfo));
        cvvInput3.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput3, onClickCvvInfo));

        // The two initial-amount fields only react to their right icon, each opening its own
        // explanation dialog.
        fixedInitialAmountInput.setOnTouchListener(new VisaNetCustomOnTouchListener(fixedInitialAmountInput, onClickInitialAmountInfo));
        fixedInitialRecurrenceAmountInput.setOnTouchListener(new VisaNetCustomOnTouchListener(fixedInitialRecurrenceAmountInput, onClickInitialRecurrenceAmountInfo));

        // Left-icon taps toggle the remember state and right-icon taps explain it. It starts
        // disabled, so no alias is sent and the CVV stays optional unless the merchant requires
        // it.
        rememberInput.setOnTouchListener(new VisaNetCustomOnTouchListener(rememberInput, onClickInfoRemember));
        rememberInput.enable(false);

        // Same toggle for the recurrence limit; starting disabled means validation ignores the
        // field until the user turns it on.
        amountLimitInput.setOnTouchListener(new VisaNetCustomOnTouchListener(amountLimitInput, onClickInfoMaxAmount));
        amountLimitInput.enable(false);

        recurrenceAmountInput.setOnTouchListener(new VisaNetCustomOnTouchListener(recurrenceAmountInput, onClickRecurrenceAmountInfo));

        // Language setup comes last, after every label view is bound, because refreshViewLanguage
        // writes to all of them.
        autocompleteCountry();
        presenter.changeLanguage(VisaNetViewAuthorizationCustom.VisaNetLanguage.SPANISH);
        txtEsp.setTypeface(txtEsp.getTypeface(), Typeface.BOLD);
        refreshViewLanguage();

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must be set before the first field error, since every showError(true, ...) call receives
        // it.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


    }

    /**
     * Suggestions come from R.array.array_country; a threshold of 1 lists matches as soon as one
     * character is typed.
     */
    private void autocompleteCountry() {
        String[] countryArray = getResources().getStringArray(R.array.array_country);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryArray);
        countryInput.setAdapter(adapter);
        countryInput.setThreshold(1);
    }

    /**
     * Re-reads every label, hint and cash-form text from resources, and every caller runs it
     * straight after presenter.changeLanguage. The pay button text is left alone here; the
     * language listener rewrites it separately.
     */
    private void refreshViewLanguage() {
        txtClose.setText(getString(R.string.cancel));
        labelCard.setText(getString(R.string.visanet_hint_card));
        labelDate.setText(getString(R.string.visanet_hint_date));
        labelCVV.setText(getString(R.string.visanet_hint_cvv));
        labelName.setText(getString(R.string.visanet_hint_name));
        labelLastName.setText(getString(R.string.visanet_hint_last_name));
        labelEmail.setText(getString(R.string.visanet_hint_email));
        labelPhone.setText(getString(R.string.visanet_hint_phone));
        labelInstallments.setText(getString(R.string.visanet_hint_installments));
        labelCountry.setText(getString(R.string.visanet_label_country));
        labelPayNow.setText(getString(R.string.visanet_hint_pay_now));
        labelPaySuscribe.setText(getString(R.string.suscribe_to));

        tvFintraxContent2.setText(getString(R.string.fintrax_content2));

        cardInput.setHint(R.string.visanet_hint_card);
        dateInput.setHint(R.string.visanet_hint_mmyy);
        dateInputYY.setHint(R.string.visanet_hint_yy);
        cvvInput.setHint(R.string.visanet_hint_cvv);
        nameInput.setHint(R.string.visanet_hint_name);
        lastNameInput.setHint(R.string.visanet_hint_last_name);
        emailInput.setHint(R.string.visanet_hint_email);
        phoneInput.setHint(R.string.visanet_hint_phone);
        // Only a visible installment field is translated. Its "Cuotas" or "Installments" becomes the
        // chosen language's word, so "3 Cuotas" becomes "3 Installments" in English. The
        // no-installment texts are replaced by the one-installment string of the new language.
        if (installmentInput.getVisibility() == View.VISIBLE) {
            if (!installmentInput.getText().toString().equals("Sin Cuotas") &&
                    !installmentInput.getText().toString().equals("No Installments")) {

                String installmentText = installmentInput.getText().toString();
                if (installmentText.contains("Cuotas")) {
                    installmentText = installmentText.replace("Cuotas", getString(R.string.visa_menu_installment));
                } else if (installmentText.contains("Installments")) {
                    installmentText = installmentText.replace("Installments", getString(R.string.visa_menu_installment));
                }

                installmentInput.setText(installmentText);
            } else {
                installmentInput.setText(R.string.visa_menu_one_installment);
            }
        }

        // While enabled, the remember field shows the "Alias" hint and the limit field shows the
        // amount, so their default hints are only restored when disabled.
        if (!rememberInput.isEnable()) {
            rememberInput.setHint(R.string.visanet_hint_remember);
        }

        if (!amountLimitInput.isEnable()) {
            amountLimitInput.setHint(R.string.visanet_hint_amount_limit);
        }

        countryInput.setHint(R.string.visanet_hint_country);
        cityInput.setHint(R.string.visanet_hint_city);
        addCard.setText(R.string.visanet_text_new_card);

        // The frequency hints follow VisaNet.frequency; a value matching none of these four leaves
        // the existing hints untouched.
        if (VisaNet.frequency == VisaNet.RecurrenceFrequency.MONTHLY) {
            frequencyInput.setHint(getString(R.string.visanet_frequency_monthly));
            frequencyChargeInput.setHint(getString(R.string.visanet_hint_monthly_charge));

        }

        if (VisaNet.frequency == VisaNet.RecurrenceFrequency.QUARTERLY) {
            frequencyInput.setHint(getString(R.string.visanet_frequency_quaterly));
            frequencyChargeInput.setHint(getString(R.string.visanet_hint_quarterly_charge));
        }

        if (VisaNet.frequency == VisaNet.RecurrenceFrequency.BIANNUAL) {
            frequencyInput.setHint(getString(R.string.visanet_frequency_biannual));
            frequencyChargeInput.setHint(getString(R.string.visanet_hint_biannual_charge));
        }

        if (VisaNet.frequency == VisaNet.RecurrenceFrequency.ANNUAL) {
            frequencyInput.setHint(getString(R.string.visanet_frequency_annual));
            frequencyChargeInput.setHint(getString(R.string.visanet_hint_annual_charge));

        }

        rb_payment_method_card.setText(getString(R.string.pe_tarjeta_cd));
        rb_payment_method_cash.setText(getString(R.string.pe_transferencia));

        label_payment_method.setText(getString(R.string.visanet_label_payment_method));
        label_pe_question_form2.setText(getString(R.string.form_pagoefectivo_text1));

        // Html.fromHtml takes FROM_HTML_MODE_LEGACY from API 24 onward and the one-argument form
        // on older versions; the parsed markup is applied as styled text.
        Spanned spanned = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(getResources().getString(R.string.form_pagoefectivo_text3), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(getResources().getString(R.string.form_pagoefectivo_text3));
        }
        label_pe_text3_form2.setText(spanned);

        Spanned spanned2 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned2 = Html.fromHtml(getResources().getString(R.string.form_pagoefectivo_text4), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned2 = Html.fromHtml(getResources().getString(R.string.form_pagoefectivo_text4));
        }
        label_pe_text4_form2.setText(spanned2);
        label_pe_email_form2.setText(getString(R.string.label_pe_email));
        emailPagoEfectivoInput.setHint(R.string.visanet_hint_email);
        // Only once onActivityReady has stored a positive value; before that the label keeps
        // whatever text it already has.
        if(hoursPay > 0){
            String pe_msg = getString(R.string.form_pagoefectivo_text2).replace("{hours}", hoursPay+"");
            label_pe_text2_form2.setText(pe_msg);
        }

    }


    /**
     * Shapes the form from merchant flags, static VisaNet settings and optional custom styling, in
     * a fixed order: payment method, brand icons, recurrence rows, CVV, name and email rows,
     * saved-card mode, then custom styling. The label step near the end copies visibility from
     * rows set earlier, so moving it would change which labels appear.
     */
    private void configurationViewMerchant(Merchant m, VisaNetViewAuthorizationCustom custom) {

        // A null cash-payment flag counts as false. With cash enabled, the card form is hidden
        // until the user picks a method from the chooser.
        Boolean pagoefectivo = (m.getCashPayment()==null)? false : m.getCashPayment();
        if(pagoefectivo){
            row_payment_method.setVisibility(View.VISIBLE);
            layout_form_payment_basic.setVisibility(View.GONE);
        }else{
            row_payment_method.setVisibility(View.GONE);
            layout_form_payment_basic.setVisibility(View.VISIBLE);
        }

        // Multibrand layout. The PCI logo's weight shrinks as brands are added to leave room for
        // icons: one brand gives 10, two give 8, three or more (and zero) give 6. getBrands() must
        // not be null here.
        if (m.getMultimarca()) {
            rowMultimarcaOn.setVisibility(View.VISIBLE);
            rowMultimarcaOff.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivLogoPci.getLayoutParams();

            Log.i(TAG, "merchant: " + m.getBrands().length);
            switch (m.getBrands().length) {
                case 1:
                    params.weight = 10;
                    break;

                case 2:
                    params.weight = 8;
                    break;

                default:
                    params.weight = 6;
                    break;
            }
            ivLogoPci.setLayoutParams(params);

            // The first card-form and cash-form icons are always shown in this mode; the loop then
            // turns on the others whose brand strings match "amex", "dinersclub" or "mastercard"
            // exactly, and ignores any other string.
            ivBrandVisa.setVisibility(View.VISIBLE);
            ivBrandMastercard.setVisibility(View.GONE);
            ivBrandDinersclub.setVisibility(View.GONE);
            ivBrandAmex.setVisibility(View.GONE);

            ivBrandPagoefectivoVisa.setVisibility(View.VISIBLE);
            ivBrandPagoefectivoMastercard.setVisibility(View.GONE);
            ivBrandPagoefectivoDinersclub.setVisibility(View.GONE);
            ivBrandPagoefectivoAmex.setVisibility(View.GONE);


            for (String brand : m.getBrands()) {
                if (brand.equals("amex")) {
                    ivBrandAmex.setVisibility(View.VISIBLE);
                    ivBrandPagoefectivoAmex.setVisibility(View.VISIBLE);
                } else if (brand.equals("dinersclub")) {
                    ivBrandDinersclub.setVisibility(View.VISIBLE);
                    ivBrandPagoefectivoDinersclub.setVisibility(View.VISIBLE);
                } else if (brand.equals("mastercard")) {
                    ivBrandMastercard.setVisibility(View.VISIBLE);
                    ivBrandPagoefectivoMastercard.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without multibrand only the first cash-form icon is shown; the card-form icons sit
            // in rowMultimarcaOn, which is hidden.
            rowMultimarcaOn.setVisibility(View.GONE);
            rowMultimarcaOff.setVisibility(View.VISIBLE);

            ivBrandPagoefectivoVisa.setVisibility(View.VISIBLE);
            ivBrandPagoefectivoMastercard.setVisibility(View.GONE);
            ivBrandPagoefectivoDinersclub.setVisibility(View.GONE);
            ivBrandPagoefectivoAmex.setVisibility(View.GONE);
        }

        // Recurrence needs both the merchant flag and VisaNet.recurrence. Saved cards are hidden
        // and the limit and phone rows are shown, and the button gets the Spanish subscribe text.
        if (m.getRecurrencyEnabled() && VisaNet.recurrence) {
            rowLabelPay.setVisibility(View.VISIBLE);

            payButton.setText(m.getSubscribeButtonEs());
            rowTokenization.setVisibility(View.GONE);

            rowPayLimit.setVisibility(View.VISIBLE);
            rowPhone.setVisibility(View.VISIBLE);
            // Rounds to cents through formatting: 1234.567 becomes "1,234.57", the comma is
            // removed and 1234.57 is parsed. -1 is kept as is; zero or any other negative value
            // leaves maxAmount at its previous value, 0 at first.
            if (VisaNet.recurrenceMaxAmount > 0.0) {
                String tempAmount = String.format(Locale.US, "%,.2f", VisaNet.recurrenceMaxAmount);
                tempAmount = tempAmount.replace(",", "");
                maxAmount = Double.parseDouble(tempAmount);
            } else if (VisaNet.recurrenceMaxAmount == -1.0) {
                maxAmount = -1.0;
            }


            // Call-center recurrences hide the CVV here; the channel check after the recurrence
            // block repeats this for every mode and also covers the RECURRENT channel.
            if (VisaNet.channel == VisaNet.Channel.CALLCENTER) {
                labelCVV.setVisibility(View.GONE);
                cvvInput.setVisibility(View.GONE);
            }
            if (VisaNet.frequency == VisaNet.RecurrenceFrequency.MONTHLY) {
                frequencyInput.setHint(getString(R.string.visanet_frequency_monthly));
                frequencyChargeInput.setHint(getString(R.string.visanet_hint_monthly_charge));

            }

            if (VisaNet.frequency == VisaNet.RecurrenceFrequency.QUARTERLY) {
                frequencyInput.setHint(getString(R.string.visanet_frequency_quaterly));
                frequencyChargeInput.setHint(getString(R.string.visanet_hint_quarterly_charge));
            }

            if (VisaNet.frequency == VisaNet.RecurrenceFrequency.BIANNUAL) {
                frequencyInput.setHint(getString(R.string.visanet_frequency_biannual));
                frequencyChargeInput.setHint(getString(R.string.visanet_hint_biannual_charge));
            }

            if (VisaNet.frequency == VisaNet.RecurrenceFrequency.ANNUAL) {
                frequencyInput.setHint(getString(R.string.visanet_frequency_annual));
                frequencyChargeInput.setHint(getString(R.string.visanet_hint_annual_charge));
            }
            // This decision can be overridden by the name-row check that follows the recurrence
            // block.
            if (m.getShowFirstNameLastNameEnabled()) {
                rowNameLastname.setVisibility(View.VISIBLE);
            } else {
                rowNameLastname.setVisibility(View.GONE);
            }

            // FIXED shows one read-only amount row: symbol "S/" and 50 give "S/ 50.00", while an
            // amount of 0 or less leaves just "S/ ". FIXED_INITIAL shows the initial and recurring
            // amounts, each blank when not positive. VARIABLE_INITIAL shows only the initial
            // amount and formats it even when it is 0, as "0.00".
            if (VisaNet.recurrenceType == VisaNet.RecurrenceType.FIXED) {
                String recurrenceAmount = "";
                if (VisaNet.recurrenceAmount > 0.0) {
                    recurrenceAmount = String.format(Locale.US, "%,.2f", VisaNet.recurrenceAmount);
                }
                rowFixed.setVisibility(View.VISIBLE);
                recurrenceAmountInput.setText(m.getCurrencySymbol() + " " + recurrenceAmount);
            } else if (VisaNet.recurrenceType == VisaNet.RecurrenceType.FIXED_INITIAL) {
                rowFixedInitial1.setVisibility(View.VISIBLE);
                rowFixedInitial2.setVisibility(View.VISIBLE);
                String value = "";
                String recurrenceAmount = "";
                if (VisaNet.amount > 0.0) {
                    value = String.format(Locale.US, "%,.2f", VisaNet.amount);
                }

                if (VisaNet.recurrenceAmount > 0.0) {
                    recurrenceAmount = String.format(Locale.US, "%,.2f", VisaNet.recurrenceAmount);
                }
                fixedInitialAmountInput.setText(String.format("%s %s", m.getCurrencySymbol(), value));
                fixedInitialRecurrenceAmountInput.setText(String.format("%s %s", m.getCurrencySymbol(), recurrenceAmount));
            } else if (VisaNet.recurrenceType == VisaNet.RecurrenceType.VARIABLE_INITIAL) {
                rowFixedInitial1.setVisibility(View.VISIBLE);
                String value = String.format(Locale.US, "%,.2f", VisaNet.amount);
                fixedInitialAmountInput.setText(String.format("%s %s", m.getCurrencySymbol(), value));
            }

            // With showAmount off, the initial-amount row is hidden whatever the recurrence type.
            if (!VisaNet.showAmount) {
                rowFixedInitial1.setVisibility(View.GONE);
            }
        }

        // These channels never collect a CVV; validation then skips it because it only checks
        // fields that are shown.
        if (VisaNet.channel == VisaNet.Channel.CALLCENTER || VisaNet.channel == VisaNet.Channel.RECURRENT) {
            labelCVV.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
        }

        // Name and email rows are hidden only when the merchant does not ask for names and there
        // is no recurrence. With recurrence on, the else branch shows the name row even if the
        // recurrence block hid it.
        if (!m.getShowFirstNameLastNameEnabled() && !VisaNet.recurrence) {
            rowLabelNameLastname.setVisibility(View.GONE);
            rowNameLastname.setVisibility(View.GONE);
            rowEmail.setVisibility(View.GONE);
        } else {
            rowNameLastname.setVisibility(View.VISIBLE);
            rowEmail.setVisibility(View.VISIBLE);
        }

        // Saved-card mode needs tokenization and a non-empty VisaNet.userTokenID, which must not
        // be null. Every entry row is hidden and actionRetrieveList fetches the cards that
        // onRetrieveList fills in; the label row's fade starts, but the row is set GONE at once.
        if (m.getTokenizationEnabled()) {
            if (!VisaNet.userTokenID.equals("")) {
                rowTokenization.setVisibility(View.VISIBLE);
                rowLabelCard.animate().alpha(0.0f).setDuration(2000);

                rowLabelCard.setVisibility(View.GONE);
                rowCard.setVisibility(View.GONE);

                rowLabelDateCVV.setVisibility(View.GONE);
                rowDateCVV.setVisibility(View.GONE);

                rowLabelNameLastname.setVisibility(View.GONE);
                rowNameLastname.setVisibility(View.GONE);

                rowLabelEmail.setVisibility(View.GONE);
                rowEmail.setVisibility(View.GONE);

                rowLabelInstallments.setVisibility(View.GONE);
                rowInstallments.setVisibility(View.GONE);

                rowCountry.setVisibility(View.GONE);
                rowRemember.setVisibility(View.GONE);
                rowPhone.setVisibility(View.GONE);

                rowFixed.setVisibility(View.GONE);
                rowFixedInitial1.setVisibility(View.GONE);
                rowFixedInitial2.setVisibility(View.GONE);
                rowPayLimit.setVisibility(View.GONE);
                presenter.actionRetrieveList();
            } else {
                // With no user token the screen shows new-card entry. The remember row appears
                // only for non-recurrent payments.
                if (!m.getShowFirstNameLastNameEnabled() && !VisaNet.recurrence) {

                    rowNameLastname.setVisibility(View.GONE);
                } else {
                    rowNameLastname.setVisibility(View.VISIBLE);
                }


                if (m.getTokenizationEnabled() && !VisaNet.recurrence) {
                    rowRemember.setVisibility(View.VISIBLE);
                } else {
                    rowRemember.setVisibility(View.GONE);
                }
            }
        }


        // The custom language is applied first, so the logo and input styling below run against
        // the refreshed texts.
        if (custom != null) {
            presenter.changeLanguage(custom.getLocale());
            refreshViewLanguage();
            //Titulo de logo
            if (custom.isLogoTextMerchant()) {
                if (custom.isLogoTextMerchantFull()) {

                    rowLogo.setVisibility(View.GONE);
                    logoTextFull.setVisibility(View.VISIBLE);

                    try {
                        if (custom.getLogoTextMerchantTextFont() > 0) {

                            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                            logoTextFull1.setTypeface(type);
                            logoTextFull2.setTypeface(type);
                            logoTextFull3.setTypeface(type);
                        }

                        if (custom.getLogoTextMerchantTextSize() > 0) {
                            logoTextFull1.setTextSize(custom.getLogoTextMerchantTextSize() - 10);
                            logoTextFull2.setTextSize(custom.getLogoTextMerchantTextSize());
                            logoTextFull3.setTextSize(custom.getLogoTextMerchantTextSize() - 10);
                        }

                    } catch (Exception e) {
                        VisaNetLog.logError(e.getMessage());
                    }

                    ViewGroup.LayoutParams params = logoTextFull.getLayoutParams();

                    // The height is converted from dp to pixels with applyDimension; with no
                    // positive height the layout's own height stays.
                    if (custom.getLogoTextMerchantHeight() > 0) {
                        int height = (int) TypedValue.
                                applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        custom.getLogoTextMerchantHeight(),
                                        getResources().getDisplayMetrics());
                        params.height = height;
                    }

                    logoTextFull.setLayoutParams(params);

                    // A custom background is built when any of border color, background or border
                    // size is positive; 0 counts as not set for each of them.
                    if (custom.getLogoTextMerchantBorderColor() > 0
                            || custom.getLogoTextMerchantBackground() > 0
                            || custom.getLogoTextMerchantBorderSize() > 0) {
                        Drawable drawable = VisaNetUIHelper.customDrawable(this,
                                custom.getLogoTextMerchantBorderColor(),
                                custom.getLogoTextMerchantBackground(),
                                custom.getLogoTextMerchantBorderSize(),
                                R.drawable.visanet_rounded_corners_bg_logo_aut);
                        logoTextFull.setBackground(drawable);
                    }

                    // Outside the try block, the font and color are set again on all three lines;
                    // the color comes from a resource id turned into a color string and parsed
                    // with Color.parseColor.
                    Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                    logoTextFull1.setTypeface(type);
                    logoTextFull1.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                    logoTextFull2.setTypeface(type);
                    logoTextFull2.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                    logoTextFull3.setTypeface(type);
                    logoTextFull3.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));


                } else {
                    // Single-line text logo replacing the image; all of its styling sits in the
                    // try block, and any failure is only logged.
                    logoText.setVisibility(View.VISIBLE);
                    logo.setVisibility(View.GONE);
                    try {
                        String titulo = custom.getLogoTextMerchantText().trim();
                        logoText.setText(titulo);

                        if (custom.getLogoTextMerchantTextFont() > 0) {

                            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                            logoText.setTypeface(type);
                        }

                        if (custom.getLogoTextMerchantTextSize() > 0) {
                            logoText.setTextSize(custom.getLogoTextMerchantTextSize());
                        }

                        if (custom.getLogoTextMerchantWidth() > 0) {
                            int width = VisaNetUIHelper.dpToPx(this, custom.getLogoTextMerchantWidth());
                            ViewGroup.LayoutParams params = logoText.getLayoutParams();
                            params.width = width;
                            logoText.setLayoutParams(params);
                        }

                        if (custom.getLogoTextMerchantHeight() > 0) {

                            int height = VisaNetUIHelper.dpToPx(this, custom.getLogoTextMerchantHeight());
                            ViewGroup.LayoutParams params = logoText.getLayoutParams();
                            params.height = height;
                            logoText.setLayoutParams(params);
                        }

                        if (custom.getLogoTextMerchantBorderColor() > 0
                                || custom.getLogoTextMerchantBackground() > 0
                                || custom.getLogoTextMerchantBorderSize() > 0) {

                            int border = custom.getLogoTextMerchantBorderColor();
                            Drawable drawable = VisaNetUIHelper.customDrawable(this, border, custom.getLogoTextMerchantBackground(),
                                    custom.getLogoTextMerchantBorderSize(), R.drawable.visanet_rounded_corners_bg_logo_aut);

                            logoText.setBackground(drawable);
                        }

                        if (custom.getLogoTextMerchantTextFont() > 0) {
                            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                            logoText.setTypeface(type);
                        }

                        if (custom.getLogoTextMerchantTextColor() > 0) {
                            logoText.setTextColor(getResources().getColor(custom.getLogoTextMerchantTextColor()));
                        }
                    } catch (Exception e) {
                        VisaNetLog.logError(e.getMessage());
                    }
                }
            } else if (custom.getLogoImage() > 0) {
                // A positive image resource is loaded through Picasso, scaled to fit inside the
                // logo view, with R.drawable.tulogo shown on error.
                Picasso.with(this)
                        .load(custom.getLogoImage())
                        .fit()
                        .centerInside()
                        .error(R.drawable.tulogo)
                        .into(logo);
            } else {
                // Otherwise the merchant's own logo is used: a null value gets a default address,
                // a value starting with "data" is decoded as an inline Base64 image, and anything
                // else is loaded as a URL through Picasso with the same fallback. This runs only
                // when a custom object exists.
                if (m.getCommerceLogo() == null) {
                    m.setCommerceLogo("http://merchant-logo.example");
                }

                if (m.getCommerceLogo().startsWith("data")) {
                    // Only the gif, jpeg and png data-URI prefixes are removed before
                    // Base64.DEFAULT decoding and BitmapFactory decoding.
                    String logoString = m.getCommerceLogo().replace("data:image/gif;base64,", "");
                    logoString = logoString.replace("data:image/jpeg;base64,", "");
                    logoString = logoString.replace("data:image/png;base64,", "");

                    byte[] decodedString = Base64.decode(logoString, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    logo.setImageBitmap(decodedByte);
                } else {
                    Picasso.with(this)
                            .load(m.getCommerceLogo())
                            .error(R.drawable.tulogo)
                            .into(logo);
                }

            }

            // Label rows follow their input rows: each is shown or hidden only where its input row
            // is currently visible, so this must run after every visibility step above.
            if (custom.isInputCustom()) {

                if (custom.isInputLabel()) {

                    if (rowCard.getVisibility() == View.VISIBLE) {
                        rowLabelCard.setVisibility(View.VISIBLE);
                    }

                    if (rowDateCVV.getVisibility() == View.VISIBLE) {
                        rowLabelDateCVV.setVisibility(View.VISIBLE);
                    }

                    if (rowNameLastname.getVisibility() == View.VISIBLE) {
                        rowLabelNameLastname.setVisibility(View.VISIBLE);
                    }

                    if (rowEmail.getVisibility() == View.VISIBLE) {
                        rowLabelEmail.setVisibility(View.VISIBLE);
                    }

                    if (rowPhone.getVisibility() == View.VISIBLE) {
                        rowLabelPhone.setVisibility(View.VISIBLE);
                    }

                    if (rowInstallments.getVisibility() == View.VISIBLE) {
                        rowLabelInstallments.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (rowCard.getVisibility() == View.VISIBLE) {
                        rowLabelCard.setVisibility(View.GONE);
                    }

                    if (rowDateCVV.getVisibility() == View.VISIBLE) {
                        rowLabelDateCVV.setVisibility(View.GONE);
                    }

                    if (rowNameLastname.getVisibility() == View.VISIBLE) {
                        rowLabelNameLastname.setVisibility(View.GONE);
                    }

                    if (rowEmail.getVisibility() == View.VISIBLE) {
                        rowLabelEmail.setVisibility(View.GONE);
                    }

                    if (rowPhone.getVisibility() == View.VISIBLE) {
                        rowLabelPhone.setVisibility(View.GONE);
                    }

                    if (rowInstallments.getVisibility() == View.VISIBLE) {
                        rowLabelInstallments.setVisibility(View.GONE);
                    }
                }

                // With left drawables turned off, every left icon is cleared, leaving only the CVV
                // info icon and the installment drop-down arrow on the right.
                if (!custom.isInputDrawableLeft()) {
                    Drawable imgInf = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);
                    Drawable imgDropDown = getContext().getResources().getDrawable(R.drawable.ic_up_and_down_arrows);

                    dateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    dateInputMM.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    dateInputYY.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    cvvInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInf, null);
                    nameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    lastNameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    installmentInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDropDown, null);

                }

                // The custom font goes to the labels and the main inputs; the month, year and
                // installment fields keep their own font.
                if (custom.getInputTextFont() > 0) {
                    Typeface type = CustomFontsLoader.getTypeface(this, custom.getInputTextFont());
                    labelCard.setTypeface(type);
                    labelDate.setTypeface(type);
                    labelCVV.setTypeface(type);
                    labelName.setTypeface(type);
                    labelLastName.setTypeface(type);
                    labelEmail.setTypeface(type);
                    labelPhone.setTypeface(type);
                    labelInstallments.setTypeface(type);
                    labelCountry.setTypeface(type);

                    cardInput.setTypeface(type);
                    dateInput.setTypeface(type);
                    cvvInput.setTypeface(type);
                    nameInput.setTypeface(type);
                    lastNameInput.setTypeface(type);
                    emailInput.setTypeface(type);
                    phoneInput.setTypeface(type);
                    countryInput.setTypeface(type);
                    cityInput.setTypeface(type);
                    rememberInput.setTypeface(type);
                }

                // The size applies to the same labels and inputs as the font, plus the month and
                // year fields.
                if (custom.getInputSize() > 0) {
                    labelCard.setTextSize(custom.getInputSize());
                    labelDate.setTextSize(custom.getInputSize());
                    labelCVV.setTextSize(custom.getInputSize());
                    labelName.setTextSize(custom.getInputSize());
                    labelLastName.setTextSize(custom.getInputSize());
                    labelEmail.setTextSize(custom.getInputSize());
                    labelPhone.setTextSize(custom.getInputSize());
                    labelInstallments.setTextSize(custom.getInputSize());
                    labelCountry.setTextSize(custom.getInputSize());

                    cardInput.setTextSize(custom.getInputSize());
                    dateInput.setTextSize(custom.getInputSize());
                    dateInputMM.setTextSize(custom.getInputSize());
                    dateInputYY.setTextSize(custom.getInputSize());
                    cvvInput.setTextSize(custom.getInputSize());
                    nameInput.setTextSize(custom.getInputSize());
                    lastNameInput.setTextSize(custom.getInputSize());
                    emailInput.setTextSize(custom.getInputSize());
                    phoneInput.setTextSize(custom.getInputSize());
                    countryInput.setTextSize(custom.getInputSize());
                    cityInput.setTextSize(custom.getInputSize());
                    rememberInput.setTextSize(custom.getInputSize());
                }

                if (custom.isInputCustom()) {

                    // The date combo swaps the compound date field for the month and year fields;
                    // the pay click repeats this swap before it reads them.
                    if(custom.isInputDateCombo()){
                        dateInput.setVisibility(View.GONE);
                        dateInputMM.setVisibility(View.VISIBLE);
                        dateInputYY.setVisibility(View.VISIBLE);
                    }

                }
                // One merchant color fills both the border and the background, with a border width
                // of 0.
                if (custom.getButtonColorMerchant() > 0) {
                    Drawable drawable = VisaNetUIHelper.customDrawable(this,
                            custom.getButtonColorMerchant(), custom.getButtonColorMerchant(),
                            0, R.drawable.visanet_rounded_corners_bg_button_pay);
                    payButton.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Checks visible fields from top to bottom and stops at the first invalid one, marking it with
     * showError. Row checks use getVisibility, while field checks use isShown, which is false when
     * any ancestor is hidden. Returns true only when every field it checks passes.
     */
    private boolean validation() {

        if (rowCard.getVisibility() == View.VISIBLE) {
            //card
            String card = cardInput.getText().toString().trim();
            // Dashes and spaces are removed first, so "4111-1111-1111-1111" becomes 16 digits.
            // Fewer than 14 digits or a failed Luhn check is an error.
            card = card.replace("-", "").replace(" ", "");
            if (card.isEmpty() || card.length() < 14 || !VisaNetUIHelper.luhnCheck(card)) {
                cardInput.showError(true, vibrator, 200);
                return false;
            } else {
                cardInput.showError(false);
            }
        }

        if (dateInput.isShown()) {
            //date
            String date = dateInput.getText().toString().trim();
            // The compound date must be exactly 5 characters, like "07/29", and pass
            // isValidExpiration.
            if (date.length() != 5 || !VisaNetUIHelper.isValidExpiration(date)) {
                dateInput.showError(true, vibrator, 200);
                return false;
            } else {
                dateInput.showError(false);
            }
        }

        if (dateInputMM.isShown()) {
            //date
            String month = dateInputMM.getText().toString().trim();
            // Month and year must each be exactly two characters, like "07" and "29", and pass
            // their own checks.
            if (month.length() != 2 || !VisaNetUIHelper.isValidExpirationMount(month)) {
                dateInputMM.showError(true, vibrator, 200);
                VisaNetUIHelper.errorVibrate(vibrator, 200);
                return false;
            } else {
                dateInputMM.showError(false);
            }
        }

        if (dateInputYY.isShown()) {
            //date
            String year = dateInputYY.getText().toString().trim();
            if (year.length() != 2 || !VisaNetUIHelper.isValidExpirationYear(year)) {
                dateInputYY.showError(true, vibrator, 200);
                return false;
            } else {
                dateInputYY.showError(false);
            }
        }

        // The CVV length depends on the card: with 15 digits it needs 1 to 4 characters, with any
        // other length exactly 3. A 15-digit card with "1234" passes, while a 16-digit card with
        // "1234" fails. The rule applies when the merchant requires a CVV or, otherwise, while the
        // remember flag is on.
        if (cvvInput.isShown()) {
            //cvv
            if (presenter.getMerchant().getCvv2Required()) {
                String card = cardInput.getText().toString().trim();
                card = card.replace("-", "").replace(" ", "");
                if (cvvInput.getVisibility() == View.VISIBLE) {
                    if (card.length() == 15) {
                        if (cvvInput.getText().toString().isEmpty() || cvvInput.length() > 4) {
                            cvvInput.showError(true, vibrator, 200);
                            return false;
                        } else {
                            cvvInput.showError(false);
                        }
                    } else {
                        if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 3) {
                            cvvInput.showError(true, vibrator, 200);
                            return false;
                        } else {
                            cvvInput.showError(false);
                        }
                    }
                }

            } else {
                if (rememberInput.isEnable()) {
                    String card = cardInput.getText().toString().trim();
                    card = card.replace("-", "").replace(" ", "");
                    if (cvvInput.getVisibility() == View.VISIBLE) {
                        if (card.length() == 15) {
                            if (cvvInput.getText().toString().isEmpty() || cvvInput.length() > 4) {
                                cvvInput.showError(true, vibrator, 200);
                                return false;
                            } else {
                                cvvInput.showError(false);
                            }
                        } else {
                            if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 3) {
                                cvvInput.showError(true, vibrator, 200);
                                return false;
                            } else {
                                cvvInput.showError(false);
                            }
                        }
                    }
                }
            }
        }

        // Saved-card CVVs follow the selected card's brand: "amex" allows 1 to 4 characters, and
        // any other brand needs exactly 3. cardTokenizationSelected must be set whenever one of
        // these fields is shown.
        if (cvvInput1.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput1.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() > 4) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput1.showError(false);
                    }
                } else {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() != 3) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput1.showError(false);
                    }
                }
            }
        }

        if (cvvInput2.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput2.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() > 4) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput2.showError(false);
                    }
                } else {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() != 3) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput2.showError(false);
                    }
                }
            }
        }

        if (cvvInput3.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput3.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() > 4) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput3.showError(false);
                    }
                } else {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() != 3) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    } else {
                        cvvInput3.showError(false);
                    }
                }
            }
        }

        // Checked only when the user enabled the limit. Commas are removed before parsing and
        // unparsable text counts as 0, so "1,500.00" gives 1500.0 and passes, while "", "abc" or
        // "0" fail.
        if (amountLimitInput.isShown() && amountLimitInput.isEnable()) {
            double amountLimitValidate = 0;
            try {
                String amount = amountLimitInput.getText().toString();

                amount = amount.replace(",", "");
                amountLimitValidate = Double.parseDouble(amount);
            } catch (Exception e) {
                amountLimitValidate = 0;
            }


            if (!(amountLimitValidate > 0.0)) {
                amountLimitInput.showError(true, vibrator, 200);
                return false;
            } else {
                amountLimitInput.showError(false);
            }
        }

        // Both names are trimmed and must be non-empty and pass isValidName; the first name is
        // checked before the last name.
        if (rowNameLastname.getVisibility() == View.VISIBLE) {
            //nameInput
            String name = nameInput.getText().toString().trim();
            if (name.isEmpty() || !VisaNetUIHelper.isValidName(name)) {
                nameInput.showError(true, vibrator, 200);
                return false;
            } else {
                nameInput.showError(false);
            }

            //lastNameInput
            String lastName = lastNameInput.getText().toString().trim();
            if (lastName.isEmpty() || !VisaNetUIHelper.isValidName(lastName)) {
                lastNameInput.showError(true, vibrator, 200);
                return false;
            } else {
                lastNameInput.showError(false);
            }
        }

        if (rowEmail.getVisibility() == View.VISIBLE) {
            //emailInput
            String email = emailInput.getText().toString();
            // The email is not trimmed, so leading or trailing spaces reach isValidEmail as typed.
            if (email.isEmpty() || !VisaNetUIHelper.isValidEmail(email)) {
                emailInput.showError(true, vibrator, 200);
                return false;
            } else {
                emailInput.showError(false);
            }
        }

        // The phone only has to be non-blank; no format is checked.
        if (rowPhone.getVisibility() == View.VISIBLE) {
            //phoneInput
            if (phoneInput.getText().toString().trim().isEmpty()) {
                phoneInput.showError(true, vibrator, 200);
                return false;
            } else {
                phoneInput.showError(false);
            }
        }

        //City
        if (rowCountry.getVisibility() == View.VISIBLE) {
            // City is checked before country; both belong to rowCountry, which the BIN error
            // callbacks show once the card field has text.
            if (cityInput.getText().toString().trim().isEmpty()) {
                cityInput.showError(true, vibrator, 200);
                return false;
            } else {
                cityInput.showError(false);
            }
        }

        //Country
        if (rowCountry.getVisibility() == View.VISIBLE) {
            if (countryInput.getText().toString().trim().isEmpty()) {
                countryInput.showError(true, vibrator, 200);
                return false;
            } else {
                countryInput.showError(false);
            }
        }

        return true;
    }

    /**
     * Serializes the whole response to JSON under "keySuccess" with RESULT_OK and closes. The cash
     * success uses the same key, so the caller tells the two apart by content.
     */
    @Override
    public void onAuthorizationSuccess(AuthorizationResponse response) {
        Intent intent = new Intent();
        intent.putExtra("keySuccess", new Gson().toJson(response));
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Cash result, returned exactly like a card authorization: JSON under "keySuccess", RESULT_OK,
     * then finish.
     */
    @Override
    public void onPayPagoEfectivoSuccess(PagoEfectivoResponse response) {
        Intent intent = new Intent();
        intent.putExtra("keySuccess", new Gson().toJson(response));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the error's message goes back, under "keyError" with RESULT_CANCELED.
     */
    @Override
    public void onAuthorizationError(VisaNetError error) {
        Intent intent = new Intent();
        intent.putExtra("keyError", error.getMessage());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCreateTransactionSuccess(TransactionRequest request, TransactionResponse response, int installment) {

        // An MPI-flagged transaction goes through Cardinal, using the stored session token as the
        // order id and a fresh random UUID as the reference for each attempt. Otherwise it is
        // authorized directly with antifraud data and the current currencyConversion, which is
        // null when no conversion was offered.
        if (response.isMpi()) {
            String orderIdRequest = VisaNetStorage.getSessionToken(this);
            String referenceIdRequest = UUID.randomUUID().toString();
            presenter.actionCardinalInit(request, response, installment, orderIdRequest, referenceIdRequest);
        } else {
            CyberSource antifraud = getAntifraud();

            Log.i(TAG, "onCreateTransactionSuccess: " + antifraud.toString());
            presenter.actionAuthorization(response, installment, currencyConversion, antifraud);
        }
    }

    /**
     * A known BIN makes the country and city rows unnecessary. Installments are offered only when
     * the recurrence type is neither FIXED nor VARIABLE and the merchant allows them, and the menu
     * lists the response's installment counts.
     */
    @Override
    public void onQueryBinSuccess(QueryBinResponse response) {
        binQuerySucceeded = true;
        rowLabelCountry.setVisibility(View.GONE);
        rowCountry.setVisibility(View.GONE);
        if ((VisaNet.recurrenceType != VisaNet.RecurrenceType.FIXED && VisaNet.recurrenceType != VisaNet.RecurrenceType.VARIABLE) && presenter.getMerchant().getInstallments()) {
            if (response.isHasInstallments()) {
                rowInstallments.setVisibility(View.VISIBLE);
                rowLabelInstallments.setVisibility(View.VISIBLE);
                crearMenu(response.getInstallments());
            } else {
                rowInstallments.setVisibility(View.GONE);
                rowLabelInstallments.setVisibility(View.GONE);
            }

            // Custom layouts without labels keep the installment label hidden even when
            // installments are offered.
            if (presenter.getCustom() != null && presenter.getCustom().isInputCustom() && !presenter.getCustom().isInputLabel()) {
                rowLabelInstallments.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reveals the conversion row and parses the raw JSON with Gson; pretty printing does not
     * affect parsing. Code "USD" and 35.5 give the first radio "USD 35.50", and a markup of 3.5
     * gives "... = 3.50%".
     */
    @Override
    public void onCurrencyConversionSuccess(String response) {
        showFintrax();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        CurrencyConversionResponse currencyConversionResponse = gson.fromJson(response, CurrencyConversionResponse.class);

        VisaNetLog.log(currencyConversionResponse.toString());

        currencyConversion = currencyConversionResponse.getCurrencyConversion();
        currencyConversionTemp = currencyConversionResponse.getCurrencyConversion();

        String currencyConv = String.format(Locale.US, "%s %,.2f",
                currencyConversion.getCurrencyCodeAlpha(), currencyConversion.getAmount());
        String currency = String.format(Locale.US, "%s %,.2f",
                presenter.getMerchant().getCurrency(), presenter.getAmount());


        rbFintraxBuy1.setText(currencyConv);
        rbFintraxBuy2.setText(currency);

        tvFintrax1.setText(currencyConversion.getCurrencyCodeAlpha() + " " + currencyConversion.getAmount());
        tvFintrax2.setText(presenter.getMerchant().getCurrency() + " = " + currencyConversion.getCurrencyCodeAlpha() + " " + currencyConversion.getExchangeRate());
        tvFintrax3.setText(getString(R.string.fx_margen) + " = " + String.format(Locale.ENGLISH, "%.2f", currencyConversion.getMarkup()) + "%");

        // The button shows the converted amount with the Spanish pay label whatever language is
        // active, although neither conversion radio is checked here.
        String payText = String.format(Locale.US, "%s %s %,.2f", payButtonEs, currencyConversion.getCurrencyCodeAlpha(), currencyConversion.getAmount());
        payButton.setText(payText);
        payPagoefectivoButton.setText(payText);


    }

    /**
     * The combined query failed, so conversion is requested alone with the same BIN and last four
     * digits, installments are hidden and country and city are asked for.
     */
    @Override
    public void onQueryBinCurrencyConversionError(String queryBin, String last4Digits) {
        binQuerySucceeded = false;
        presenter.actionCurrencyConversion(queryBin, last4Digits);
        rowInstallments.setVisibility(View.GONE);
        rowLabelInstallments.setVisibility(View.GONE);
        showCountry();
    }

    /**
     * A plain BIN failure leaves no installment data, so installments are hidden and the country
     * and city rows are shown.
     */
    @Override
    public void onQueryBinError() {
        binQuerySucceeded = false;
        rowInstallments.setVisibility(View.GONE);
        rowLabelInstallments.setVisibility(View.GONE);
        showCountry();
    }

    private void showFintrax() {
        rowFintrax.setVisibility(View.VISIBLE);
    }

    private void hideFintrax() {
        rowFintrax.setVisibility(View.GONE);
    }

    /**
     * Used while fewer than six digits remain and when the field is cleared; the installment label
     * row is left as it is.
     */
    public void hideCardComplement() {
        rowLabelCountry.setVisibility(View.GONE);
        rowCountry.setVisibility(View.GONE);
        rowInstallments.setVisibility(View.GONE);
    }

    /**
     * Shows the rows only while the card field has text, so a BIN error arriving after the field
     * was cleared keeps them hidden.
     */
    public void showCountry() {
        if (!cardInput.getText().toString().equals("")) {
            rowLabelCountry.setVisibility(View.VISIBLE);
            rowCountry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRetrieveList(RetrieveListResponse response) {
        // The list is filled only when the response code is 0 and it holds a card. The first saved
        // card starts selected, so only its trash icon is active.
        if (response.getResponseCode() == 0 && !response.getCards().isEmpty()) {
            cardTrash1.setImageResource(R.drawable.ic_trash);
            cardTrash2.setImageResource(R.drawable.ic_trash_disable);
            cardTrash3.setImageResource(R.drawable.ic_trash_disable);


            List<CardRetrieve> cards = response.getCards();
            int cardSize = cards.size();

            // There are three rows: a longer list fills them with its first three cards.
            switch (cardSize) {
                case 1:
                    rowCardTokenization1.setVisibility(View.VISIBLE);

                    cardTokenization1 = cards.get(0);
                    cardTokenizationSelected = cardTokenization1;

                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    break;
                case 2:
                    rowCardTokenization1.setVisibility(View.VISIBLE);
                    rowCardTokenization2.setVisibility(View.VISIBLE);

                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    cardLogo2.setImageResource(VisaNetUIHelper.logoCard(cards.get(1).getBrand()));

                    cardNumber1.setText(cards.get(0).getCardNumber());
                    cardNumber2.setText(cards.get(1).getCardNumber());

                    cardTokenization1 = cards.get(0);
                    cardTokenization2 = cards.get(1);

                    cardTokenizationSelected = cardTokenization1;

                    break;
                default:
                    rowCardTokenization1.setVisibility(View.VISIBLE);
                    rowCardTokenization2.setVisibility(View.VISIBLE);
                    rowCardTokenization3.setVisibility(View.VISIBLE);

                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    cardLogo2.setImageResource(VisaNetUIHelper.logoCard(cards.get(1).getBrand()));
                    cardLogo3.setImageResource(VisaNetUIHelper.logoCard(cards.get(2).getBrand()));

                    cardNumber1.setText(cards.get(0).getCardNumber());
                    cardNumber2.setText(cards.get(1).getCardNumber());
                    cardNumber3.setText(cards.get(2).getCardNumber());

                    cardTokenization1 = cards.get(0);
                    cardTokenization2 = cards.get(1);
                    cardTokenization3 = cards.get(2);

                    cardTokenizationSelected = cardTokenization1;
                    break;
            }

            // Runs for every list size, so card 1's number is set even in the one-card case above,
            // which does not set it.
            cardNumber1.setText(cardTokenization1.getCardNumber());
            // Card 1 starts selected, so its CVV row and length limit apply right away; an "amex"
            // brand raises the limit to 4.
            if (cardTokenization1.isRequestCVV2()) {
                rowCardCVV1.setVisibility(View.VISIBLE);
                rowInstallments.setVisibility(View.GONE);
                if (cardTokenization1.getBrand().equals("amex")) {
                    setMaxLengthInput(cvvInput1, 4);
                }
            }

            // The installment check runs second, so when both flags are set installments win: the
            // CVV row is hidden and the BIN query builds the menu through onQueryBinSuccess. The
            // merchant's installment flag is not checked here, unlike in the radio listener.
            if (cardTokenization1.isHasInstallments()) {
                rowCardCVV1.setVisibility(View.GONE);
                rowInstallments.setVisibility(View.VISIBLE);
                presenter.actionQueryBin(cardTokenization1.getBin() + "");
            }

            // Checks radio 1 to match the selection and the active trash icon set above.
            cardRadio1.setChecked(true);
        }
    }

    /**
     * Stores the raw response as "keySuccess" with RESULT_OK but keeps the screen open; a later
     * setResult replaces it, and otherwise it is delivered when the screen closes.
     */
    @Override
    public void onRemoveByToken(String response) {
        VisaNetLog.log(response);
        Intent intent = new Intent();
        intent.putExtra("keySuccess", response);
        setResult(RESULT_OK, intent);

    }

    /**
     * The Cardinal steps are chained in callbacks: init with the JWT from the transaction
     * response, processBin with the card number once setup completes, then a CheckRequest for
     * actionCardinalCheck, whose answer arrives in onCardinalCheck.
     */
    @Override
    public void onCardinalInit(MpiInitResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse, int installment, String orderIdRequest, String referenceIdRequest) {
        String jwt = transactionResponse.getDataMap().getJwt();
        presenter.getCardinal().init(jwt, new CardinalInitService() {
            @Override
            public void onSetupCompleted(String consumerSessionId) {
                String number = transactionRequest.getCard().getCardNumber();
                presenter.getCardinal().processBin(number, new CardinalProcessBinService() {
                    @Override
                    public void onComplete() {
                        // Fills the check from the merchant, the transaction request and the
                        // response. Expiry numbers become strings, the amount comes from the
                        // static VisaNet.amount rather than the presenter's amount, and the
                        // response's token id serves as the external reference.
                        CheckRequest checkRequest = new CheckRequest();
                        checkRequest.setMerchantId(VisaNet.merchantID);
                        checkRequest.setMerchantName(presenter.getMerchant().getName());
                        checkRequest.setMerchantURL("https://merchant.example");
                        checkRequest.setMerchantMCC(presenter.getMerchant().getMcc());

                        checkRequest.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());
                        checkRequest.setCustomerFirstName(transactionRequest.getCustomer().getFirstName());
                        checkRequest.setCustomerLastName(transactionRequest.getCustomer().getLastName());
                        checkRequest.setCustomerEmail(transactionRequest.getCustomer().getEmail());
                        checkRequest.setCardNumber(transactionRequest.getCard().getCardNumber());
                        checkRequest.setCardExpirationYear(transactionRequest.getCard().getExpirationYear() + "");
                        checkRequest.setCardExpirationMonth(transactionRequest.getCard().getExpirationMonth() + "");
                        checkRequest.setCardType(transactionResponse.getDataMap().getCardType());
                        checkRequest.setOrderCurrency(presenter.getMerchant().getCurrency());
                        checkRequest.setOrderAmount(VisaNet.amount + "");
                        checkRequest.setExternalReferenceCode(transactionResponse.getTokenId());
                        presenter.actionCardinalCheck(checkRequest, transactionRequest, transactionResponse, installment);
                    }
                });
            }

            // The init-level onValidated only logs; the flow continues only through
            // onSetupCompleted.
            @Override
            public void onValidated(ValidateResponse validateResponse, String serverJwt) {
                Log.i(TAG, "init onValidated: " + validateResponse.getActionCode());
                Log.i(TAG, "init onValidated: " + validateResponse.getErrorDescription());
                Log.i(TAG, "init onValidated: " + serverJwt);
            }
        });
    }

    @Override
    public void onCardinalCheck(CheckResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse, int installment) {
        Log.i(TAG, "onCardinalCheck: " + response.getDecision());
        // Reason code 475 hands the enroll-reply payload and authentication transaction id to
        // Cardinal's cca_continue, and the receiver below continues the flow. Code 100, which the
        // log calls successful authentication, and every other code authorize directly, so only
        // 475 delays authorization.
        if (response.getReasonCode() == 475) {
            String payload = response.getData().getPayerAuthEnrollReplyPaReq();
            final String transactionID = response.getData().getPayerAuthEnrollReplyAuthenticationTransactionID();
            presenter.getCardinal().cca_continue(transactionID, payload, this, new CardinalValidateReceiver() {
                @Override
                public void onValidated(Context context, ValidateResponse validateResponse, String serverJWT) {
                    // A SUCCESS or ERROR action code sends a validate request from here. Any other
                    // action code ends with no further call.
                    switch (validateResponse.getActionCode()) {
                        case SUCCESS:
                        case ERROR:
                            // The validate request repeats the card and order data from the check
                            // and adds the transaction id; its answer arrives in
                            // onCardinalValidate.
                            ValidateRequest validateRequest = new ValidateRequest();
                            validateRequest.setMerchantId(VisaNet.merchantID);
                            validateRequest.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());

                            validateRequest.setCardNumber(transactionRequest.getCard().getCardNumber());
                            validateRequest.setCardExpirationYear(transactionRequest.getCard().getExpirationYear() + "");
                            validateRequest.setCardExpirationMonth(transactionRequest.getCard().getExpirationMonth() + "");
                            validateRequest.setCardType(transactionResponse.getDataMap().getCardType());
                            validateRequest.setOrderCurrency(presenter.getMerchant().getCurrency());
                            validateRequest.setOrderAmount(VisaNet.amount + "");
                            validateRequest.setTransactionId(transactionID);
                            validateRequest.setExternalReferenceCode(transactionResponse.getTokenId());

                            presenter.actionCardinalValidate(validateRequest, transactionRequest, transactionResponse, transactionID);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (response.getReasonCode() == 100) {

            Log.i(TAG, "Successful authentication. Authorize on next step");
            CyberSource antifraud = getAntifraud();

            Log.i(TAG, "onCreateTransactionSuccess: " + antifraud.toString());
            presenter.actionAuthorization(transactionResponse, installment, currencyConversion, antifraud);
        } else {
            Log.i(TAG, "Reason Code " + response.getReasonCode());
            CyberSource antifraud = getAntifraud();
            presenter.actionAuthorization(transactionResponse, installment, currencyConversion, antifraud);
        }
    }

    /**
     * Authorizes after validation whatever the validate response holds, taking the installment
     * count from the request's order because no separate count is passed here.
     */
    @Override
    public void onCardinalValidate(lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse, String transactionId) {

        CyberSource antifraud = getAntifraud();
        Log.i(TAG, "onCreateTransactionSuccess: " + antifraud.toString());
        presenter.actionAuthorization(transactionResponse, transactionRequest.getOrder().getInstallment(), currencyConversion, antifraud);
    }

    @Override
    public void onError(String error) {
        // While the new-card button is shown, an error switches to new-card entry by clicking it,
        // which clears the saved-card state, instead of closing; otherwise the message returns
        // under "keyError" with RESULT_CANCELED.
        if (addCard.isShown()) {
            addCard.performClick();
        } else {
            Intent intent = new Intent();
            intent.putExtra("keyError", error);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * After the JWT arrives, the next step is the session-token request built by
     * getSessionTokenRequest.
     */
    @Override
    public void onGetJWTSuccess() {
        presenter.actionGetSessionToken(getSessionTokenRequest());
    }

    @Override
    public void onActivityViewMerchant(Merchant merchant, Object custom) {
        // custom must be a VisaNetViewAuthorizationCustom or null; any other type throws
        // ClassCastException at this cast.
        VisaNetViewAuthorizationCustom authorizationCustom = (VisaNetViewAuthorizationCustom) custom;
        configurationViewMerchant(merchant, authorizationCustom);
    }

    /**
     * Builds the session request from the static VisaNet settings. The max amount is 0 unless
     * recurrence is on with a positive limit, the billing address carries empty city and country,
     * and merchant-defined data is added only when VisaNet.mdds is non-null.
     */
    @Override
    protected SessionTokenRequest getSessionTokenRequest() {
        SessionTokenRequest request = new SessionTokenRequest();

        request.setChannel(VisaNet.channel.toString());
        request.setAmount(VisaNet.amount);
        request.setRecurrenceMaxAmount(0.0);

        if (VisaNet.recurrence && VisaNet.recurrenceMaxAmount > 0.0) {
            request.setRecurrenceMaxAmount(VisaNet.recurrenceMaxAmount);
        }

        Antifraud antifraud = new Antifraud();
        // The fingerprint id is a fixed literal, and the client IP comes from getIPAddress(true).
        antifraud.setDeviceFingerprintId("vndpc61b214a-4802-4d47-b162-147782fe797f");
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress(true));
        if (VisaNet.mdds != null) {
            HashMap<String, String> tempMDD = new HashMap<>();
            for (Map.Entry<String, String> m : VisaNet.mdds.entrySet()) {
                // Each merchant-defined key gets an "MDD" prefix, so key "4" becomes "MDD4".
                tempMDD.put("MDD" + m.getKey(), m.getValue());
            }
            antifraud.setMerchantDefineData(tempMDD);
        }

        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);
        request.setAntifraud(antifraud);
        return request;
    }


    /**
     * Left-icon taps toggle the remember state. Enabling makes the field focusable, shows the
     * "Alias" hint and requests focus; disabling clears the text, restores the hint and drops
     * focusability. The left checkbox drawable mirrors the state, and the info icon stays on the
     * right.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInfoRemember = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

            Drawable checkOn = getContext().getResources().getDrawable(R.drawable.ic_check_box_blue_24dp);
            Drawable checkOff = getContext().getResources().getDrawable(R.drawable.ic_check_box_outline_grey_24dp);
            Drawable info = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);

            if (rememberInput.isEnable()) {
                rememberInput.setFocusable(false);
                rememberInput.setFocusableInTouchMode(false);
                rememberInput.setCompoundDrawablesWithIntrinsicBounds(checkOff, null, info, null);
                rememberInput.enable(false);
                rememberInput.setText("");
                rememberInput.setHint(getString(R.string.visanet_hint_remember));

            } else {
                rememberInput.setFocusable(true);
                rememberInput.setFocusableInTouchMode(true);
                rememberInput.setCompoundDrawablesWithIntrinsicBounds(checkOn, null, info, null);
                rememberInput.enable(true);
                rememberInput.setHint("Alias");
                rememberInput.requestFocus();
            }
        }

        // The right icon opens an explanation dialog whose OK button only closes it.
        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setTitleCenter(getString(R.string.title_remember_description))
                    .setMessage(getString(R.string.remember_description))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };


    /**
     * The same toggle for the recurrence limit field; enabling it prefills the field, and
     * disabling it clears the text and restores the default hint.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInfoMaxAmount = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

            Drawable checkOn = getContext().getResources().getDrawable(R.drawable.ic_check_box_blue_24dp);
            Drawable checkOff = getContext().getResources().getDrawable(R.drawable.ic_check_box_outline_grey_24dp);
            Drawable info = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);

            if (amountLimitInput.isEnable()) {
                amountLimitInput.setFocusable(false);
                amountLimitInput.setFocusableInTouchMode(false);
                amountLimitInput.setCompoundDrawablesWithIntrinsicBounds(checkOff, null, info, null);
                amountLimitInput.enable(false);
                amountLimitInput.setText("");
                amountLimitInput.setHint(getString(R.string.visanet_hint_amount_limit));

            } else {
                amountLimitInput.setFocusable(true);
                amountLimitInput.setFocusableInTouchMode(true);
                amountLimitInput.setCompoundDrawablesWithIntrinsicBounds(checkOn, null, info, null);
                amountLimitInput.enable(true);

                // Enabling the field prefills it with maxAmount unless that is -1. A 0 appears as
                // "0.0".
                if (maxAmount > -1) {
                    // The prefill uses Double's text form: 1500.0 shows as "1500.0" and 12345678.0
                    // as "1.2345678E7", and validation parses either form.
                    amountLimitInput.setText(maxAmount + "");
                    amountLimitInput.requestFocus();
                } else {
                    amountLimitInput.setText("");
                    amountLimitInput.requestFocus();
                }


            }
        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setMessage(getString(R.string.visanet_amount_limit))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Only the right icon reacts, opening the recurrence-amount explanation.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickRecurrenceAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setTitle(getString(R.string.title_recurrence_amount))
                    .setMessage(getString(R.string.msg_recurrence_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Only the right icon reacts, opening the CVV help dialog with an image.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickCvvInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setTitleCenter("CVV")
                    .setMessage(getString(R.string.visa_cvv_info))
                    .setImageView(R.drawable.cvv_info)
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Only the right icon reacts, opening the initial-amount explanation.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Only the right icon reacts, opening the explanation of the recurring amount that follows the
     * initial one.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialRecurrenceAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_recurrence_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Only the right icon reacts, opening a dialog that has a title and an OK button but no
     * message.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInfoAmountLimit = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetAuthorizationActivity.this)
                    .setTitle(getString(R.string.visanet_hint_amount_limit))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    private View.OnClickListener onClickDateInputMM = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is anchored to the tapped field, and the chosen title replaces the month
            // text; validation later requires exactly two characters.
            PopupMenu popup = new PopupMenu(VisaNetAuthorizationActivity.this, v);
            popup.getMenuInflater().inflate(R.menu.menu_date_mm, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputMM.setText(item.getTitle());
                    return true;
                }
            });

            popup.show();
        }
    };

    private View.OnClickListener onClickDateInputYY = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same as the month popup, filling the year field from its own menu resource.
            PopupMenu popup = new PopupMenu(VisaNetAuthorizationActivity.this, v);
            popup.getMenuInflater().inflate(R.menu.menu_date_yy, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputYY.setText(item.getTitle());
                    return true;
                }
            });

            popup.show();
        }
    };

    /**
     * Switches language from the two toggles. It bolds the chosen one and swaps the merchant label
     * inside the button text, so "<Spanish label> S/ 10.00" becomes "<English label> S/ 10.00".
     * The pay label is tried before the subscribe label, and all four labels must be non-null
     * because String.contains rejects null.
     */
    private View.OnClickListener onClickLanguageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Any other view id passes DEFAULT to the presenter.
            VisaNetViewAuthorizationCustom.VisaNetLanguage locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;
            int i = view.getId();
            String etiquetaPayButon = payButton.getText().toString().trim();
            VisaNetLog.log(etiquetaPayButon);

            if (i == R.id.txt_esp) {
                txtEsp.setTypeface(null, Typeface.BOLD);
                txtEng.setTypeface(null, Typeface.NORMAL);

                VisaNetLog.log(etiquetaPayButon);
                if (etiquetaPayButon.contains(payButtonEn)) {
                    etiquetaPayButon = etiquetaPayButon.replace(payButtonEn, payButtonEs);
                    payButton.setText(etiquetaPayButon);
                    payPagoefectivoButton.setText(etiquetaPayButon);
                } else if (etiquetaPayButon.contains(subscribeButtonEn)) {
                    etiquetaPayButon = etiquetaPayButon.replace(subscribeButtonEn, subscribeButtonEs);
                    payButton.setText(etiquetaPayButon);
                    payPagoefectivoButton.setText(etiquetaPayButon);
                }

                // Only these exact English and Spanish margin prefixes are swapped; the rest of
                // the conversion text stays as it is.
                String margin = tvFintrax3.getText().toString();
                if (margin.contains("FX MARGIN")) {
                    margin = margin.replace("FX MARGIN", "MARGEN FX");
                    tvFintrax3.setText(margin);
                }

                locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.SPANISH;
            } else if (i == R.id.txt_eng) {
                txtEng.setTypeface(null, Typeface.BOLD);
                txtEsp.setTypeface(null, Typeface.NORMAL);

                if (etiquetaPayButon.contains(payButtonEs)) {
                    etiquetaPayButon = etiquetaPayButon.replace(payButtonEs, payButtonEn);
                    payButton.setText(etiquetaPayButon);
                    payPagoefectivoButton.setText(etiquetaPayButon);
                } else if (etiquetaPayButon.contains(subscribeButtonEs)) {
                    etiquetaPayButon = etiquetaPayButon.replace(subscribeButtonEs, subscribeButtonEn);
                    payButton.setText(etiquetaPayButon);
                    payPagoefectivoButton.setText(etiquetaPayButon);
                }

                String margin = tvFintrax3.getText().toString();
                if (margin.contains("MARGEN FX")) {
                    margin = margin.replace("MARGEN FX", "FX MARGIN");
                    tvFintrax3.setText(margin);
                }

                locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.ENGLISH;
            }
            // The presenter learns the language before refreshViewLanguage re-reads the resources.
            presenter.changeLanguage(locale);
            refreshViewLanguage();
        }
    };

    private View.OnClickListener onClickAddCardListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Leaving saved-card mode clears the selection and the static VisaNet.userTokenID,
            // which later code reads. The saved-card form slides down by the button's height and
            // fades over 300 ms, and becomes GONE when the animation ends.
            cardTokenizationSelected = null;
            VisaNet.userTokenID = "";
            formTokenization.animate()
                    .translationY(v.getHeight())
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            formTokenization.setVisibility(View.GONE);
                        }
                    });

            // Card, date and email rows appear, and installments stay hidden until a later BIN
            // query succeeds.
            rowCard.setVisibility(View.VISIBLE);
            rowDateCVV.setVisibility(View.VISIBLE);
            rowEmail.setVisibility(View.VISIBLE);

            rowInstallments.setVisibility(View.GONE);
            // Here the name row follows only the merchant flag and the remember row only
            // tokenization; recurrence is not considered, unlike in configurationViewMerchant.
            if (presenter.getMerchant().getShowFirstNameLastNameEnabled()) {
                rowNameLastname.setVisibility(View.VISIBLE);
            } else {
                rowNameLastname.setVisibility(View.GONE);
            }
            if (presenter.getMerchant().getTokenizationEnabled()) {
                rowRemember.setVisibility(View.VISIBLE);
            } else {

                rowRemember.setVisibility(View.GONE);
            }

            // Labels appear only in custom layouts that use labels, and the name label only when
            // its row is visible.
            if (presenter.getCustom() != null && presenter.getCustom().isInputCustom()) {

                if (presenter.getCustom().isInputLabel()) {
                    rowLabelCard.setVisibility(View.VISIBLE);
                    rowLabelDateCVV.setVisibility(View.VISIBLE);
                    rowLabelEmail.setVisibility(View.VISIBLE);
                    if (rowNameLastname.getVisibility() == View.VISIBLE) {
                        rowLabelNameLastname.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };


    /**
     * Builds the installment menu on tap. Each call replaces the click listener, so the list from
     * the latest BIN response wins. A count of 1 shows the one-installment string, and other
     * counts show the number, a space and the installment word; refreshViewLanguage and the pay
     * click parse this text back.
     */
    private void crearMenu(final List<Integer> installments) {
        installmentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(VisaNetAuthorizationActivity.this, v);
                for (Integer installment : installments) {

                    if (installment == 1) {
                        popup.getMenu().add(getString(R.string.visa_menu_one_installment));
                    } else {
                        popup.getMenu().add(installment + " " + getString(R.string.visa_menu_installment));
                    }
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        installmentInput.setText(item.getTitle());
                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Gathers the field values and calls actionCreateTransaction along one of three paths:
     * recurrence, saved card or new card. The alias stays empty except on the new-card path while
     * remember is on.
     */
    private View.OnClickListener onClickPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String alias = "";
            String date = dateInput.getText().toString();

            String name = "";
            String lastName = "";
            String email = "";

            // Hidden name and email fields fall back to the static VisaNet register values, so the
            // request still carries buyer data.
            if (nameInput.isShown()) {
                name = nameInput.getText().toString();
            } else {
                name = VisaNet.registerName;
            }

            if (lastNameInput.isShown()) {
                lastName = lastNameInput.getText().toString();
            } else {
                lastName = VisaNet.registerLastname;
            }

            if (emailInput.isShown()) {
                email = emailInput.getText().toString();
            } else {
                email = VisaNet.registerEmail;
            }

            // Installments stay 0 when the field is hidden or its text does not parse; parse
            // errors are only logged.
            int installments = 0;
            if (installmentInput.isShown()) {
                try {
                    String temp = VisaNetUIHelper.menuInstallment(installmentInput.getText().toString());
                    installments = Integer.parseInt(temp);
                } catch (Exception e) {
                    VisaNetLog.log(e.getMessage());
                }
            }

            // A combo date is joined as "07" and "29" into "07/29", and the combo visibility is
            // applied again before reading.
            if (presenter.getCustom() != null && presenter.getCustom().isInputCustom() &&
                    presenter.getCustom().isInputDateCombo()) {
                dateInput.setVisibility(View.GONE);
                dateInputMM.setVisibility(View.VISIBLE);
                dateInputYY.setVisibility(View.VISIBLE);
                date = dateInputMM.getText().toString() + "/" + dateInputYY.getText().toString();
            }


            // For recurrence, maxAmount comes from the limit field when it is shown. Enabled and
            // empty gives -1, enabled with text is parsed without commas ("1,500" gives 1500.0),
            // and disabled uses VisaNet.recurrenceMaxAmount, as does any parse failure. A hidden
            // field leaves the value from configuration.
            if (VisaNet.recurrence) {
                if (amountLimitInput.isShown()) {
                    try {
                        String amount = amountLimitInput.getText().toString().trim();
                        if (amountLimitInput.isEnable()) {

                            if (!amount.equals("")) {
                                amount = amount.replace(",", "");
                                maxAmount = Double.parseDouble(amount);
                            } else {
                                maxAmount = -1;
                            }
                        } else {
                            amount = String.valueOf(VisaNet.recurrenceMaxAmount);
                            amount = amount.replace(",", "");
                            maxAmount = Double.parseDouble(amount);
                        }
                    } catch (Exception e) {
                        String amount = String.valueOf(VisaNet.recurrenceMaxAmount);
                        amount = amount.replace(",", "");
                        maxAmount = Double.parseDouble(amount);
                    }
                }


                // A recurrence never uses a saved card (null is passed) and is the only path that
                // sends the phone and maxAmount.
                if (validation()) {
                    presenter.actionCreateTransaction(null,
                            cardInput.getText().toString(),
                            date,
                            cvvInput.getText().toString(),
                            name,
                            lastName,
                            email,
                            alias,
                            countryInput.getText().toString(),
                            cityInput.getText().toString(),
                            phoneInput.getText().toString(),
                            maxAmount, installments);
                }
            } else {
                // The CVV comes from the first shown of the main field and the three saved-card
                // fields.
                String cvvTemp = "";
                if (cvvInput.isShown()) {
                    cvvTemp = cvvInput.getText().toString();
                } else if (cvvInput1.isShown()) {
                    cvvTemp = cvvInput1.getText().toString();
                } else if (cvvInput2.isShown()) {
                    cvvTemp = cvvInput2.getText().toString();
                } else if (cvvInput3.isShown()) {
                    cvvTemp = cvvInput3.getText().toString();
                }

                // On the saved-card path, validation runs only once a card is selected, and the
                // request carries an empty date and phone and a 0.0 limit. With no selection, the
                // new-card branch below runs validation instead.
                if (cardTokenizationSelected != null && validation()) {

                    presenter.actionCreateTransaction(cardTokenizationSelected,
                            cardInput.getText().toString(),
                            "",
                            cvvTemp,
                            name,
                            lastName,
                            email,
                            alias,
                            countryInput.getText().toString(),
                            cityInput.getText().toString(),
                            "",
                            0.0,
                            installments);
                } else {

                    String cvvTemps = "";
                    if (cvvInput.isShown()) {
                        cvvTemps = cvvInput.getText().toString();
                    } else if (cvvInput1.isShown()) {
                        cvvTemps = cvvInput1.getText().toString();
                    } else if (cvvInput2.isShown()) {
                        cvvTemps = cvvInput2.getText().toString();
                    } else if (cvvInput3.isShown()) {
                        cvvTemps = cvvInput3.getText().toString();
                    }

                    // The alias is sent only while the remember flag is on.
                    if (rememberInput.isEnable()) {
                        alias = rememberInput.getText().toString();
                    }
                    if (validation()) {
                        presenter.actionCreateTransaction(null,
                                cardInput.getText().toString(),
                                date,
                                cvvTemps,
                                name,
                                lastName,
                                email,
                                alias,
                                countryInput.getText().toString(),
                                cityInput.getText().toString(),
                                "",
                                0.0,
                                installments);
                    }
                }
            }


        }
    };


    /**
     * The cash path needs only a non-empty email that passes isValidEmail; the result arrives in
     * onPayPagoEfectivoSuccess.
     */
    private View.OnClickListener onClickPayPagoefectivoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String emailpagoEfectivo = emailPagoEfectivoInput.getText().toString();
            if(!emailpagoEfectivo.isEmpty() && VisaNetUIHelper.isValidEmail(emailpagoEfectivo)){
                emailPagoEfectivoInput.showError(false);
                presenter.actionPayPagoEfectivo(emailpagoEfectivo);
            }else{
                emailPagoEfectivoInput.showError(true, vibrator, 200);
            }
        }
    };

    TextWatcher onChangeNameInputText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Deletes the last character when the trimmed text fails isValidName. The delete re-enters
        // this method, so trimming continues from the end until the text is valid or empty: "Ana1"
        // becomes "Ana", and a pasted "A1na" shrinks to "A".
        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString().trim();
            if (!VisaNetUIHelper.isValidName(name) && s.length() > 0) {
                s.delete(s.length() - 1, s.length());
            }
        }
    };

    /**
     * Card field watcher. On each edit it resets the CVV and card length limits, picks the brand
     * icon and length rules by prefix, Luhn-checks complete numbers, starts BIN queries and
     * inserts dashes. Brand rules other than the prefix 4 apply only in multibrand mode.
     */
    TextWatcher onChangeCardInputText = new TextWatcher() {
        private static final char separator = '-';

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            Drawable imgCard = getContext().getResources().getDrawable(R.drawable.visanet_ic_card);
            Drawable imgVisa = getContext().getResources().getDrawable(R.drawable.ic_vector_visa);
            Drawable imgMastercard = getContext().getResources().getDrawable(R.drawable.ic_vector_mastercard);
            Drawable imgAmex = getContext().getResources().getDrawable(R.drawable.ic_vector_amex);
            Drawable imgDiners = getContext().getResources().getDrawable(R.drawable.ic_vector_diners);

            // Defaults come before the prefix checks: a 3-digit numeric CVV and 19 card
            // characters, which is 16 digits plus 3 dashes; the prefix-3 branch lowers the card
            // limit afterwards.
            setMaxLengthInput(cvvInput, 3);
            setMaxLengthInput(cardInput, 19);
            setKeyDigits(cvvInput, getString(R.string.valid_numeric));
            String card = s.toString().replace("-", "");
            // Prefix 4: at 16 digits a Luhn failure marks the error, and a pass requests BIN plus
            // conversion from the first six and last four digits (substring(12)) unless a BIN
            // query already succeeded. The conversion row is hidden on each such edit.
            if (s.length() > 0 && s.toString().startsWith("4")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgVisa, null);
                hideFintrax();
                if (card.length() == 16) {
                    if (!VisaNetUIHelper.luhnCheck(card)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    } else {
                        if (!binQuerySucceeded) {
                            String binNumber = card.substring(0, 6);
                            String last4Digits = card.substring(12);
                            presenter.actionQueryBinCurrencyConversion(binNumber, last4Digits);
                        }
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && (s.toString().startsWith("2") || s.toString().startsWith("5"))) {
                // Prefix 2 or 5 in multibrand mode: a Luhn check at 16 digits, with no conversion
                // query.
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgMastercard, null);
                hideFintrax();
                if (card.length() == 16) {
                    if (!VisaNetUIHelper.luhnCheck(card)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }

                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && s.toString().startsWith("3")) {
                // Prefix 3 defaults to 14 digits in 17 characters. Prefixes 34 and 37 then
                // override this to 15 digits in 18 characters, with a CVV of up to 4 characters
                // from the valid_text_numeric key set.
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgDiners, null);
                setMaxLengthInput(cardInput, 17);
                if (card.length() == 14) {
                    if (!VisaNetUIHelper.luhnCheck(card)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }

                if (s.length() > 0 && (s.toString().startsWith("34") || s.toString().startsWith("37"))) {
                    cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgAmex, null);
                    setMaxLengthInput(cvvInput, 4);
                    setMaxLengthInput(cardInput, 18);
                    setKeyDigits(cvvInput, getString(R.string.valid_text_numeric));
                    if (card.length() == 15) {
                        if (!VisaNetUIHelper.luhnCheck(card)) {
                            cardInput.showError(true, vibrator, 200);
                            cardInput.setError(null);
                        }
                    } else {
                        cardInput.showError(false);
                        cardInput.setError(null);
                    }
                }

            }

            // Below six digits the country and installment rows are hidden, so results from an
            // earlier BIN do not linger while the number is retyped.
            if (card.length() < 6) {
                hideCardComplement();
            }

            // The BIN query fires at exactly 6 digits and again at 16, so a 16-digit number
            // starting with 4 can trigger both this query and the combined one.
            if (card.length() == 6 || card.length() == 16) {
                presenter.actionQueryBin(card.substring(0, 6));

            }

            // group the card number in blocks of four separated by '-'
            if ((s.length() > 0) && (s.length() % 5) == 0) {
                // Runs when the length is a multiple of 5. A trailing dash, left by backspacing to
                // "1234-", is removed to give "1234". A digit typed as the fifth character turns
                // "12345" into "1234-5". Once the text splits into 4 parts no more dashes are
                // added, and every edit here re-enters the watcher.
                char c = s.charAt(s.length() - 1);
                if (separator == c) {
                    s.delete(s.length() - 1, s.length());
                }

                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(separator)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(separator));
                }
            }

            // An empty field shows only the left card icon and hides the extra rows.
            if (s.toString().equals("")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, null, null);
                hideCardComplement();
            }
        }
    };

    /**
     * Selecting a saved card hides installments first, then shows them again as that card
     * requires. Card 1 runs both the CVV and installment checks, so installments win when both
     * apply; cards 2 and 3 use else-if, so a CVV request takes priority. Installments also need
     * the merchant flag.
     */
    private View.OnClickListener onClickRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            long viewId = v.getId();

            rowInstallments.setVisibility(View.GONE);


            if (viewId == R.id.card_radio1) {

                cardTokenizationSelected = cardTokenization1;

                cardRadio2.setChecked(false);
                cardRadio3.setChecked(false);

                cardTrash1.setImageResource(R.drawable.ic_trash);
                cardTrash2.setImageResource(R.drawable.ic_trash_disable);
                cardTrash3.setImageResource(R.drawable.ic_trash_disable);

                if (cardTokenization1.isRequestCVV2()) {
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput1, 4);
                    }
                    rowCardCVV1.setVisibility(View.VISIBLE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    rowInstallments.setVisibility(View.GONE);
                }

                if (cardTokenization1.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    rowInstallments.setVisibility(View.VISIBLE);
                    presenter.actionQueryBin(cardTokenization1.getBin() + "");
                }

            } else if (viewId == R.id.card_radio2) {

                cardTokenizationSelected = cardTokenization2;

                cardRadio1.setChecked(false);
                cardRadio3.setChecked(false);

                cardTrash1.setImageResource(R.drawable.ic_trash_disable);
                cardTrash2.setImageResource(R.drawable.ic_trash);
                cardTrash3.setImageResource(R.drawable.ic_trash_disable);

                if (cardTokenization2.isRequestCVV2()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.VISIBLE);
                    rowCardCVV3.setVisibility(View.GONE);
                    rowInstallments.setVisibility(View.GONE);
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput2, 4);
                    }
                } else if (cardTokenization2.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    rowInstallments.setVisibility(View.VISIBLE);
                    presenter.actionQueryBin(cardTokenization2.getBin() + "");
                }


            } else if (viewId == R.id.card_radio3) {

                cardTokenizationSelected = cardTokenization3;
                cardRadio1.setChecked(false);
                cardRadio2.setChecked(false);

                cardTrash1.setImageResource(R.drawable.ic_trash_disable);
                cardTrash2.setImageResource(R.drawable.ic_trash_disable);
                cardTrash3.setImageResource(R.drawable.ic_trash);

                if (cardTokenization3.isRequestCVV2()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.VISIBLE);
                    rowInstallments.setVisibility(View.GONE);
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput3, 4);
                    }
                } else if (cardTokenization3.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    rowInstallments.setVisibility(View.VISIBLE);
                    presenter.actionQueryBin(cardTokenization3.getBin() + "");
                }
            }
        }
    };

    /**
     * Conversion choice. The first option accepts it and shows the converted amount; the second
     * declines it and shows the merchant symbol with the original amount. The label follows the
     * device's default language ("es" or "en"), not the on-screen toggle, and is empty for any
     * other language. This row only appears through onCurrencyConversionSuccess, which sets
     * currencyConversionTemp.
     */
    private View.OnClickListener onClickRadioFintraxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            VisaNetLog.log("Fintrax -> onclick");


            String SPANISH = "es";
            String ENGLISH = "en";
            String localCurrent = Locale.getDefault().getLanguage();
            String textPayCurrent = "";

            Drawable myDrawable1 = getResources().getDrawable(R.drawable.visanet_rounded_corners_bg_ambar);
            Drawable myDrawable2 = getResources().getDrawable(R.drawable.visanet_rounded_corners_fintrax_disable_gray);

            if (v == fintraxBuy1) {

                VisaNetLog.log("Fintrax -> buy 1");
                fintraxBuy1.setBackground(myDrawable1);
                fintraxBuy2.setBackground(myDrawable2);

                rbFintraxBuy1.setChecked(true);
                rbFintraxBuy2.setChecked(false);

                currencyConversionTemp.setAccepted(true);
                currencyConversion = currencyConversionTemp;

                if (localCurrent.equals(SPANISH)) {
                    textPayCurrent = payButtonEs;
                } else if (localCurrent.equals(ENGLISH)) {
                    textPayCurrent = payButtonEn;
                }

                String payText = String.format(Locale.US, "%s %s %,.2f", textPayCurrent, currencyConversion.getCurrencyCodeAlpha(), currencyConversion.getAmount());
                payButton.setText(payText);
                payPagoefectivoButton.setText(payText);
            } else if (v == fintraxBuy2) {
                VisaNetLog.log("Fintrax -> buy 2");
                fintraxBuy1.setBackground(myDrawable2);
                fintraxBuy2.setBackground(myDrawable1);

                rbFintraxBuy1.setChecked(false);
                rbFintraxBuy2.setChecked(true);

                currencyConversionTemp.setAccepted(false);
                currencyConversion = currencyConversionTemp;

                if (localCurrent.equals(SPANISH)) {
                    textPayCurrent = payButtonEs;
                } else if (localCurrent.equals(ENGLISH)) {
                    textPayCurrent = payButtonEn;
                }

                String payText = String.format(Locale.US, "%s %s %,.2f", textPayCurrent, presenter.getMerchant().getCurrencySymbol(), presenter.getAmount());
                payButton.setText(payText);
                payPagoefectivoButton.setText(payText);

            }
        }
    };


    /**
     * Acts only on the trash icon of the row whose radio is checked and only when that row holds a
     * card; other taps are ignored.
     */
    private View.OnClickListener onClickTrashListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long viewId = v.getId();

            if (viewId == R.id.card_trash1 && cardRadio1.isChecked()) {
                if (cardTokenization1 != null) {
                    trashDeleteAlert(cardTokenization1, 1);

                }
            } else if (viewId == R.id.card_trash2 && cardRadio2.isChecked()) {

                if (cardTokenization2 != null) {
                    trashDeleteAlert(cardTokenization2, 2);
                }


            } else if (viewId == R.id.card_trash3 && cardRadio3.isChecked()) {

                if (cardTokenization3 != null) {
                    trashDeleteAlert(cardTokenization3, 3);

                }
            }
        }
    };

    /**
     * Asks for confirmation, putting the card's masked number in place of "${card}". OK hides the
     * row and its CVV row, clears the selection and removes the card by token id, with the answer
     * arriving in onRemoveByToken; Cancel only closes the dialog. Afterwards the pay click follows
     * the new-card path.
     */
    private void trashDeleteAlert(final CardRetrieve cardRetrieve, final int row) {

        VisaNetDialogBuilder.get(this)
                .setTitle(getString(R.string.visanet_trash_title))
                .setMessage(getString(R.string.visanet_trash_message).replace("${card}", cardRetrieve.getCardNumber()))
                .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (row) {
                            case 1:
                                rowCardTokenization1.setVisibility(View.GONE);
                                rowCardCVV1.setVisibility(View.GONE);
                                break;
                            case 2:
                                rowCardTokenization2.setVisibility(View.GONE);
                                rowCardCVV2.setVisibility(View.GONE);
                                break;
                            case 3:
                                rowCardTokenization3.setVisibility(View.GONE);
                                rowCardCVV3.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }

                        cardTokenizationSelected = null;
                        presenter.actionRemoveByToken(cardRetrieve.getTokenId());
                    }
                })
                .setNegativeListener(getString(R.string.visanet_label_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * presenter.cancel runs on every destroy, after the base class's own onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }

    /**
     * setFilters replaces the whole filter array with a single length filter, dropping any other
     * input filter on the view; the card watcher calls this on every edit.
     */
    private void setMaxLengthInput(AppCompatEditText view, int length) {
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Restricts typed characters to those in keys; the card watcher switches the CVV field between
     * the valid_numeric and valid_text_numeric sets.
     */
    private void setKeyDigits(AppCompatEditText view, String keys) {
        view.setKeyListener(DigitsKeyListener.getInstance(keys));
    }


}
