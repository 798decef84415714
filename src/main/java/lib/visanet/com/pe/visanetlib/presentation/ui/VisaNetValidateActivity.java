/*
 * Android screen that collects a payment card's number, expiry and CVV plus optional holder
 * fields, checks them as the user types, and passes them to a presenter for validation. A caller
 * starts it for a result through either startVisaNet overload, which puts the amount and an
 * optional styling object into the Intent. The presenter built in onActivityCreated is the shared
 * state every later callback uses, so it must exist before onActivityReady, onGetJWTSuccess, the
 * register click or onDestroy run. The presenter answers through the View callbacks:
 * onActivityViewMerchant styles the screen, and onValidateSuccess or onError set the result and
 * close it.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewValidateCustom;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetValidateActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetDateCardFormatWatcher;

/**
 * Implements the presenter's View callbacks; the view fields below hold no value until onFindViews
 * has looked them up in the layout from getLayoutResource.
 */
public class VisaNetValidateActivity extends VisaNetBaseActivity implements VisaNetValidateActivityPresenter.View {
    ImageView logo;
    Toolbar toolbar;
    Button registerButton;

    TableRow rowLogo;

    TextView labelCard;
    TextView labelDate;
    TextView labelCVV;
    TextView labelName;
    TextView labelLastName;
    TextView labelDocumentType;
    TextView labelDocumentNumber;
    TextView labelPhone;
    TextView labelEmail;

    /**
     * Card number field; its watcher groups the digits in fours with spaces, so a full 16-digit
     * number is 19 characters long.
     */
    EditText cardInput;
    /**
     * The MM and YY selectors are filled from popup menus and are the alternative to the single
     * typed expiry field dateInput; ConfigurationViewMerchant shows them instead of dateInput when
     * the styling object asks for the combo.
     */
    TextView dateInputMM;
    TextView dateInputYY;
    VisaNetInputField dateInput;
    EditText cvvInput;
    VisaNetInputField nameInput;
    VisaNetInputField lastNameInput;
    VisaNetInputField documentTypeInput;
    VisaNetInputField documentNumberInput;
    VisaNetInputField phoneInput;
    VisaNetInputField emailInput;
    /**
     * The three logoYapeFull views are the text lines of the full-width logo block logoTextFull,
     * and the three logoYape views are the text lines of the compact block logoText inside
     * rowLogo.
     */
    TextView logoYapeFull1;
    TextView logoYapeFull2;
    TextView logoYapeFull3;
    TextView logoYape1;
    TextView logoYape2;
    TextView logoYape3;


    LinearLayout logoText;
    LinearLayout logoTextFull;
    /**
     * Created in onActivityCreated and used by every later callback and listener.
     */
    private VisaNetValidateActivityPresenter presenter;

    /**
     * Launches with the styling object, whose values ConfigurationViewMerchant applies later, and
     * requests a result with code VisaNet.VISANET_VALIDATION.
     */
    public static void startVisaNet(Activity activity, double amount, VisaNetViewValidateCustom custom) {
        Intent intent = buildIntent(activity,amount,custom);
        startActivityForResultWithAnimation(activity, intent, VisaNet.VISANET_VALIDATION);
    }

    /**
     * This overload puts no "custom" extra in the Intent, so the screen gets a null styling object
     * and ConfigurationViewMerchant changes nothing.
     */
    public static void startVisaNet(Fragment fragment, double amount) {
        Intent intent = buildIntent(fragment.getActivity(), amount);
        startActivityForResultWithAnimation(fragment, intent, VisaNet.VISANET_VALIDATION);
    }

    @NonNull
    private static Intent buildIntent(Activity activity, double amount) {
        Intent intent = new Intent(activity, VisaNetValidateActivity.class);
        intent.putExtra("amount", amount);
        return intent;
    }

