/*
 * Holds the merchant's look-and-feel options for the payment screen and carries them across an
 * Intent as a Parcelable. Callers fill fields through plain setters. writeToParcel flattens every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must change together. The language travels by constant name, a
 * null language comes back as DEFAULT, and each flag travels as a single byte. No setter checks
 * its input.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.os.Parcel;
import android.os.Parcelable;

import lib.visanet.com.pe.visanetlib.R;

/**
 * Personalización de la pantalla de pago. La app del comercio la llena con los setters y la pasa a
 * VisaNet.authorization(activity, map, custom); viaja en el Intent como Parcelable.
 * Los valores int de colores, fuentes e imágenes son ids de recursos; 0 significa "no indicado".
 * Los tamaños, alto y ancho van en sp/dp; el borde en píxeles.
 */
public class VisaNetViewAuthorizationCustom implements Parcelable {

    /**
     * Idioma inicial de la pantalla. toString() da el código que compara changeLanguage: solo "EN"
     * elige inglés.
     */
    public enum VisaNetLanguage {
        /**
         * Each constant carries a short code that toString returns, for example SPANISH gives
         * "ES". The parcel code uses name() instead, so these codes never reach Enum.valueOf.
         */
        DEFAULT("DEFAULT"), SPANISH("ES"), ENGLISH("EN");
        private final String value;

        VisaNetLanguage(String paramsValue) {
            value = paramsValue;
        }

        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Starts at DEFAULT, but setLocale may still store null. writeToParcel sends that as a null
     * string, and the Parcel constructor turns it back into DEFAULT.
     */
    private VisaNetLanguage locale = VisaNetLanguage.DEFAULT;
    private boolean logoTextMerchant;
    private boolean logoTextMerchantFull;
    /**
     * May be null; writeString and readString carry a null string through the parcel as null.
     */
    private String logoTextMerchantText;
    private int logoTextMerchantTextFont;
    private int logoTextMerchantTextSize;
    // The full logo text applies this colour unconditionally, so it starts with a real colour.
    private int logoTextMerchantTextColor = R.color.visanet_black;
    private int logoTextMerchantHeight;
    private int logoTextMerchantWidth;
    private int logoTextMerchantBorderColor;
    private int logoTextMerchantBackground;
    private int logoTextMerchantBorderSize;
    private int logoImage;
    private boolean inputCustom;
    /**
     * Both start true, so a new object shows labels and left icons until the merchant passes false
     * to the setter. An object rebuilt from a parcel takes the sender's value instead.
     */
    private boolean inputLabel = true;
    private boolean inputDrawableLeft = true;
    private int inputTextFont;
    /**
     * Stays 0f unless set, unlike the validation-screen class, which starts its input size at 14.
     */
    private float inputSize;
    private boolean inputDateCombo;
    private int buttonColorMerchant;

    /**
     * A fresh object has DEFAULT language, black logo text colour, and labels and left icons on.
     * Every other int, float and flag is zero or false.
     */
    public VisaNetViewAuthorizationCustom() {
    }

