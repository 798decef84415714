/*
 * Order data shared by TransactionRequest, AuthorizationRequest and ValidationRequest: amount,
 * currency, installment count, identifiers and an optional billing Address.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Orden de la transacción, la autorización y la validación de tarjeta.
 */
public class OrderTransaction {

    private String tokenId;
    private String externalTransactionId;
    private String purchaseNumber;
    /**
     * Primitive double, so an unset amount is 0.0 rather than null; binary floating point cannot
     * hold every decimal amount exactly, e.g. 0.1 is stored as a close approximation.
     */
    private double amount;
    private String currency;
    /**
     * installment defaults to 0 when unset and is the only field with a getter.
     */
    private int installment;
    private String productId;
    private Address billingAddress;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getInstallment() {
        return installment;
    }

    public void setInstallment(int installment) {
        this.installment = installment;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }
}
