package lib.visanet.com.pe.visanetlib.presentation.presenter;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityKeysRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

/**
 * Presentador común de las pantallas: obtiene el token de seguridad y los datos del comercio.
 * Cada acción muestra el indicador de progreso y lo oculta antes de avisar a la vista, tanto en el
 * éxito como en el error.
 */
public class VisaNetBaseActivityPresenter {

    VisaNetBaseView mView;
    VisaNetSecurityAPI visaNetSecurityAPI;
    VisaNetSecurityKeysAPI visaNetSecurityKeysAPI;
    VisaNetConfigurationAPI visaNetConfigurationAPI;

    public VisaNetBaseActivityPresenter(VisaNetBaseView view) {
        mView = view;
        visaNetSecurityAPI = new VisaNetSecurityRestImpl();
        visaNetSecurityKeysAPI = new VisaNetSecurityKeysRestImpl();
        visaNetConfigurationAPI = new VisaNetConfigurationRestImpl();
    }

    /**
     * Obtiene el token y lo guarda con VisaNetStorage.saveToken antes de llamar a onGetJWTSuccess.
     * La pantalla de validación guarda el payload de llaves (JSON de SecurityKeysResponse), que
     * VisaNetValidateRestImpl lee para cifrar; la de pago guarda el token de seguridad, que se
     * envía tal cual como Authorization.
     */
    public void actionGetJWT() {
        mView.showProgressIndicator();
        VisaNetStringResponseHandler handler = new VisaNetStringResponseHandler() {
            @Override
            public void onSuccess(String response) {
                VisaNetStorage.saveToken(mView.getContext(), response);
                mView.hideProgressIndicator();
                mView.onGetJWTSuccess();
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }
        };
        if (mView instanceof VisaNetValidateActivityPresenter.View) {
            visaNetSecurityKeysAPI.securityKeys(handler);
        } else {
            visaNetSecurityAPI.security(handler);
        }
    }

    /**
     * Obtiene los datos del comercio y los entrega a onGetMerchant.
     */
    public void actionGetMerchantData() {
        mView.showProgressIndicator();
        visaNetConfigurationAPI.configurationMerchant(mView.getContext(), new VisaNetObjectResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant merchant) {
                mView.hideProgressIndicator();
                mView.onGetMerchant(merchant);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return Merchant.class;
            }
        });
    }

    /**
     * Cancela las llamadas iniciadas por este presentador.
     */
    public void cancel() {
        visaNetSecurityAPI.cancel();
        visaNetSecurityKeysAPI.cancel();
        visaNetConfigurationAPI.cancel();
    }
}
