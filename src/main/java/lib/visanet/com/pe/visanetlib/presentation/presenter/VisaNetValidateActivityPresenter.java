/*
 * Drives the card-validation screen by turning raw form input into a ValidationRequest, sending it
 * through VisaNetValidateRestImpl, and reporting progress, success or error to the View. Merchant
 * data is fetched through VisaNetConfigurationRestImpl, and its success stores the merchant whose
 * currency actionValidate later reads. Because of this, actionGetMerchantData must succeed, or
 * setMerchant be called, before actionValidate. Amount and custom settings are set from outside
 * and read when the request is built and when customView runs. Each success and error callback
 * hides the progress indicator before notifying the View.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.Card;
import lib.visanet.com.pe.visanetlib.data.model.CardHolder;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetValidateAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetValidateRestImpl;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewValidateCustom;

public class VisaNetValidateActivityPresenter {
    /**
     * The View receives progress, results and errors, and also supplies the Context for both
     * network calls.
     */
    View mView;
    VisaNetValidateAPI visaNetValidateAPI;
    VisaNetConfigurationAPI visaNetConfigurationAPI;
    /**
     * This is null until setMerchant runs, and actionValidate reads its currency.
     */
    Merchant merchant;
    /**
     * This is sent as the order amount and stays 0.0 if setAmount is never called.
     */
    double amount;
    VisaNetViewValidateCustom custom;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public VisaNetViewValidateCustom getCustom() {
        return custom;
    }

    public void setCustom(VisaNetViewValidateCustom custom) {
        this.custom = custom;
    }

    /**
     * Each presenter creates its own validate client, and cancel() acts only on that instance.
     */
    public VisaNetValidateActivityPresenter(View view) {
        mView = view;
        visaNetValidateAPI = new VisaNetValidateRestImpl();
        visaNetConfigurationAPI = new VisaNetConfigurationRestImpl();

    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void validateAmount() {


    }

    public void actionValidate(String cardNumber,
                               String date,
                               String cvv,
                               String name,
                               String lastName,
                               String phoneNumber,
                               String email,
                               String documentType,
                               String documentNumber) {
        mView.showProgressIndicator();
        ValidationRequest validationRequest = new ValidationRequest();
        // Channel, capture type and terminal id are fixed for every request built here.
        validationRequest.setChannel("mobile");
        validationRequest.setCaptureType("contactless");
        validationRequest.setTerminalId("1");
        OrderTransaction order = new OrderTransaction();
        // The purchase number comes from the global VisaNet settings rather than from the
        // arguments.
        order.setPurchaseNumber(VisaNet.purchaseNumber);
        order.setAmount(amount);
        order.setCurrency(merchant.getCurrency());
        Card card = new Card();
        // Dashes and spaces are stripped, so "1234-5678 9012" becomes "123456789012".
        cardNumber = cardNumber.replace("-", "");
        cardNumber = cardNumber.replace(" ", "");
        card.setCardNumber(cardNumber);
        // The date needs at least five characters, with the month at positions 0–1 and the year at
        // 3–4; for example "07/25" gives month 7 and year 25. The character at index 2 is skipped,
        // and a shorter or non-numeric date throws.
        int start = 0, end = 2;
        int mes = Integer.parseInt(date.substring(start, end));
        card.setExpirationMonth(mes);

        start = 3;
        end = 5;
        int anio = Integer.parseInt(date.substring(start, end));
        card.setExpirationYear(anio);
        card.setCvv2(cvv);

        CardHolder cardHolder = new CardHolder();
        cardHolder.setFirstName(name);
        cardHolder.setLastName(lastName);
        cardHolder.setEmail(email);
        cardHolder.setDocumentNumber(documentNumber);
        cardHolder.setDocumentType(documentType);
        cardHolder.setPhoneNumber(phoneNumber);

        validationRequest.setOrder(order);
        validationRequest.setCard(card);
        validationRequest.setCardHolder(cardHolder);

        // AuthorizationResponse, returned by getResponseClass, is the type the REST layer parses
        // the reply into.
        visaNetValidateAPI.validate(mView.getContext(), validationRequest, new VisaNetObjectResponseHandler<AuthorizationResponse>() {
            @Override
            public void onSuccess(AuthorizationResponse response) {

                mView.hideProgressIndicator();
                mView.onValidateSuccess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return AuthorizationResponse.class;
            }
        });
    }

    public void actionGetMerchantData() {
        mView.showProgressIndicator();
        visaNetConfigurationAPI.configurationMerchant(mView.getContext(), new VisaNetObjectResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant response) {
                mView.hideProgressIndicator();
                mView.onGetMerchant(response);
                // The merchant is stored only after the View is notified, so code run from
                // onGetMerchant still sees the previous merchant.
                setMerchant(response);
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
     * Only the validate client is cancelled here, and a pending configuration request keeps
     * running.
     */
    public void cancel() {
        visaNetValidateAPI.cancel();
    }

    /**
     * This passes the stored merchant, which is null if none has been loaded or set, together with
     * the custom settings.
     */
    public void customView() {
        mView.onActivityViewMerchant(merchant,custom);
    }


    /**
     * This adds the validate success callback to the shared base view methods.
     */
    public interface View extends VisaNetBaseView {
        public void onValidateSuccess(AuthorizationResponse authorizationResponse);
    }
}
