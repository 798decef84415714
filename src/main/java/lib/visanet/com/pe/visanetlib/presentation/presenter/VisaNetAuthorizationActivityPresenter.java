/*
 * Builds payment requests for a checkout screen, sends them through REST-backed API objects and
 * reports each outcome to a View callback interface. The constructor keeps the view and its
 * Context and creates the API implementations; amount, merchant and custom are set afterward and
 * read by the request builders. Most actions run asynchronously, and their success and error
 * callbacks hide the progress indicator before passing the result or error message to the view.
 * Request fields come from the method arguments and from static settings on VisaNet, such as
 * channel, merchant id, purchase number and recurrence options. Transaction requests and responses
 * go back out through onCreateTransactionSuccess and the Cardinal callbacks, so the view can pass
 * them into later calls such as actionAuthorization, which reads the token id of the
 * TransactionResponse.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;
import android.content.res.Configuration;

import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalRenderType;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;

import java.util.Locale;
import java.util.UUID;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardConversion;
import lib.visanet.com.pe.visanetlib.data.model.CardHolder;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.OrderConversion;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Recurrence;
import lib.visanet.com.pe.visanetlib.data.model.RecurrenceWithoutMaxAmount;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.PagoEfectivoRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.PagoEfectivoResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.RetrieveListResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.temp.CurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetPagoEfectivoCipAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryBinAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRemoveByTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRetrieveTokenListAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetAuthorizationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateTransactionRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCurrencyConversionImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiCheckRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiValidateRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetPagoEfectivoCipRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryBinRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetRemoveByTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetRetrieveTokenListImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

import org.json.JSONArray;

public class VisaNetAuthorizationActivityPresenter {

	private static final String TAG = "VisaNetAuthorizationAct";
	/**
	 * Receives every result and error. It is set once in the constructor and is also used to load
	 * string resources and to change the locale.
	 */
	View mView;
    /**
     * Taken from the view at construction and passed to every API call.
     */
    Context context;

	/**
	 * Purchase amount used by actionAuthorization and actionCreateTransaction.
	 * actionPayPagoEfectivo and actionCurrencyConversion read VisaNet.amount instead, so the two
	 * values can differ.
	 */
	private double amount;
	/**
	 * Must be set before actionAuthorization, actionCreateTransaction or actionCurrencyConversion
	 * run, because each of them calls getCurrency on it without a null check.
	 */
	private Merchant merchant;

    /**
     * Sent as the terminal id in authorization and currency-conversion requests.
     */
    private static String TERMINAL_ID 			= "1";
    private static String SPONSORED_NAME 		= "Sponsor Merchant";
    private static String SPONSORED_MCCI 		= "5211";
    private static String SPONSORED_ADDRESS 	= "Lima Peru";
    private static String SPONSORED_PHONE_NUMBER = "90000000";

	/**
	 * Screen customization that customView hands to the view together with the merchant.
	 */
	private VisaNetViewAuthorizationCustom custom;

	private VisaNetAuthorizationAPI visaNetAuthorizationAPI;
	private VisaNetCreateTransactionAPI visaNetCreateTransactionAPI;
	private VisaNetQueryBinAPI visaNetQueryBinAPI;
	private VisaNetRetrieveTokenListAPI visaNetRetrieveTokenListAPI;
	private VisaNetCreateSessionTokenAPI visaNetCreateSessionTokenAPI;
	private VisaNetRemoveByTokenAPI visaNetRemoveByTokenAPI;
	private VisaNetCurrencyConversion visaNetCurrencyConversion;
    private VisaNetMpiCheckAPI visaNetMpiCheckAPI;
    private VisaNetMpiValidateAPI visaNetMpiValidateAPI;
    /**
     * Cardinal singleton assigned by initCardinal or setCardinal. It stays null until one of them
     * runs.
     */
    Cardinal cardinal;

    /**
     * Configures the shared Cardinal instance with the STAGING environment, a request timeout of
     * 8000, the five render types added below, the BOTH UI type and a default UiCustomization. The
     * Context comes from the view passed in here, not from the context field.
     */
    public void initCardinal(View view){

	    cardinal = Cardinal.getInstance();
        CardinalConfigurationParameters cardinalConfigurationParameters = new CardinalConfigurationParameters();
        cardinalConfigurationParameters.setEnvironment(CardinalEnvironment.STAGING);
        cardinalConfigurationParameters.setRequestTimeout(8000);
        // Render types are handed to the configuration as a JSONArray of the enum values.
        JSONArray rType = new JSONArray();
        rType.put(CardinalRenderType.OTP);
        rType.put(CardinalRenderType.SINGLE_SELECT);
        rType.put(CardinalRenderType.MULTI_SELECT);
        rType.put(CardinalRenderType.OOB);
        rType.put(CardinalRenderType.HTML);
        cardinalConfigurationParameters.setRenderType(rType);
        cardinalConfigurationParameters.setUiType(CardinalUiType.BOTH);
        //criterios para ui
        UiCustomization yourUICustomizationObject = new UiCustomization();
        cardinalConfigurationParameters.setUICustomization(yourUICustomizationObject);
        // The settings are applied to the object returned by Cardinal.getInstance(), so they
        // affect every later caller of getInstance as well.
        cardinal.configure(view.getContext(), cardinalConfigurationParameters);
    }

	/**
	 * Creates one implementation for each operation and keeps it for the presenter's lifetime; the
	 * PagoEfectivo API is the one exception and is created per call. The view must already have a
	 * Context, because it is cached here.
	 */
	public VisaNetAuthorizationActivityPresenter(View view) {
		this.mView = view;
		this.context = mView.getContext();

		visaNetAuthorizationAPI = new VisaNetAuthorizationRestImpl();
		visaNetCreateTransactionAPI = new VisaNetCreateTransactionRestImpl();
		visaNetQueryBinAPI = new VisaNetQueryBinRestImpl();
		visaNetRetrieveTokenListAPI = new VisaNetRetrieveTokenListImpl();
		visaNetCreateSessionTokenAPI = new VisaNetCreateSessionTokenRestImpl();
		visaNetRemoveByTokenAPI = new VisaNetRemoveByTokenRestImpl();
		visaNetCurrencyConversion = new VisaNetCurrencyConversionImpl();
        visaNetMpiCheckAPI = new VisaNetMpiCheckRestImpl();
        visaNetMpiValidateAPI = new VisaNetMpiValidateRestImpl();
	}

	/**
	 * Getter and Setter
	 */

	public double getAmount() {
		return amount;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	/**
	 * Only reports an error through the view: it returns nothing and does not block later calls,
	 * so the caller decides whether to go on. For example, an amount of 0.0 shows the localized
	 * message, while 0.01 passes silently.
	 */
	public void validateAmount() {
		if (amount <= 0) {
			mView.onError(mView.getContext().getString(R.string.visanet_validation_error_amount));
		}
	}

	public VisaNetViewAuthorizationCustom getCustom() {
		return custom;
	}

	public void setCustom(VisaNetViewAuthorizationCustom mCustom) {
		this.custom = mCustom;
	}

    public Cardinal getCardinal() {
        return cardinal;
    }

    public void setCardinal(Cardinal cardinal) {
        this.cardinal = cardinal;
    }

    /**
     * Ejecuta la Autorizacion al Servidor y se obtiene la respuesta.
     */
    public void actionAuthorization(final TransactionResponse transactionResponse, int installment, CurrencyConversion currencyConversion, CyberSource antifraud) {
        // The indicator shown here is hidden again in both callbacks below.
        mView.showProgressIndicator();

        AuthorizationRequest request = new AuthorizationRequest();
        request.setTerminalId(TERMINAL_ID);
        request.setChannel(VisaNet.channel.toString());
        request.setTerminalUnattended(false);

        // Every authorization uses manual capture and marks the terminal as attended.
        request.setCaptureType("manual");

        request.setCountable(VisaNet.countable);

        OrderTransaction order = new OrderTransaction();
        // The token id comes from an earlier create-transaction response, so that call must have
        // succeeded before this one.
        order.setTokenId(transactionResponse.getTokenId());
        // A new random UUID is made on each call, so a retried authorization carries a different
        // external id.
        order.setExternalTransactionId(UUID.randomUUID().toString());
        order.setPurchaseNumber(VisaNet.purchaseNumber);
        order.setAmount(amount);
        order.setCurrency(merchant.getCurrency());

        // An installment count of 0 or 1 leaves the field unset. For example, 3 is sent and 1 is
        // left out.
        if (installment > 1) { // application of installments only if > 1
            order.setInstallment(installment);
        }

        if (currencyConversion != null) {
            request.setCurrencyConversion(currencyConversion);
        }

        // Recurrence data and the card holder's document are attached only when VisaNet.recurrence
        // is true; otherwise neither is set.
        if (VisaNet.recurrence) {

            order.setProductId(VisaNet.recurrenceProductId);

            // A VisaNet.recurrenceMaxAmount of -1 or less selects the variant without a max
            // amount. For example, -1 builds RecurrenceWithoutMaxAmount, while 0 or 150.0 builds
            // Recurrence carrying that max.
            if(VisaNet.recurrenceMaxAmount > -1){
                Recurrence recurrence = new Recurrence();
                recurrence.setBeneficiaryId(VisaNet.recurrenceBeneficiaryId);
                recurrence.setBeneficiaryFirstName(VisaNet.recurrenceBeneficiaryName);
                recurrence.setBeneficiaryLastName(VisaNet.recurrenceBeneficiaryLastname);
                recurrence.setType(VisaNet.recurrenceType.toString());
                recurrence.setFrequency(VisaNet.frequency.toString());
                recurrence.setMaxAmount(VisaNet.recurrenceMaxAmount);
                recurrence.setAmount(VisaNet.recurrenceAmount);

                request.setRecurrence(recurrence);
            }else{
                RecurrenceWithoutMaxAmount recurrence = new RecurrenceWithoutMaxAmount();
                recurrence.setBeneficiaryId(VisaNet.recurrenceBeneficiaryId);
                recurrence.setBeneficiaryFirstName(VisaNet.recurrenceBeneficiaryName);
                recurrence.setBeneficiaryLastName(VisaNet.recurrenceBeneficiaryLastname);
                recurrence.setType(VisaNet.recurrenceType.toString());
                recurrence.setFrequency(VisaNet.frequency.toString());
                recurrence.setAmount(VisaNet.recurrenceAmount);

                request.setRecurrence(recurrence);
            }

            CardHolder cardHolder = new CardHolder();
            cardHolder.setDocumentType(VisaNet.recurrenceDocumentType);
            cardHolder.setDocumentNumber(VisaNet.recurrenceDocumentId);

            request.setCardHolder(cardHolder);

        }

        request.setOrder(order);

        // Antifraud is assigned as given, including when it is null.
        request.setAntifraud(antifraud);

            // Both outcomes hide the indicator first and then go to the authorization-specific
            // callbacks, not to the generic onError.
            visaNetAuthorizationAPI.authorization(context, request, new VisaNetObjectResponseHandler<AuthorizationResponse>() {
                @Override
                public void onSuccess(AuthorizationResponse object) {
                    mView.hideProgressIndicator();
                    mView.onAuthorizationSuccess(object);
                }

                @Override
                public void onError(VisaNetError error) {
                    mView.hideProgressIndicator();
                    mView.onAuthorizationError(error);
                }

                @Override
                public Class getResponseClass() {
                    return AuthorizationResponse.class;
                }
            });
    }


    /**
     * Requests a PagoEfectivo payment for VisaNet.amount, not for the amount field. The amount is
     * turned into text by string concatenation, so 25.5 becomes "25.5".
     */
    public void actionPayPagoEfectivo(final String email){

        PagoEfectivoRequest pagoEfectivoRequest = new PagoEfectivoRequest();
        pagoEfectivoRequest.setMerchantId(VisaNet.merchantID);
        pagoEfectivoRequest.setAmount(VisaNet.amount + "");
        pagoEfectivoRequest.setEmail(email);
        pagoEfectivoRequest.setOrigin("ANDROID");

        mView.showProgressIndicator();

        // Unlike the other operations, this API object is created anew on each call.
        VisaNetPagoEfectivoCipAPI visaNetPagoEfectivoCipAPI = new VisaNetPagoEfectivoCipRestImpl();
        visaNetPagoEfectivoCipAPI.createPagoEfectivo(context, pagoEfectivoRequest, new VisaNetObjectResponseHandler<PagoEfectivoResponse>() {
            @Override
            public void onSuccess(PagoEfectivoResponse object) {
                // The email and a fixed channel name are written onto the response before the view
                // receives it, so the view can read both from the response alone.
                object.setEmail(email);
                object.setChannel("pagoefectivo");
                mView.hideProgressIndicator();
                mView.onPayPagoEfectivoSuccess(object);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return PagoEfectivoResponse.class;
            }
        });
    }


    /**
     * Builds a transaction either for a saved card, when cardRetrieve is not null, or for newly
     * entered card data. It then sends the request and gives the view the request, the response
     * and the installment count. country and name must not be null; cardNumber and validityCode
     * are read only for a new card; lastName and email are read only when name is not empty.
     */
    public void actionCreateTransaction(CardRetrieve cardRetrieve, final String cardNumber, final String validityCode, final String cvv, final String name, final String lastName, final String email, final String alias, String country, String city, final String phoneNumber, final double maxAmount, final int installment){
		mView.showProgressIndicator();
		mView.hideSoftKeyboard();

		String ip = VisaNetUIHelper.getIPAddress(true);

		// Declared final so the success callback can hand this same object to the view.
		final TransactionRequest request = new TransactionRequest();
		request.setChannel(VisaNet.channel.toString());
		request.setMerchantId(VisaNet.merchantID);
		request.setClientIp(ip);
		request.setUserBlockId(VisaNet.userTokenID);

		OrderTransaction order = new OrderTransaction();
		order.setPurchaseNumber(VisaNet.purchaseNumber);
		order.setAmount(amount);
		order.setCurrency(merchant.getCurrency());

		if (installment > 1) { // application of installments only if > 1
			order.setInstallment(installment);
		}

        Address address = new Address();
        // The match ignores case, so "España" and "ESPAÑA" both become "Espana"; any other value
        // passes unchanged.
        if(country.equalsIgnoreCase("ESPAÑA")) country = "Espana";


        if (VisaNet.recurrence) {

            order.setProductId(VisaNet.recurrenceProductId);

            // Unlike actionAuthorization, this choice uses the maxAmount argument rather than
            // VisaNet.recurrenceMaxAmount. A value of -1 selects RecurrenceWithoutMaxAmount.
            if(maxAmount > -1){
                Recurrence recurrence = new Recurrence();
                recurrence.setBeneficiaryId(VisaNet.recurrenceBeneficiaryId);
                recurrence.setBeneficiaryFirstName(VisaNet.recurrenceBeneficiaryName);
                recurrence.setBeneficiaryLastName(VisaNet.recurrenceBeneficiaryLastname);
                recurrence.setType(VisaNet.recurrenceType.toString());
                recurrence.setFrequency(VisaNet.frequency.toString());
                recurrence.setMaxAmount(maxAmount);
                recurrence.setAmount(VisaNet.recurrenceAmount);

                request.setRecurrence(recurrence);
            }else{
                RecurrenceWithoutMaxAmount recurrence = new RecurrenceWithoutMaxAmount();
                recurrence.setBeneficiaryId(VisaNet.recurrenceBeneficiaryId);
                recurrence.setBeneficiaryFirstName(VisaNet.recurrenceBeneficiaryName);
                recurrence.setBeneficiaryLastName(VisaNet.recurrenceBeneficiaryLastname);
                recurrence.setType(VisaNet.recurrenceType.toString());
                recurrence.setFrequency(VisaNet.frequency.toString());
                recurrence.setAmount(VisaNet.recurrenceAmount);

                request.setRecurrence(recurrence);
            }

        }

        // The billing address is attached in every case, whether or not recurrence is on.
        address.setCountry(country);
        address.setCity(city);

        order.setBillingAddress(address);

        request.setOrder(order);

		// Saved card: the alias and the card both carry the stored token id. The alias gets an
		// empty CVV, and the CVV the user typed goes on the card.
		if (cardRetrieve != null) {
            Alias cardA = new Alias();
            cardA.setAliasId(cardRetrieve.getTokenId());
            cardA.setAliasName(cardRetrieve.getAlias());
            cardA.setUserToken(VisaNet.userTokenID);
            cardA.setCvv2("");
            cardA.setRequestCVV2(cardRetrieve.isRequestCVV2());
            request.setAlias(cardA);

            CardTransaction card = new CardTransaction();
            card.setTokenId(cardRetrieve.getTokenId());
            card.setAlias(cardRetrieve.getAlias());
            card.setCvv2(cvv);
            request.setCard(card);

		} else {

            // New card: the alias is sent with an empty id and name, and with CVV not requested.
            Alias cardA = new Alias();
            cardA.setAliasId("");
            cardA.setAliasName("");
            cardA.setCvv2("");
            cardA.setRequestCVV2(false);
            request.setAlias(cardA);

			Customer customer = new Customer();

			// An empty name makes the customer's name and email come from the VisaNet register
			// fields. Otherwise all three come from the arguments.
			if(name.equals("")){
                customer.setFirstName(VisaNet.registerName);
                customer.setLastName(VisaNet.registerLastname);
                customer.setEmail(VisaNet.registerEmail);
            }else {
                customer.setFirstName(name);
                customer.setLastName(lastName);
                customer.setEmail(email);
            }

			// Phone and document data are set the same way in both cases, with the document taken
			// from the recurrence settings.
			customer.setPhoneNumber(phoneNumber);
            customer.setDocumentType(VisaNet.recurrenceDocumentType);
            customer.setDocumentNumber(VisaNet.recurrenceDocumentId);

			request.setCustomer(customer);


			CardTransaction card = new CardTransaction();
            card.setEncrypted(false);
            card.setTokenId("");
            // Dashes are stripped, so "1234-5678" becomes "12345678".
            card.setCardNumber(cardNumber.replace("-",""));
            card.setCvv2(cvv);
			// An empty code leaves the expiry unset. Otherwise the code needs at least five
			// characters, with the month at indexes 0-1 and the year at 3-4: "08/27" gives month 8
			// and year 27. Shorter or non-numeric input throws an exception before the request is
			// sent.
			if (!validityCode.equals("")) {
                card.setExpirationMonth(Integer.parseInt(validityCode.substring(0, 2)));
                card.setExpirationYear(Integer.parseInt(validityCode.substring(3, 5)));
            }
            card.setVerify(false);
            card.setAlias(alias);

			request.setCard(card);
		}

        // A fixed callback URL is set on every transaction request.
        request.setCallbackUrl("https://demo1.payments.example/boton/");

        // On success the view receives the request object built above together with the
        // installment count.
        visaNetCreateTransactionAPI.createTransaction(context, request, new VisaNetObjectResponseHandler<TransactionResponse>() {

            @Override
            public void onSuccess(TransactionResponse object) {
                mView.hideProgressIndicator();
                mView.onCreateTransactionSuccess(request, object, installment);
            }


            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return TransactionResponse.class;
            }
        });

    }

    /**
     * Looks up card data for the given BIN and hides the progress indicator on both outcomes, so
     * the caller is expected to have shown it. A failure reaches the view through onQueryBinError
     * without details.
     */
    public void actionQueryBin(final String queryBin){
		visaNetQueryBinAPI.queryBin(context,queryBin, new VisaNetObjectResponseHandler<QueryBinResponse>() {
			@Override
			public void onSuccess(QueryBinResponse object) {
				mView.hideProgressIndicator();
				mView.onQueryBinSuccess(object);
			}

			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onQueryBinError();
			}

			@Override
			public Class getResponseClass() {
				return QueryBinResponse.class;
			}
		});
	}

	/**
	 * Requests a conversion for the card's BIN and last four digits, using the merchant currency
	 * and VisaNet.amount. A success is passed to the view as a raw String. Errors are only logged,
	 * so on failure the view gets no callback and the progress indicator is left as it is.
	 */
	public void actionCurrencyConversion(final String binNumber, final String last4Digits) {

            CardConversion cardConversion = new CardConversion();
            cardConversion.setBinNumber(binNumber);
            cardConversion.setLast4Digits(last4Digits);

            OrderConversion orderConversion = new OrderConversion();
            orderConversion.setCurrency(merchant.getCurrency());
            orderConversion.setAmount(VisaNet.amount);

            CurrencyConversionRequest request = new CurrencyConversionRequest();
            request.setChannel(VisaNet.channel.toString());
            request.setTerminalId(TERMINAL_ID);
            request.setCard(cardConversion);
            request.setOrder(orderConversion);

            visaNetCurrencyConversion.conversion(context, request, new VisaNetObjectResponseHandler<String>() {

                @Override
                public void onSuccess(String object) {
                    mView.onCurrencyConversionSuccess(object);
                }

                @Override
                public void onError(VisaNetError error) {
                    VisaNetLog.log(error);
                }

                @Override
                public Class getResponseClass() {
                    return String.class;
                }
            });
        }

		/**
		 * Performs the same BIN lookup as actionQueryBin. On failure it returns the BIN and last
		 * four digits through onQueryBinCurrencyConversionError, so the view still has them for
		 * its next step.
		 */
		public void actionQueryBinCurrencyConversion(final String queryBin, final String last4Digits) {
		visaNetQueryBinAPI.queryBin(context, queryBin, new VisaNetObjectResponseHandler<QueryBinResponse>() {
			@Override
			public void onSuccess(QueryBinResponse queryBinResponse) {
				mView.hideProgressIndicator();
				mView.onQueryBinSuccess(queryBinResponse);
			}

			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onQueryBinCurrencyConversionError(queryBin, last4Digits);
			}

			@Override
			public Class getResponseClass() {
				return QueryBinResponse.class;
			}
		});
	}


	/**
	 * Removes a saved card token; the vault is the merchant id, the block is the user token and
	 * the attribute is the card token id. Both outcomes hide the indicator, and a success passes
	 * the raw String response to the view.
	 */
	public void actionRemoveByToken(String tokenId) {

        RemoveByTokenRequest request = new RemoveByTokenRequest();
        request.setVault(VisaNet.merchantID);
        request.setBlock(VisaNet.userTokenID);
        request.setAttribute(tokenId);

        visaNetRemoveByTokenAPI.removeByToken(context, request, new VisaNetObjectResponseHandler<String>() {
			@Override
			public void onSuccess(String object) {
				mView.hideProgressIndicator();
				mView.onRemoveByToken(object);
			}

			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public Class getResponseClass() {
				return String.class;
			}
		});

	}

	/**
	 * The session key is stored before onGetSessionTokenSuccess runs, so it is already saved when
	 * the view is told. Callback order in the source has no effect.
	 */
	public void actionGetSessionToken(final SessionTokenRequest request) {
		mView.showProgressIndicator();

		visaNetCreateSessionTokenAPI.createSessionToken(context, request, new VisaNetObjectResponseHandler<SessionTokenResponse>() {
			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(SessionTokenResponse object) {
				mView.hideProgressIndicator();
				VisaNetStorage.saveSessionToken(mView.getContext(), object.getSessionKey());
				mView.onGetSessionTokenSuccess(object);
			}

			@Override
			public Class getResponseClass() {
				return SessionTokenResponse.class;
			}

		});
		  
	}
	

	/**
	 * Fetches the saved-card list. The call takes only the Context and a handler, and both
	 * outcomes hide the indicator.
	 */
	public void actionRetrieveList() {

		visaNetRetrieveTokenListAPI.retrieveTokenList(context, new VisaNetObjectResponseHandler<RetrieveListResponse>() {
			@Override
			public void onSuccess(RetrieveListResponse object) {
				mView.hideProgressIndicator();
				mView.onRetrieveList(object);
			}

			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public Class getResponseClass() {
				return RetrieveListResponse.class;
			}
		});

	}
    
	/**
	 * A null language becomes DEFAULT. A language whose string form is exactly "EN" selects
	 * English; any other value selects Spanish. The chosen locale becomes both the JVM default and
	 * the locale of the view Context's resources, so strings loaded afterward follow it.
	 */
	public void changeLanguage(VisaNetViewAuthorizationCustom.VisaNetLanguage language) {

		Locale locale;
		language = (language != null)? language : VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;

		if(language.toString().equals("EN"))
		{
			locale = new Locale("en", "EN");
			Locale.setDefault(locale);
		}
		else
		{
			locale = new Locale("es", "ES");
			Locale.setDefault(locale);
		}

		Configuration config = mView.getContext().getResources().getConfiguration();
		config.locale = locale;
		mView.getContext().getResources().updateConfiguration(config, mView.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Passes the current merchant and customization to the view. Either may still be null if its
	 * setter was not called.
	 */
	public void customView() {

		mView.onActivityViewMerchant(merchant, custom);

	}

	/**
	 * Cancels only through the authorization API; calls made through the other API objects are not
	 * cancelled here.
	 */
	public void cancel() {
		visaNetAuthorizationAPI.cancel();
	}

	/**
	 * Makes no network call: it forwards the arguments straight to the view with a null
	 * MpiInitResponse.
	 */
	public void actionCardinalInit(TransactionRequest transactionRequest, TransactionResponse transactionResponse, int installment, String orderIdRequest, String referenceIdRequest) {
		mView.onCardinalInit(null, transactionRequest, transactionResponse, installment, orderIdRequest, referenceIdRequest);
	}


	/**
	 * Sends the check request. On success it returns the check response together with the
	 * transaction request, response and installment count the caller passed in, so the view can
	 * carry them to the next step.
	 */
	public void actionCardinalCheck(CheckRequest checkRequest, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse, final int installment) {
        visaNetMpiCheckAPI.mpiCheck(context, checkRequest, new VisaNetObjectResponseHandler<CheckResponse>() {
            @Override
            public void onSuccess(CheckResponse object) {
                mView.hideProgressIndicator();
                mView.onCardinalCheck(object, transactionRequest, transactionResponse, installment);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return CheckResponse.class;
            }
        });
	}

    /**
     * Sends the validate request. On success it returns the response with the transaction request,
     * the transaction response and transactionId unchanged.
     */
    public void actionCardinalValidate(ValidateRequest validateRequest, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse, final String transactionId) {
        visaNetMpiValidateAPI.mpiValidate(context, validateRequest, new VisaNetObjectResponseHandler<ValidateResponse>() {
            @Override
            public void onSuccess(ValidateResponse object) {
                mView.hideProgressIndicator();
                mView.onCardinalValidate(object, transactionRequest, transactionResponse, transactionId);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public Class getResponseClass() {
                return ValidateResponse.class;
            }
        });
    }

    /** View
	 */
	
	  public interface View extends VisaNetBaseView {
          
	    /**
	     * Called on a successful authorization. Authorization failures go to onAuthorizationError,
	     * not to onError.
	     */
	    void onAuthorizationSuccess(AuthorizationResponse authorizationResponse);

        void onPayPagoEfectivoSuccess(PagoEfectivoResponse pagoEfectivoResponse);

	    void onAuthorizationError(VisaNetError error);
	    
	    /**
	     * Receives the exact request object that was sent, so its order, card and alias are
	     * available for later steps.
	     */
	    void onCreateTransactionSuccess(TransactionRequest request,
                                        TransactionResponse transactionResponse,
                                        int installment);
	    
	    void onQueryBinSuccess(QueryBinResponse queryBinResponse);

		/**
		 * Receives the conversion result as an unparsed String.
		 */
		void onCurrencyConversionSuccess(String response);

		/**
		 * Called when the BIN lookup fails during the conversion path, with the inputs that were
		 * used.
		 */
		void onQueryBinCurrencyConversionError(String queryBin, String last4Digits);

		void onQueryBinError();
	    
	    void onRetrieveList(RetrieveListResponse retrieveListResponse);
	    
	    void onRemoveByToken(String response);

        /**
         * mpiInitResponse is null when this is called from actionCardinalInit.
         */
        void onCardinalInit(MpiInitResponse mpiInitResponse,
                            TransactionRequest transactionRequest,
                            TransactionResponse transactionResponse,
                            int installment,
                            String orderIdRequest,
                            String referenceIdRequest);

        void onCardinalCheck(CheckResponse checkResponse,
                             TransactionRequest transactionRequest,
                             TransactionResponse transactionResponse,
                             int installment);

        void onCardinalValidate(ValidateResponse validateResponse,
                                TransactionRequest transactionRequest, TransactionResponse transactionResponse,
                                String transactionId);
    }
	
}