    /**
     * Reads fields in exactly the order and types that writeToParcel writes them. Inserting,
     * removing or moving a field on only one side shifts every later read and fills fields with
     * the wrong values.
     */
    protected VisaNetViewAuthorizationCustom(Parcel in) {
        String language = in.readString();
        // Enum.valueOf expects a constant name such as "ENGLISH", which is what writeToParcel
        // sends. A name it does not know throws IllegalArgumentException.
        locale = (language != null) ? VisaNetLanguage.valueOf(language) : VisaNetLanguage.DEFAULT;
        // Any non-zero byte reads as true, matching the 1/0 byte written for each flag.
        logoTextMerchant = in.readByte() != 0;
        logoTextMerchantFull = in.readByte() != 0;
        logoTextMerchantText = in.readString();
        logoTextMerchantTextFont = in.readInt();
        logoTextMerchantTextSize = in.readInt();
        logoTextMerchantTextColor = in.readInt();
        logoTextMerchantHeight = in.readInt();
        logoTextMerchantWidth = in.readInt();
        logoTextMerchantBorderColor = in.readInt();
        logoTextMerchantBackground = in.readInt();
        logoTextMerchantBorderSize = in.readInt();
        logoImage = in.readInt();
        inputCustom = in.readByte() != 0;
        inputLabel = in.readByte() != 0;
        inputDrawableLeft = in.readByte() != 0;
        inputTextFont = in.readInt();
        // The only float in the layout. It must stay between the input font int and the date-combo
        // byte on both the read side and the write side.
        inputSize = in.readFloat();
        inputDateCombo = in.readByte() != 0;
        buttonColorMerchant = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name(), not toString(). For SPANISH that is "SPANISH", which valueOf can read
        // back, while the code "ES" would make valueOf throw.
        dest.writeString(locale != null ? locale.name() : null);
        // Each flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (logoTextMerchant ? 1 : 0));
        dest.writeByte((byte) (logoTextMerchantFull ? 1 : 0));
        dest.writeString(logoTextMerchantText);
        dest.writeInt(logoTextMerchantTextFont);
        dest.writeInt(logoTextMerchantTextSize);
        dest.writeInt(logoTextMerchantTextColor);
        dest.writeInt(logoTextMerchantHeight);
        dest.writeInt(logoTextMerchantWidth);
        dest.writeInt(logoTextMerchantBorderColor);
        dest.writeInt(logoTextMerchantBackground);
        dest.writeInt(logoTextMerchantBorderSize);
        dest.writeInt(logoImage);
        dest.writeByte((byte) (inputCustom ? 1 : 0));
        dest.writeByte((byte) (inputLabel ? 1 : 0));
        dest.writeByte((byte) (inputDrawableLeft ? 1 : 0));
        dest.writeInt(inputTextFont);
        dest.writeFloat(inputSize);
        dest.writeByte((byte) (inputDateCombo ? 1 : 0));
        dest.writeInt(buttonColorMerchant);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this public static field by the name CREATOR to
     * rebuild the object from an Intent extra, so the name must not change.
     */
    public static final Creator<VisaNetViewAuthorizationCustom> CREATOR = new Creator<VisaNetViewAuthorizationCustom>() {
        @Override
        public VisaNetViewAuthorizationCustom createFromParcel(Parcel in) {
            return new VisaNetViewAuthorizationCustom(in);
        }

        @Override
        public VisaNetViewAuthorizationCustom[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new VisaNetViewAuthorizationCustom[size];
        }
    };

    public VisaNetLanguage getLocale() {
        return locale;
    }

    /**
     * No null check: null is stored, and after a trip through a parcel it comes back as DEFAULT.
     */
    public void setLocale(VisaNetLanguage locale) {
        this.locale = locale;
    }

    public boolean isLogoTextMerchant() {
        return logoTextMerchant;
    }

    public void setLogoTextMerchant(boolean logoTextMerchant) {
        this.logoTextMerchant = logoTextMerchant;
    }

    public boolean isLogoTextMerchantFull() {
        return logoTextMerchantFull;
    }

    public void setLogoTextMerchantFull(boolean logoTextMerchantFull) {
        this.logoTextMerchantFull = logoTextMerchantFull;
    }

    public String getLogoTextMerchantText() {
        return logoTextMerchantText;
    }

    public void setLogoTextMerchantText(String logoTextMerchantText) {
        this.logoTextMerchantText = logoTextMerchantText;
    }

    public int getLogoTextMerchantTextFont() {
        return logoTextMerchantTextFont;
    }

    public void setLogoTextMerchantTextFont(int logoTextMerchantTextFont) {
        this.logoTextMerchantTextFont = logoTextMerchantTextFont;
    }

    public int getLogoTextMerchantTextSize() {
        return logoTextMerchantTextSize;
    }

    public void setLogoTextMerchantTextSize(int logoTextMerchantTextSize) {
        this.logoTextMerchantTextSize = logoTextMerchantTextSize;
    }

    public int getLogoTextMerchantTextColor() {
        return logoTextMerchantTextColor;
    }

    /**
     * Overwrites the black default; the value is stored and parcelled exactly as given.
     */
    public void setLogoTextMerchantTextColor(int logoTextMerchantTextColor) {
        this.logoTextMerchantTextColor = logoTextMerchantTextColor;
    }

    public int getLogoTextMerchantHeight() {
        return logoTextMerchantHeight;
    }

    public void setLogoTextMerchantHeight(int logoTextMerchantHeight) {
        this.logoTextMerchantHeight = logoTextMerchantHeight;
    }

    public int getLogoTextMerchantWidth() {
        return logoTextMerchantWidth;
    }

    public void setLogoTextMerchantWidth(int logoTextMerchantWidth) {
        this.logoTextMerchantWidth = logoTextMerchantWidth;
    }

    public int getLogoTextMerchantBorderColor() {
        return logoTextMerchantBorderColor;
    }

    public void setLogoTextMerchantBorderColor(int logoTextMerchantBorderColor) {
        this.logoTextMerchantBorderColor = logoTextMerchantBorderColor;
    }

    public int getLogoTextMerchantBackground() {
        return logoTextMerchantBackground;
    }

    public void setLogoTextMerchantBackground(int logoTextMerchantBackground) {
        this.logoTextMerchantBackground = logoTextMerchantBackground;
    }

    public int getLogoTextMerchantBorderSize() {
        return logoTextMerchantBorderSize;
    }

    public void setLogoTextMerchantBorderSize(int logoTextMerchantBorderSize) {
        this.logoTextMerchantBorderSize = logoTextMerchantBorderSize;
    }

    public int getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public boolean isInputCustom() {
        return inputCustom;
    }

    public void setInputCustom(boolean inputCustom) {
        this.inputCustom = inputCustom;
    }

    public boolean isInputLabel() {
        return inputLabel;
    }

    public void setInputLabel(boolean inputLabel) {
        this.inputLabel = inputLabel;
    }

    public boolean isInputDrawableLeft() {
        return inputDrawableLeft;
    }

    public void setInputDrawableLeft(boolean inputDrawableLeft) {
        this.inputDrawableLeft = inputDrawableLeft;
    }

    public int getInputTextFont() {
        return inputTextFont;
    }

    public void setInputTextFont(int inputTextFont) {
        this.inputTextFont = inputTextFont;
    }

    public float getInputSize() {
        return inputSize;
    }

    /**
     * Accepts any float without a range check; the value is parcelled with writeFloat.
     */
    public void setInputSize(float inputSize) {
        this.inputSize = inputSize;
    }

    public boolean isInputDateCombo() {
        return inputDateCombo;
    }

    public void setInputDateCombo(boolean inputDateCombo) {
        this.inputDateCombo = inputDateCombo;
    }

    public int getButtonColorMerchant() {
        return buttonColorMerchant;
    }

    /**
     * Last field written and read in the parcel, so a new field goes after this one in both
     * writeToParcel and the Parcel constructor.
     */
    public void setButtonColorMerchant(int buttonColorMerchant) {
        this.buttonColorMerchant = buttonColorMerchant;
    }
}
