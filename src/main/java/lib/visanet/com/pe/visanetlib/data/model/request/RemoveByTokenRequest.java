/*
 * Three write-only strings, vault, block and attribute, make up this request; each stays null
 * until its setter runs.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Solicitud para eliminar una tarjeta guardada.
 */
public class RemoveByTokenRequest {

    private String vault;
    private String block;
    private String attribute;

    public void setVault(String vault) {
        this.vault = vault;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
