package lib.visanet.com.pe.visanetlib;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewValidateCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetAuthorizationActivity;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetValidateActivity;
import lib.visanet.com.pe.visanetlib.util.ValidationType;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * Entry point for the payment screens. Request parameters travel from the caller's map to the
 * activities through the public static fields below, not through the Intent.
 */
public class VisaNet {

    public static final int VISANET_CARD_IO = 55656;

    public static final int VISANET_AUTHORIZATION = 58937;
    public static final int VISANET_VALIDATION = 58939;

    private static final String TAG = "VisaNet";

    public enum DocumentType {
        DNI("0"), CARNET_EXTRANJERIA("1"), PASAPORTE("2"), DEFAULT("Código invalido");
        private final String value;

        DocumentType(String paramsValue) {
            value = paramsValue;
        }

        /**
         * The string returned here is also what parse compares against, so changing a constructor
         * value changes which inputs parse accepts.
         */
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Matching trims and ignores case. Any non-null text that is not a known code maps to
         * DEFAULT, never to null. Null input returns null.
         */
        public static DocumentType parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(DNI.toString().toLowerCase())) {
                    return DNI;
                }
                if (value.equals(CARNET_EXTRANJERIA.toString().toLowerCase())) {
                    return CARNET_EXTRANJERIA;
                }
                if (value.equals(PASAPORTE.toString().toLowerCase())) {
                    return PASAPORTE;
                }
                return DEFAULT;
            }
            return null;
        }
    }

    public enum RecurrenceType {
        FIXED("fixed"), FIXED_INITIAL("fixedinitial"), VARIABLE("variable"), VARIABLE_INITIAL("variableinitial");
        private final String value;

        RecurrenceType(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Trims and ignores case; for example, " FixedInitial " gives FIXED_INITIAL. Unknown text
         * and null both return null.
         */
        public static RecurrenceType parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(FIXED.toString().toLowerCase())) {
                    return FIXED;
                }
                if (value.equals(FIXED_INITIAL.toString().toLowerCase())) {
                    return FIXED_INITIAL;
                }
                if (value.equals(VARIABLE.toString().toLowerCase())) {
                    return VARIABLE;
                }
                if (value.equals(VARIABLE_INITIAL.toString().toLowerCase())) {
                    return VARIABLE_INITIAL;
                }
            }
            return null;
        }
    }

    public enum RecurrenceFrequency {
        MONTHLY("monthly"), QUARTERLY("quarterly"), BIANNUAL("biannual"), ANNUAL("annual");
        private final String value;

        RecurrenceFrequency(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Unknown text and null both return null. Callers must treat null as "no frequency".
         */
        public static RecurrenceFrequency parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(MONTHLY.toString().toLowerCase())) {
                    return MONTHLY;
                }
                if (value.equals(QUARTERLY.toString().toLowerCase())) {
                    return QUARTERLY;
                }
                if (value.equals(BIANNUAL.toString().toLowerCase())) {
                    return BIANNUAL;
                }
                if (value.equals(ANNUAL.toString().toLowerCase())) {
                    return ANNUAL;
                }
            }
            return null;
        }
    }

    public enum PaymentMethod {
        CARD("card"), CASH("cash");
        private final String value;

        PaymentMethod(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Only "card" and "cash" are recognised, in any case and with surrounding spaces ignored.
         */
        public static PaymentMethod parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(CARD.toString().toLowerCase())) {
                    return CARD;
                }
                if (value.equals(CASH.toString().toLowerCase())) {
                    return CASH;
                }
            }
            return null;
        }
    }

    public enum VisaNetCurrency {
        PEN("PEN"), USD("USD");
        private final String value;

        VisaNetCurrency(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }

        /**
         * " usd " and "USD" both give USD, because the comparison lower-cases both sides.
         */
        public static VisaNetCurrency parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(PEN.toString().toLowerCase())) {
                    return PEN;
                }
                if (value.equals(USD.toString().toLowerCase())) {
                    return USD;
                }
            }
            return null;
        }
    }

    public enum Channel {
        MOBILE("mobile"), CALLCENTER ("callcenter"), RECURRENT("recurrent"), PASAPORTE("2");
        private final String value;

        Channel(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Unknown text and null both return null. parseData stores that null in channel as it is.
         */
        public static Channel parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(MOBILE.toString().toLowerCase())) {
                    return MOBILE;
                }
                if (value.equals(CALLCENTER.toString().toLowerCase())) {
                    return CALLCENTER;
                }
                if (value.equals(RECURRENT.toString().toLowerCase())) {
                    return RECURRENT;
                }
                if (value.equals(PASAPORTE.toString().toLowerCase())) {
                    return PASAPORTE;
                }
            }
            return null;
        }
    }

    public static Channel channel = null;

    public static boolean countable = true;
    public static String merchantID = "";
    public static String userTokenID = "";
    public static String securityPayload = "";
    public static String securityToken = "";
    public static String cardNumber = "";
    public static String purchaseNumber = "";
    public static String productID = "";
    public static Double amount;
    public static boolean showAmount;
    public static boolean paymentMethod;
    public static String transactionCode = "";

    public static ValidationType validationType = ValidationType.MICRO_DEPOSIT;

    public static boolean recurrence;
    public static RecurrenceType recurrenceType;
    public static RecurrenceFrequency frequency;
    public static Double recurrenceAmount;
    public static Double recurrenceMaxAmount;
    public static String recurrenceDocumentType;
    public static String recurrenceDocumentId;
    public static String recurrencePhone;
    public static String recurrenceProductId;
    public static String recurrenceBeneficiaryId;
    public static String recurrenceBeneficiaryName;
    public static String recurrenceBeneficiaryLastname;

    public static HashMap<String, String> mdds;

    public static String registerName = "";
    public static String registerLastname = "";
    public static String registerDocumentType = "";
    public static String registeDocumentId = "";
    public static String registerPhone = "";
    public static String registerEmail = "";


    public static String endPointURL = "";
    public static String certificateHost = "";
    public static String certificatePin = "";

    public static final String VISANET_CHANNEL = "channel";
    public static final String VISANET_COUNTABLE = "countable";

    public static final String VISANET_MERCHANT = "merchant";
    public static final String VISANET_USER_TOKEN = "userToken";
    public static final String VISANET_SECURITY_PAYLOAD = "securityPayload";
    public static final String VISANET_SECURITY_TOKEN = "securityToken";
    public static final String VISANET_CARD_NUMBER = "cardNumber";
    public static final String VISANET_PURCHASE_NUMBER = "purchaseNumber";
    public static final String VISANET_PRODUCT_ID = "productID";
    public static final String VISANET_AMOUNT = "amount";
    public static final String VISANET_SHOW_AMOUNT = "showAmount";
    public static final String VISANET_VALIDATION_TYPE = "validationType";
    public static final String VISANET_TRANSACTION_CODE = "transactionCode";
    public static final String VISANET_PAYMENT_METHOD = "paymentMethod";
    public static final String VISANET_RECURRENCE = "recurrence";
    public static final String VISANET_RECURRENCE_TYPE = "recurrenceType";
    public static final String VISANET_RECURRENCE_FREQUENCY = "frequency";
    public static final String VISANET_RECURRENCE_AMOUNT = "recurrenceAmount";
    public static final String VISANET_RECURRENCE_MAX_AMOUNT = "recurrenceMaxAmount";
    public static final String VISANET_RECURRENCE_DOCUMENT_TYPE = "recurrenceDocumentType";
    public static final String VISANET_RECURRENCE_DOCUMENT_ID = "recurrenceDocumentId";
    public static final String VISANET_RECURRENCE_PHONE = "recurrencePhone";
    public static final String VISANET_RECURRENCE_PRODUCT_ID = "recurrenceProductId";
    public static final String VISANET_RECURRENCE_BENEFICIARY_ID = "recurrenceBeneficiaryId";
    public static final String VISANET_RECURRENCE_BENEFICIARY_NAME = "recurrenceBeneficiaryName";
    public static final String VISANET_RECURRENCE_BENEFICIARY_LASTNAME = "recurrenceBeneficiaryLastname";
    public static final String VISANET_REGISTER_NAME = "registerName";
    public static final String VISANET_REGISTER_LASTNAME = "registerLastname";
    public static final String VISANET_REGISTER_DOCUMENT_TYPE = "registerDocumentType";
    /**
     * parseData matches keys exactly with containsKey, so callers must send this string as
     * spelled. Any other spelling counts as absent.
     */
    public static final String VISANET_REGISTER_DOCUMENT_ID = "registeDocumentId";
    public static final String VISANET_REGISTER_PHONE = "registerPhone";
    public static final String VISANET_REGISTER_EMAIL = "registerEmail";
    public static final String VISANET_MDD = "mdd";
    public static final String VISANET_ENDPOINT_URL = "endPointURL";
    public static final String VISANET_CERTIFICATE_HOST = "certificateHost";
    public static final String VISANET_CERTIFICATE_PIN = "certificatePin";

    /**
     * Start VisaNetAuthorizationActivity
     */
    public static void authorization(final Activity activity, final Map<String, Object> parameters, final VisaNetViewAuthorizationCustom viewCustom) throws Exception {
        // parseData must run first, since amount is read from the static field it has just set. If
        // it throws, no activity is started.
        parseData(parameters);
        VisaNetAuthorizationActivity.startVisaNet(activity, amount, viewCustom);
    }

    /**
     * Start VisaNetAuthorizationActivity
     */
    public static void authorization(final Activity activity, final Map<String, Object> parameters) throws Exception {
        // The amount passed on is the one parseData just derived: 0.0 for ZERO_AMOUNT, otherwise
        // the parsed value or 1.0.
        parseData(parameters);
        VisaNetAuthorizationActivity.startVisaNet(activity, amount);
    }

    /**
     * Start VisaNetAuthorizationActivity
     */
    public static void authorization(final Fragment caller, final Map<String, Object> parameters) throws Exception {
        // Same as the Activity variant, but the screen is started from the Fragment.
        parseData(parameters);
        VisaNetAuthorizationActivity.startVisaNet(caller, amount);
    }

    /**
     * Start VisaNetValidateActivity
     */
    public static void validate(final Fragment caller, final Map<String, Object> parameters) throws Exception {
        // The amount passed on is the static value parseData just set; validation does not take it
        // from the map directly.
        parseData(parameters);
        VisaNetValidateActivity.startVisaNet(caller, amount);
    }

    /**
     * Start VisaNetValidateActivity
     */
    public static void validate(final Activity activity, final Map<String, Object> parameters, final VisaNetViewValidateCustom viewCustom) throws Exception {
        // parseData must complete before the screen starts, because the screen is given the amount
        // it sets.
        parseData(parameters);
        VisaNetValidateActivity.startVisaNet(activity, amount, viewCustom);
    }

    /**
     * Reads every supported key into the static fields, so only the most recent call's values
     * remain. An absent key resets its field to a default. A value of the wrong type fails the
     * cast with ClassCastException, and a Boolean key mapped to null fails when unboxed; either
     * way it propagates to the caller.
     */
    private static void parseData(final Map<String, Object> parameters) throws Exception {
        if (parameters != null) {

            if (parameters.containsKey(VISANET_CHANNEL)) {
                // toString() throws NullPointerException if the key is present but mapped to null.
                // An unrecognised value stores null.
                channel = Channel.parse(parameters.get(VISANET_CHANNEL).toString());
            } else {
                channel = null;
            }

            // Absent means true. A key mapped to anything other than a Boolean fails here.
            if (parameters.containsKey(VISANET_COUNTABLE)) {
                countable = (Boolean) parameters.get(VISANET_COUNTABLE);
            } else {
                countable = true;
            }

            // A value of 40 or more characters is rejected, so 39 is the longest accepted. A null
            // value fails on length() with NullPointerException.
            if (parameters.containsKey(VISANET_MERCHANT)) {
                merchantID = (String) parameters.get(VISANET_MERCHANT);
                if (merchantID.length() >= 40) {
                    throw new Exception("Longitud máxima de 40 caracteres");
                }
            } else {
                merchantID = "";
            }

            if (parameters.containsKey(VISANET_MERCHANT)) {
                merchantID = (String) parameters.get(VISANET_MERCHANT);
            } else {
                merchantID = "";
            }

            if (parameters.containsKey(VISANET_USER_TOKEN)) {
                userTokenID = (String) parameters.get(VISANET_USER_TOKEN);
            } else {
                userTokenID = "";
            }

            if (parameters.containsKey(VISANET_SECURITY_PAYLOAD)) {
                securityPayload = (String) parameters.get(VISANET_SECURITY_PAYLOAD);
            } else {
                securityPayload = "";
            }

            // The security token is the only required key. When it is absent, the fields assigned
            // above already hold this call's values, while the fields below still hold those of
            // the previous call.
            if (parameters.containsKey(VISANET_SECURITY_TOKEN)) {
                securityToken = (String) parameters.get(VISANET_SECURITY_TOKEN);
            } else {
                securityToken = "";
                throw new Exception("Ingresa token de seguridad");
            }

            // The card check runs only when the key is present, so an absent key leaves an empty
            // number that is never checked.
            if (parameters.containsKey(VISANET_CARD_NUMBER)) {
                cardNumber = (String) parameters.get(VISANET_CARD_NUMBER);
                if (cardNumber.length() > 16 || !VisaNetUIHelper.luhnCheck(cardNumber)) {
                    throw new Exception("Número de Tarjeta Inválido");
                }
            } else {
                cardNumber = "";
            }

            if (parameters.containsKey(VISANET_PURCHASE_NUMBER)) {
                purchaseNumber = (String) parameters.get(VISANET_PURCHASE_NUMBER);
            } else {
                purchaseNumber = "";
            }

            if (parameters.containsKey(VISANET_TRANSACTION_CODE)) {
                transactionCode = (String) parameters.get(VISANET_TRANSACTION_CODE);
            } else {
                transactionCode = "";
            }

            if (parameters.containsKey(VISANET_PRODUCT_ID)) {
                productID = (String) parameters.get(VISANET_PRODUCT_ID);
                // Unlike the merchant check, a null product ID passes here and is stored as null.
                if (productID != null && productID.length() >= 40) {
                    throw new Exception("Longitud máxima de 40 caracteres");
                }
            } else {
                productID = "";
            }

            // When the key is absent this stores null rather than the MICRO_DEPOSIT initial value.
            // The amount step below then takes its non-zero path.
            if (parameters.containsKey(VISANET_VALIDATION_TYPE)) {
                validationType = ValidationType.parse(parameters.get(VISANET_VALIDATION_TYPE).toString());
            } else {
                validationType = null;
            }

            // Validation type must be parsed before the amount, because ZERO_AMOUNT forces the
            // amount to 0.0 whatever the caller sent.
            if (ValidationType.ZERO_AMOUNT == validationType) {
                amount = 0.0d;
            } else {
                if (parameters.containsKey(VISANET_AMOUNT)) {
                    try {
                        // String.valueOf accepts any numeric type or text. For example, Integer 10
                        // gives 10.0 and "12.50" gives 12.5. A null value becomes "null", and that
                        // or any other unparseable text falls back to 1.0 with only a log entry.
                        amount = Double.parseDouble(String.valueOf(parameters.get(VISANET_AMOUNT)));
                    } catch (Exception e) {
                        amount = 1.0d;
                        Log.e(TAG, "parseData: ", e);
                    }
                } else {
                    amount = 1.0d;
                }
            }

            // Defaults to showing the amount when the key is absent.
            if (parameters.containsKey(VISANET_SHOW_AMOUNT)) {
                showAmount = (Boolean) parameters.get(VISANET_SHOW_AMOUNT);
            } else {
                showAmount = true;
            }

            // This is a Boolean flag, not a PaymentMethod value; a string such as "card" fails the
            // cast. Absent means true.
            if (parameters.containsKey(VISANET_PAYMENT_METHOD)) {
                paymentMethod = (Boolean) parameters.get(VISANET_PAYMENT_METHOD);
            } else {
                paymentMethod = true;
            }

            // Recurrence is off unless the key is present and true.
            if (parameters.containsKey(VISANET_RECURRENCE)) {
                recurrence = (Boolean) parameters.get(VISANET_RECURRENCE);
            } else {
                recurrence = false;
            }

            if (parameters.containsKey(VISANET_RECURRENCE_TYPE)) {
                recurrenceType = RecurrenceType.parse(parameters.get(VISANET_RECURRENCE_TYPE).toString());
            } else {
                recurrenceType = null;
            }

            if (parameters.containsKey(VISANET_RECURRENCE_FREQUENCY)) {
                frequency = RecurrenceFrequency.parse(parameters.get(VISANET_RECURRENCE_FREQUENCY).toString());
            } else {
                frequency = null;
            }

            if (parameters.containsKey(VISANET_RECURRENCE_AMOUNT)) {
                try {
                    // Missing or unparseable input gives 0.0 here, while the maximum below uses
                    // -1.0 when parsing fails.
                    recurrenceAmount = Double.parseDouble(String.valueOf(parameters.get(VISANET_RECURRENCE_AMOUNT)));
                } catch (Exception e) {
                    recurrenceAmount = 0.0d;
                    Log.e(TAG, "parseData: ", e);
                }
            } else {
                recurrenceAmount = 0.0d;
            }

            if (parameters.containsKey(VISANET_RECURRENCE_MAX_AMOUNT)) {
                try {
                    recurrenceMaxAmount = Double.parseDouble(String.valueOf(parameters.get(VISANET_RECURRENCE_MAX_AMOUNT)));
                } catch (Exception e) {
                    recurrenceMaxAmount = -1.0d;
                    Log.e(TAG, "parseData: ", e);
                }
            } else {
                recurrenceMaxAmount = -1.0d;
            }

            if (parameters.containsKey(VISANET_RECURRENCE_DOCUMENT_TYPE)) {
                RecurrenceType.parse(String.valueOf(parameters.get(VISANET_RECURRENCE_TYPE)));
                DocumentType.parse(parameters.get(VISANET_RECURRENCE_DOCUMENT_TYPE).toString());
                // DocumentType.parse returns null only for null input, so a non-null value always
                // yields a code. For example, " 1 " gives "1", and any unknown text gives the
                // DEFAULT message string instead of failing.
                recurrenceDocumentType = VisaNet.DocumentType.parse(parameters.get(VISANET_RECURRENCE_DOCUMENT_TYPE).toString()).value;
            } else {
                recurrenceDocumentType = "";
            }
            if (parameters.containsKey(VISANET_RECURRENCE_DOCUMENT_ID)) {
                recurrenceDocumentId = (String) parameters.get(VISANET_RECURRENCE_DOCUMENT_ID);
            } else {
                recurrenceDocumentId = "";
            }

            if (parameters.containsKey(VISANET_RECURRENCE_PHONE)) {
                recurrencePhone = (String) parameters.get(VISANET_RECURRENCE_PHONE);
            } else {
                recurrencePhone = "";
            }

            if (parameters.containsKey(VISANET_RECURRENCE_PRODUCT_ID)) {
                recurrenceProductId = (String) parameters.get(VISANET_RECURRENCE_PRODUCT_ID);
            } else {
                recurrenceProductId = "";
            }

            if (parameters.containsKey(VISANET_RECURRENCE_BENEFICIARY_ID)) {
                recurrenceBeneficiaryId = (String) parameters.get(VISANET_RECURRENCE_BENEFICIARY_ID);
            } else {
                recurrenceBeneficiaryId = "";
            }

            if (parameters.containsKey(VISANET_RECURRENCE_BENEFICIARY_NAME)) {
                recurrenceBeneficiaryName = (String) parameters.get(VISANET_RECURRENCE_BENEFICIARY_NAME);
            } else {
                recurrenceBeneficiaryName = "";
            }

            if (parameters.containsKey(VISANET_RECURRENCE_BENEFICIARY_LASTNAME)) {
                recurrenceBeneficiaryLastname = (String) parameters.get(VISANET_RECURRENCE_BENEFICIARY_LASTNAME);
            } else {
                recurrenceBeneficiaryLastname = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_NAME)) {
                registerName = (String) parameters.get(VISANET_REGISTER_NAME);
            } else {
                registerName = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_LASTNAME)) {
                registerLastname = (String) parameters.get(VISANET_REGISTER_LASTNAME);
            } else {
                registerLastname = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_DOCUMENT_TYPE)) {
                RecurrenceType.parse(parameters.get(VISANET_REGISTER_DOCUMENT_TYPE).toString());
                DocumentType.parse(parameters.get(VISANET_REGISTER_DOCUMENT_TYPE).toString());
                // Same mapping as the recurrence document type: "0", "1" and "2" keep their code,
                // and anything else stores the DEFAULT string.
                registerDocumentType = VisaNet.DocumentType.parse(parameters.get(VISANET_REGISTER_DOCUMENT_TYPE).toString()).value;
            } else {
                registerDocumentType = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_DOCUMENT_ID)) {
                registeDocumentId = (String) parameters.get(VISANET_REGISTER_DOCUMENT_ID);
            } else {
                registeDocumentId = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_PHONE)) {
                registerPhone = (String) parameters.get(VISANET_REGISTER_PHONE);
            } else {
                registerPhone = "";
            }

            if (parameters.containsKey(VISANET_REGISTER_EMAIL)) {
                registerEmail = (String) parameters.get(VISANET_REGISTER_EMAIL);
            } else {
                registerEmail = "";
            }

            if (parameters.containsKey(VISANET_ENDPOINT_URL)) {
                endPointURL = (String) parameters.get(VISANET_ENDPOINT_URL);
            } else {
                endPointURL = "";
            }

            if (parameters.containsKey(VISANET_CERTIFICATE_HOST)) {
                certificateHost = (String) parameters.get(VISANET_CERTIFICATE_HOST);
            } else {
                certificateHost = "";
            }

            if (parameters.containsKey(VISANET_CERTIFICATE_PIN)) {
                certificatePin = (String) parameters.get(VISANET_CERTIFICATE_PIN);
            } else {
                certificatePin = "";
            }

            if (parameters.containsKey(VISANET_MDD)) {
                // The field holds the caller's own map object, so later changes to that map are
                // visible here. A Map that is not a HashMap fails the cast.
                mdds = (HashMap) parameters.get(VISANET_MDD);
            } else {
                mdds = null;
            }


        } else {
            // A null map is rejected outright, so no field is touched and no activity is started.
            throw new Exception("Se ha producido una excepción con el mensaje: ");
        }
    }
}