    @NonNull
    private static Intent buildIntent(Activity activity, double amount,VisaNetViewValidateCustom custom) {
        Intent intent = new Intent(activity, VisaNetValidateActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("custom", custom);
        return intent;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_visanet_validate;
    }

    @Override
    public void onActivityCreated() {
        presenter = new VisaNetValidateActivityPresenter(this);
        // An Intent without the "amount" extra gives the presenter 0.0.
        presenter.setAmount(getIntent().getDoubleExtra("amount",0.0));
        // Null when the screen was started from the Fragment overload, because buildIntent then
        // adds no "custom" extra.
        presenter.setCustom((VisaNetViewValidateCustom) getIntent().getParcelableExtra("custom"));
    }

    @Override
    public void onActivityReady(Merchant merchant) {
        // The merchant is handed to the presenter before the two presenter steps that follow.
        presenter.setMerchant(merchant);
        presenter.customView();
        presenter.validateAmount();
    }

    @Override
    public void onFindViews() {

        // Find Views
        logo = (ImageView) findViewById(R.id.logo);
        labelCard = (TextView) findViewById(R.id.label_card);
        labelDate = (TextView) findViewById(R.id.label_date);
        labelCVV = (TextView) findViewById(R.id.label_cvv);
        labelName = (TextView) findViewById(R.id.label_name);
        labelLastName = (TextView) findViewById(R.id.label_last_name);
        labelDocumentType = (TextView) findViewById(R.id.label_document_type);
        labelDocumentNumber = (TextView) findViewById(R.id.label_document_number);
        labelPhone = (TextView) findViewById(R.id.label_phone);
        labelEmail = (TextView) findViewById(R.id.label_email);

        cardInput = (EditText) findViewById(R.id.card);
        registerButton = (Button) findViewById(R.id.register);
        documentTypeInput = (VisaNetInputField) findViewById(R.id.documentType);
        documentNumberInput = (VisaNetInputField) findViewById(R.id.documentNumber);
        dateInput = (VisaNetInputField) findViewById(R.id.date);
        dateInputMM = (TextView) findViewById(R.id.date_mm);
        dateInputYY = (TextView) findViewById(R.id.date_yy);
        cvvInput = (EditText) findViewById(R.id.cvv);
        nameInput = (VisaNetInputField) findViewById(R.id.name);
        lastNameInput = (VisaNetInputField) findViewById(R.id.last_name);
        emailInput = (VisaNetInputField) findViewById(R.id.email);
        phoneInput = (VisaNetInputField) findViewById(R.id.phone);

        rowLogo = (TableRow) findViewById(R.id.row_logo);

        logoYapeFull1 = (TextView) findViewById(R.id.logo_yape_full_1);
        logoYapeFull2 = (TextView) findViewById(R.id.logo_yape_full_2);
        logoYapeFull3 = (TextView) findViewById(R.id.logo_yape_full_3);

        logoYape1 = (TextView) findViewById(R.id.logo_yape_1);
        logoYape2 = (TextView) findViewById(R.id.logo_yape_2);
        logoYape3 = (TextView) findViewById(R.id.logo_yape_3);

        logoText = (LinearLayout) findViewById(R.id.logo_text);
        logoTextFull = (LinearLayout) findViewById(R.id.logo_text_full);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar serves as the action bar with an up arrow and an empty title, and its
        // navigation click goes through onBackPressed like the system back key.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Added before the shared watcher at the end of this method, so on each change the date
        // text is formatted before validation() reads it.
        dateInput.addTextChangedListener(new VisaNetDateCardFormatWatcher());
        registerButton.setOnClickListener(onClickRegisterListener);
        documentTypeInput.setOnClickListener(onClickDocumentType);
        dateInputMM.setOnClickListener(onClickDateInputMM);
        dateInputYY.setOnClickListener(onClickDateInputYY);

        // Keeps the card text grouped in blocks of four digits and, once 16 digits are present,
        // marks the field when they fail the Luhn check.
        cardInput.addTextChangedListener(new TextWatcher() {
            private static final char space = ' ';

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A length that is a multiple of 5 ending in a space means the cursor is just past
                // a separator, as after deleting the 5 from "1234 5"; the trailing space is
                // dropped, leaving "1234".
                if (editable.length() > 0 && (editable.length() % 5) == 0) {
                    final char c = editable.charAt(editable.length() - 1);
                    if (space == c) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                }
                // When the fifth character of a block is a digit, a space goes in before it:
                // typing 5 into "1234" gives "12345", which becomes "1234 5". At most three spaces
                // are added, because once the text splits into four groups a fifth block is not
                // started.
                if (editable.length() > 0 && (editable.length() % 5) == 0) {
                    char c = editable.charAt(editable.length() - 1);
                    if (Character.isDigit(c) && TextUtils.split(editable.toString(), String.valueOf(space)).length <= 3) {
                        editable.insert(editable.length() - 1, String.valueOf(space));
                    }
                }

                // Dashes and spaces are removed so that only the digits are counted and checked.
                String digits = editable.toString().replace("-", "");
                digits = digits.replace(" ","");
                if (digits.length()==16){
                    if (!VisaNetUIHelper.luhnCheck(digits)){
                        cardInput.setError("Número no valido");
                    }
                }
                // This watcher only turns the button on; when validation() fails the button's
                // state is left as it is.
                if (validation()){
                    registerButton.setEnabled(true);
                }
            }
        });

        // The CVV and date fields share one watcher: either one typed last can complete the form.
        TextWatcher onChangeValidateInputText = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validation()){
                    registerButton.setEnabled(true);
                }
            }
        };
        // The single watcher shared by the CVV and date fields only rechecks the form; it does not
        // format either field.
        cvvInput.addTextChangedListener(onChangeValidateInputText);
        dateInput.addTextChangedListener(onChangeValidateInputText);
    }

    /**
     * Shows the document type menu; DNI and passport copy the menu item's title into the field,
     * C.E writes the fixed text "C.E", and any other item id changes nothing but still counts as
     * handled.
     */
    private View.OnClickListener onClickDocumentType = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(VisaNetValidateActivity.this, view);
            popup.getMenuInflater().inflate(R.menu.menu_document_type, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int optionId = item.getItemId();
                    if(optionId == R.id.option_dni) {
                        documentTypeInput.setText(item.getTitle());
                        return true;
                    } else if (optionId == R.id.option_passport) {
                        documentTypeInput.setText(item.getTitle());
                        return true;
                    } else if (optionId == R.id.option_ce) {
                        documentTypeInput.setText("C.E");
                        return true;
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Picking a month writes it, switches the text to black, clears any error mark and rechecks
     * the form, so choosing the last missing value can enable the register button.
     */
    private View.OnClickListener onClickDateInputMM = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(VisaNetValidateActivity.this, view);
            popup.getMenuInflater().inflate(R.menu.menu_date_mm, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputMM.setText(item.getTitle());
                    dateInputMM.setTextColor(getResources().getColor(R.color.visanet_black));
                    dateInputMM.setError(null);
                    if (validation()){
                        registerButton.setEnabled(true);
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Same steps as the month selector, for the two-digit year.
     */
    private View.OnClickListener onClickDateInputYY = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(VisaNetValidateActivity.this, view);
            popup.getMenuInflater().inflate(R.menu.menu_date_yy, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputYY.setText(item.getTitle());
                    dateInputYY.setTextColor(getResources().getColor(R.color.visanet_black));
                    dateInputYY.setError(null);
                    if (validation()){
                        registerButton.setEnabled(true);
                    }
                    return true;
                }
            });
            popup.show();
        }
    };


    /**
     * Submits only when validation() passes again at click time.
     */
    private View.OnClickListener onClickRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The expiry sent is the single date field when it is shown, else it is built from the
            // MM and YY selectors as "MM/YY", for example "07" and "29" give "07/29".
            String expiryDate = dateInputMM.getText().toString() + "/" + dateInputYY.getText().toString();
            // When the single expiry field is on screen its text, already formatted as MM/YY,
            // replaces the value built from the selectors.
            if (dateInput.isShown()) {
                expiryDate = dateInput.getText().toString();
            }
            if (validation()){
                // The card text goes over with its grouping spaces. The holder details come from
                // the static registration fields on VisaNet, not from the name, last name,
                // document, phone or email inputs on this screen, which validation() only checks
                // for being non-empty.
                presenter.actionValidate(cardInput.getText().toString(),expiryDate,
                        cvvInput.getText().toString(),VisaNet.registerName,VisaNet.registerLastname, VisaNet.registerPhone,VisaNet.registerEmail
                        ,VisaNet.registerDocumentType,VisaNet.registeDocumentId);
            }
        }
    };

    /**
     * Checks each field that is on screen, in order, and returns false at the first one that
     * fails, so error marks on the fields after it are not updated on that call. Passing fields
     * have their error mark cleared as a side effect. Fields that are not shown, or that sit
     * inside a hidden parent, are skipped, which lets the same method serve both expiry layouts.
     */
    private boolean validation(){
        if (cardInput.isShown()){
            // 19 characters is 16 digits plus the three spaces the card watcher inserts.
            if (cardInput.getText().toString().isEmpty() || cardInput.length() != 19){
                return false;
            } else{
                cardInput.setError(null);
            }
        }
        if (dateInputMM.isShown()){
            // The selectors hold two-character menu titles, such as 07 for the month.
            if (dateInputMM.getText().toString().isEmpty() || dateInputMM.length() != 2){
                return false;
            } else {
                dateInputMM.setError(null);
            }
        }
        if (dateInputYY.isShown()){
            if (dateInputYY.getText().toString().isEmpty() || dateInputYY.length() != 2){
                return false;
            } else {
                dateInputYY.setError(null);
            }
        }
        if (dateInput.isShown()){
            // Five characters is the MM/YY form, for example "07/29".
            if (dateInput.getText().toString().isEmpty() || dateInput.length() != 5){
                dateInput.showError(true);
                return false;
            } else {
                dateInput.showError(false);
            }
        }
        if (cvvInput.isShown()){
            // Exactly three digits are accepted; a CVV of any other length keeps the form invalid.
            if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 3){
                return false;
            }
        }
        // Name, last name, document type, document number, phone and email are only checked for
        // being non-empty, and each one shows or hides its own error indicator.
        if (nameInput.isShown()){
            if (nameInput.getText().toString().isEmpty()){
                nameInput.showError(true);
                return false;
            } else {
                nameInput.showError(false);
            }
        }
        if (lastNameInput.isShown()){
            if (lastNameInput.getText().toString().isEmpty()){
                lastNameInput.showError(true);
                return false;
            } else {
                lastNameInput.showError(false);
            }
        }
        if (documentTypeInput.isShown()){
            if (documentTypeInput.getText().toString().isEmpty()){
                documentTypeInput.showError(true);
                return false;
            } else {
                documentTypeInput.showError(false);
            }
        }
        if (documentNumberInput.isShown()){
            if (documentNumberInput.getText().toString().isEmpty()){
                documentNumberInput.showError(true);
                return false;
            } else {
                documentNumberInput.showError(false);
            }
        }
        if (phoneInput.isShown()){
            if (phoneInput.getText().toString().isEmpty()){
                phoneInput.showError(true);
                return false;
            } else {
                phoneInput.showError(false);
            }
        }
        if (emailInput.isShown()){
            if (emailInput.getText().toString().isEmpty()){
                emailInput.showError(true);
                return false;
            } else {
                emailInput.showError(false);
            }
        }
        return true;
    }

    @Override
    public void onValidateSuccess(AuthorizationResponse response) {
        // The response is turned into a JSON string so it can travel as a plain String extra under
        // "keySuccess" back to the caller.
        Gson gson = new Gson();
        String json = gson.toJson(response);

        Intent intent = new Intent();
        intent.putExtra("keySuccess", json);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String message) {
        Intent intent = new Intent();
        // The message goes back under "keyError" with RESULT_CANCELED, so the caller tells failure
        // from success by the result code and the extra's key.
        intent.putExtra("keyError", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onGetJWTSuccess() {
        // Once the JWT step succeeds, the presenter is asked to fetch the merchant data next.
        presenter.actionGetMerchantData();
    }


    @Override
    public void onActivityViewMerchant(Merchant merchant, Object custom) {
        // Throws ClassCastException if the presenter passes a styling object of another type; a
        // null passes through and is handled in ConfigurationViewMerchant.
        VisaNetViewValidateCustom viewValidateCustom = (VisaNetViewValidateCustom) custom;
        ConfigurationViewMerchant(merchant, viewValidateCustom);
    }

    /**
     * Applies the styling object to the screen; with a null object nothing at all is changed, not
     * even the merchant logo. The header is either the full-width text block, the compact text
     * row, or the merchant's image logo. Most numeric settings are treated as unset at zero or
     * below, so each is applied only when it is greater than zero.
     */
    private void ConfigurationViewMerchant(Merchant merchant,VisaNetViewValidateCustom custom){
        if (custom != null) {
            if (custom.isLogoTextMerchant()) {
                if (custom.isLogoTextMerchantFull()){
                    // The full-width block replaces both the logo row and the compact text block.
                    rowLogo.setVisibility(View.GONE);
                    logoText.setVisibility(View.GONE);
                    logoTextFull.setVisibility(View.VISIBLE);

                    // Errors from colour parsing or font loading are logged, and the height and
                    // background steps below still run.
                    try {

                        if (custom.getLogoTextMerchantText1() != null) {
                            logoYapeFull1.setText(custom.getLogoTextMerchantText1());
                        }

                        if (custom.getLogoTextMerchantText2() != null) {
                            logoYapeFull2.setText(custom.getLogoTextMerchantText2());
                        }

                        if (custom.getLogoTextMerchantText3() != null) {
                            logoYapeFull3.setText(custom.getLogoTextMerchantText3());
                        }

                        // The colour setting is read as a colour resource, turned into its string
                        // form and parsed, and the same colour goes to all three lines.
                        if (custom.getLogoTextMerchantTextColor() > 0) {
                            logoYapeFull1.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                            logoYapeFull2.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                            logoYapeFull3.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                        }

                        if (custom.getLogoTextMerchantTextAlign() > 0) {
                            logoYapeFull1.setGravity(custom.getLogoTextMerchantTextAlign());
                            logoYapeFull2.setGravity(custom.getLogoTextMerchantTextAlign());
                            logoYapeFull3.setGravity(custom.getLogoTextMerchantTextAlign());
                        }

                        if (custom.getLogoTextMerchantTextFont() > 0) {
                            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                            logoYapeFull1.setTypeface(type);
                            logoYapeFull2.setTypeface(type);
                            logoYapeFull3.setTypeface(type);
                        }

                        if (custom.getLogoTextMerchantTextSize() > 0) {

                            logoYapeFull1.setTextSize(custom.getLogoTextMerchantTextSize());
                            logoYapeFull2.setTextSize(custom.getLogoTextMerchantTextSize());
                            logoYapeFull3.setTextSize(custom.getLogoTextMerchantTextSize());
                        }

                    } catch (Exception e) {
                        VisaNetLog.logError(e);
                    }

                    ViewGroup.LayoutParams params = logoTextFull.getLayoutParams();
                    if (custom.getLogoTextMerchantHeight() > 0) {
                        // The height is given in dp and turned into pixels for the screen's
                        // density; for example 100 at a density of 2.0 gives 200 pixels.
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, custom.getLogoTextMerchantHeight(), getResources().getDisplayMetrics());
                        params.height = height;
                    }
                    logoTextFull.setLayoutParams(params);

                    // A custom background drawable is built from the border colour, fill and
                    // border size only when at least one of the three is set, using the
                    // rounded-corner drawable as its base.
                    if (custom.getLogoTextMerchantBorderColor() > 0 || custom.getLogoTextMerchantBackground() > 0 || custom.getLogoTextMerchantBorderSize() > 0) {

                        Drawable drawable = VisaNetUIHelper.customDrawable(this,
                                custom.getLogoTextMerchantBorderColor(),
                                custom.getLogoTextMerchantBackground(),
                                custom.getLogoTextMerchantBorderSize(),
                                R.drawable.visanet_rounded_corners_bg_logo_aut);
                        logoTextFull.setBackground(drawable);

                        // The padding of 24, 22, 24 and 24 dp for left, top, right and bottom is
                        // set right after the background is replaced.
                        int left = VisaNetUIHelper.dpToPx(this, 24);
                        int top = VisaNetUIHelper.dpToPx(this, 22);
                        int right = VisaNetUIHelper.dpToPx(this, 24);
                        int bottom = VisaNetUIHelper.dpToPx(this, 24);

                        logoTextFull.setPadding(left, top, right, bottom);

                    }

                } else{
                    // The compact layout shows the logo row with the short text block and hides
                    // the full-width one; the same settings apply to it, but without a try block,
                    // so an exception here is not caught in this method.
                    rowLogo.setVisibility(View.VISIBLE);
                    logoText.setVisibility(View.VISIBLE);
                    logoTextFull.setVisibility(View.GONE);

                    if (custom.getLogoTextMerchantText1() != null) {
                        logoYape1.setText(custom.getLogoTextMerchantText1());
                    }

                    if (custom.getLogoTextMerchantText2() != null) {
                        logoYape2.setText(custom.getLogoTextMerchantText2());
                    }

                    if (custom.getLogoTextMerchantText3() != null) {
                        logoYape3.setText(custom.getLogoTextMerchantText3());
                    }

                    if (custom.getLogoTextMerchantTextColor() > 0) {
                        logoYape1.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                        logoYape2.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                        logoYape3.setTextColor(Color.parseColor(VisaNetUIHelper.colorResourceString(this, custom.getLogoTextMerchantTextColor())));
                    }

                    if (custom.getLogoTextMerchantTextAlign() > 0) {
                        logoYape1.setGravity(custom.getLogoTextMerchantTextAlign());
                        logoYape2.setGravity(custom.getLogoTextMerchantTextAlign());
                        logoYape3.setGravity(custom.getLogoTextMerchantTextAlign());
                    }

                    if (custom.getLogoTextMerchantBorderColor() > 0 || custom.getLogoTextMerchantBackground() > 0 || custom.getLogoTextMerchantBorderSize() > 0) {

                        Drawable drawable = VisaNetUIHelper.customDrawable(this,
                                custom.getLogoTextMerchantBorderColor(),
                                custom.getLogoTextMerchantBackground(),
                                custom.getLogoTextMerchantBorderSize(),
                                R.drawable.visanet_rounded_corners_bg_logo_yape);
                        logoText.setBackground(drawable);

                        int left = VisaNetUIHelper.dpToPx(this, 24);
                        int top = VisaNetUIHelper.dpToPx(this, 22);
                        int right = VisaNetUIHelper.dpToPx(this, 24);
                        int bottom = VisaNetUIHelper.dpToPx(this, 24);

                        logoText.setPadding(left, top, right, bottom);
                    }

                    if (custom.getLogoTextMerchantTextFont() > 0) {
                        Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                        logoYape1.setTypeface(type);
                        logoYape2.setTypeface(type);
                        logoYape3.setTypeface(type);
                    }

                    if (custom.getLogoTextMerchantTextSize() > 0) {

                        logoYape1.setTextSize(custom.getLogoTextMerchantTextSize());
                        logoYape2.setTextSize(custom.getLogoTextMerchantTextSize());
                        logoYape3.setTextSize(custom.getLogoTextMerchantTextSize());
                    }

                    if (custom.getLogoTextMerchantHeight() > 0) {
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, custom.getLogoTextMerchantHeight(), getResources().getDisplayMetrics());
                        ViewGroup.LayoutParams params = logoText.getLayoutParams();
                        params.height = height;
                        logoText.setLayoutParams(params);
                    }

                }
            } else {
                // A missing logo is replaced by a fixed URL, so the value is never null when the
                // Picasso branch below handles it.
                if (merchant.getCommerceLogo() == null){
                    merchant.setCommerceLogo("http://logo.example");
                }
                // A data URI has its gif, jpeg or png prefix removed, and the rest is
                // Base64-decoded into a bitmap set directly on the logo view.
                if (merchant.getCommerceLogo().startsWith("data")) {
                    String logoString = merchant.getCommerceLogo().replace("data:image/gif;base64,", "");
                    logoString = logoString.replace("data:image/jpeg;base64,", "");
                    logoString = logoString.replace("data:image/png;base64,", "");
                    byte[] decodedString = Base64.decode(logoString, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    logo.setImageBitmap(decodedByte);
                } else {
                    // Any other value is loaded as a URL, and the bundled merchant logo is shown
                    // while it loads and if loading fails.
                    Picasso.with(this)
                            .load(merchant.getCommerceLogo())
                            .placeholder(R.drawable.visanet_logo_merchant)
                            .error(R.drawable.visanet_logo_merchant)
                            .into(logo);
                }
            }

            // Input styling runs whichever header mode was chosen above.
            if(custom.isInputCustom()){

                if (!custom.isInputLabel()){
                    labelCard.setVisibility(View.GONE);
                    labelDate.setVisibility(View.GONE);
                    labelCVV.setVisibility(View.GONE);
                    labelName.setVisibility(View.GONE);
                    labelLastName.setVisibility(View.GONE);
                    labelDocumentType.setVisibility(View.GONE);
                    labelDocumentNumber.setVisibility(View.GONE);
                    labelPhone.setVisibility(View.GONE);
                    labelEmail.setVisibility(View.GONE);
                }

                // Without left icons, the card field gets a camera icon and the CVV field an info
                // icon on the right, and every other input has its icons removed.
                if(!custom.isInputDrawableLeft()) {
                    Drawable imgCam = getContext().getResources().getDrawable(R.drawable.visanet_ic_camera);
                    Drawable imgInf = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);
                    cardInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgCam, null);
                    dateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    cvvInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInf, null);
                    nameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    lastNameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    documentTypeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    documentNumberInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                // Unlike the header settings, font and size are applied to every label and input
                // with no check for zero.
                Typeface type = CustomFontsLoader.getTypeface(this, custom.getInputTextFont());
                labelCard.setTypeface(type);
                labelDate.setTypeface(type);
                labelCVV.setTypeface(type);
                labelName.setTypeface(type);
                labelLastName.setTypeface(type);
                labelDocumentType.setTypeface(type);
                labelDocumentNumber.setTypeface(type);
                labelPhone.setTypeface(type);
                labelEmail.setTypeface(type);

                labelCard.setTextSize(custom.getInputSize());
                labelDate.setTextSize(custom.getInputSize());
                labelCVV.setTextSize(custom.getInputSize());
                labelName.setTextSize(custom.getInputSize());
                labelLastName.setTextSize(custom.getInputSize());
                labelDocumentType.setTextSize(custom.getInputSize());
                labelDocumentNumber.setTextSize(custom.getInputSize());
                labelPhone.setTextSize(custom.getInputSize());
                labelEmail.setTextSize(custom.getInputSize());

                cardInput.setTypeface(type);
                dateInput.setTypeface(type);
                cvvInput.setTypeface(type);
                nameInput.setTypeface(type);
                lastNameInput.setTypeface(type);
                documentTypeInput.setTypeface(type);
                documentNumberInput.setTypeface(type);
                phoneInput.setTypeface(type);
                emailInput.setTypeface(type);

                cardInput.setTextSize(custom.getInputSize());
                dateInput.setTextSize(custom.getInputSize());
                cvvInput.setTextSize(custom.getInputSize());
                nameInput.setTextSize(custom.getInputSize());
                lastNameInput.setTextSize(custom.getInputSize());
                documentTypeInput.setTextSize(custom.getInputSize());
                documentNumberInput.setTextSize(custom.getInputSize());
                phoneInput.setTextSize(custom.getInputSize());
                emailInput.setTextSize(custom.getInputSize());

                // With the combo, validation() and the register listener use the month and year
                // selectors, because the hidden dateInput is skipped by its isShown checks.
                if(custom.isInputDateCombo()){
                    dateInput.setVisibility(View.GONE);
                    dateInputMM.setVisibility(View.VISIBLE);
                    dateInputYY.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work so that no callback reaches this screen after it is
        // destroyed.
        presenter.cancel();
    }
}
