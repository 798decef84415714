/*
 * BIN query result: an installments flag that is false when unset, and a list of integers returned
 * by reference, null when unset.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

/**
 * Respuesta de la consulta del BIN.
 */
public class QueryBinResponse {

    private boolean hasInstallments;
    private List<Integer> installments;

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public List<Integer> getInstallments() {
        return installments;
    }
}
