package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;

/**
 * Vista base de las pantallas de la librería. La implementa VisaNetBaseActivity y la extienden las
 * vistas de los presentadores de autorización y de validación.
 */
public interface VisaNetBaseView {

    Context getContext();

    void showProgressIndicator();

    void hideProgressIndicator();

    void hideSoftKeyboard();

    void onError(String message);

    void onGetSessionTokenSuccess(SessionTokenResponse sessionTokenResponse);

    void onGetMerchant(Merchant merchant);

    CyberSource getAntifraud();

    /**
     * Se invoca cuando el token de seguridad (o el payload de llaves) ya está guardado.
     */
    void onGetJWTSuccess();

    /**
     * @param merchant Datos del comercio
     * @param custom   VisaNetViewAuthorizationCustom o VisaNetViewValidateCustom, según la pantalla
     */
    void onActivityViewMerchant(Merchant merchant, Object custom);
}
