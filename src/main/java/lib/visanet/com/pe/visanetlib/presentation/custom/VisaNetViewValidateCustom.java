/*
 * Holds the merchant's look-and-feel options for the card validation screen and carries them
 * across an Intent as a Parcelable. Setters store values as given. writeToParcel flattens every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must change together. Unlike the payment-screen class, it has
 * no language, width, logo image or button colour, but it has three logo text lines and a text
 * alignment. The two parcel layouts therefore differ, and neither creator can read the other's
 * parcel.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Personalización de la pantalla de validación de tarjeta. La app del comercio la llena con los
 * setters y la pasa a VisaNet.validate(activity, map, custom); viaja en el Intent como Parcelable.
 * Los valores int de colores y fuentes son ids de recursos; 0 significa "no indicado". La alineación
 * es un valor de Gravity; tamaños y alto van en sp/dp; el borde en píxeles.
 */
public class VisaNetViewValidateCustom implements Parcelable {

    private boolean logoTextMerchant;
    private boolean logoTextMerchantFull;
    /**
     * Three separate lines of logo text. Any of them may be null and is carried through the parcel
     * as null.
     */
    private String logoTextMerchantText1;
    private String logoTextMerchantText2;
    private String logoTextMerchantText3;
    private int logoTextMerchantTextColor;
    /**
     * Holds a Gravity value, for example Gravity.CENTER (17). It starts at 0, which equals
     * Gravity.NO_GRAVITY.
     */
    private int logoTextMerchantTextAlign;
    private int logoTextMerchantTextFont;
    private int logoTextMerchantTextSize;
    private int logoTextMerchantHeight;
    private int logoTextMerchantBorderColor;
    private int logoTextMerchantBackground;
    private int logoTextMerchantBorderSize;
    private boolean inputCustom;
    /**
     * Both start true, so labels and left icons stay on for a new object until the setter receives
     * false.
     */
    private boolean inputLabel = true;
    private boolean inputDrawableLeft = true;
    private int inputTextFont;
    // The screen applies the input size without checking it, so it starts with a readable size.
    private float inputSize = 14;
    private boolean inputDateCombo;

    /**
     * A fresh object has input size 14, labels and left icons on, and null texts. Every other int
     * and flag is zero or false.
     */
    public VisaNetViewValidateCustom() {
    }

    /**
     * Mirrors writeToParcel field for field. The layout starts directly with the two flags because
     * this class writes no language string first.
     */
    protected VisaNetViewValidateCustom(Parcel in) {
        logoTextMerchant = in.readByte() != 0;
        logoTextMerchantFull = in.readByte() != 0;
        logoTextMerchantText1 = in.readString();
        logoTextMerchantText2 = in.readString();
        logoTextMerchantText3 = in.readString();
        logoTextMerchantTextColor = in.readInt();
        logoTextMerchantTextAlign = in.readInt();
        logoTextMerchantTextFont = in.readInt();
        logoTextMerchantTextSize = in.readInt();
        logoTextMerchantHeight = in.readInt();
        logoTextMerchantBorderColor = in.readInt();
        logoTextMerchantBackground = in.readInt();
        logoTextMerchantBorderSize = in.readInt();
        inputCustom = in.readByte() != 0;
        inputLabel = in.readByte() != 0;
        inputDrawableLeft = in.readByte() != 0;
        inputTextFont = in.readInt();
        // Overwrites the 14 default with the sender's value, so a sender that set 0 yields 0 here.
        inputSize = in.readFloat();
        inputDateCombo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is two flags, three strings, eight ints, three flags, one int, one float,
        // then one flag. The Parcel constructor reads the same sequence.
        dest.writeByte((byte) (logoTextMerchant ? 1 : 0));
        dest.writeByte((byte) (logoTextMerchantFull ? 1 : 0));
        // writeString accepts null, so unset text lines need no placeholder.
        dest.writeString(logoTextMerchantText1);
        dest.writeString(logoTextMerchantText2);
        dest.writeString(logoTextMerchantText3);
        dest.writeInt(logoTextMerchantTextColor);
        dest.writeInt(logoTextMerchantTextAlign);
        dest.writeInt(logoTextMerchantTextFont);
        dest.writeInt(logoTextMerchantTextSize);
        dest.writeInt(logoTextMerchantHeight);
        dest.writeInt(logoTextMerchantBorderColor);
        dest.writeInt(logoTextMerchantBackground);
        dest.writeInt(logoTextMerchantBorderSize);
        dest.writeByte((byte) (inputCustom ? 1 : 0));
        dest.writeByte((byte) (inputLabel ? 1 : 0));
        dest.writeByte((byte) (inputDrawableLeft ? 1 : 0));
        dest.writeInt(inputTextFont);
        // Must stay a float on both sides; reading these bytes with readInt would not give the
        // same number back.
        dest.writeFloat(inputSize);
        dest.writeByte((byte) (inputDateCombo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding the object from
     * an Intent extra.
     */
    public static final Creator<VisaNetViewValidateCustom> CREATOR = new Creator<VisaNetViewValidateCustom>() {
        @Override
        public VisaNetViewValidateCustom createFromParcel(Parcel in) {
            return new VisaNetViewValidateCustom(in);
        }

        @Override
        public VisaNetViewValidateCustom[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new VisaNetViewValidateCustom[size];
        }
    };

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

    public String getLogoTextMerchantText1() {
        return logoTextMerchantText1;
    }

    public void setLogoTextMerchantText1(String logoTextMerchantText1) {
        this.logoTextMerchantText1 = logoTextMerchantText1;
    }

    public String getLogoTextMerchantText2() {
        return logoTextMerchantText2;
    }

    public void setLogoTextMerchantText2(String logoTextMerchantText2) {
        this.logoTextMerchantText2 = logoTextMerchantText2;
    }

    public String getLogoTextMerchantText3() {
        return logoTextMerchantText3;
    }

    public void setLogoTextMerchantText3(String logoTextMerchantText3) {
        this.logoTextMerchantText3 = logoTextMerchantText3;
    }

    public int getLogoTextMerchantTextColor() {
        return logoTextMerchantTextColor;
    }

    public void setLogoTextMerchantTextColor(int logoTextMerchantTextColor) {
        this.logoTextMerchantTextColor = logoTextMerchantTextColor;
    }

    public int getLogoTextMerchantTextAlign() {
        return logoTextMerchantTextAlign;
    }

    /**
     * Stored without checking that it is a valid Gravity combination.
     */
    public void setLogoTextMerchantTextAlign(int logoTextMerchantTextAlign) {
        this.logoTextMerchantTextAlign = logoTextMerchantTextAlign;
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

    /**
     * The logo text size is an int, while the input size is a float.
     */
    public void setLogoTextMerchantTextSize(int logoTextMerchantTextSize) {
        this.logoTextMerchantTextSize = logoTextMerchantTextSize;
    }

    public int getLogoTextMerchantHeight() {
        return logoTextMerchantHeight;
    }

    public void setLogoTextMerchantHeight(int logoTextMerchantHeight) {
        this.logoTextMerchantHeight = logoTextMerchantHeight;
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
     * Replaces the 14 default; any float is accepted, including 0 or a negative value.
     */
    public void setInputSize(float inputSize) {
        this.inputSize = inputSize;
    }

    public boolean isInputDateCombo() {
        return inputDateCombo;
    }

    /**
     * Last field in the parcel, so a new field must be written after inputDateCombo and read after
     * it as well.
     */
    public void setInputDateCombo(boolean inputDateCombo) {
        this.inputDateCombo = inputDateCombo;
    }
}
