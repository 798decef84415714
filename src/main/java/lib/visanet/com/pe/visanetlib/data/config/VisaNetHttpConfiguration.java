package lib.visanet.com.pe.visanetlib.data.config;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.VisaNet;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Configuración del cliente HTTP usado por los servicios REST.
 */
public class VisaNetHttpConfiguration {

    private static final long TIMEOUT_SECONDS = 60;

    private static VisaNetHttpConfiguration instance;

    private VisaNetHttpConfiguration() {
    }

    /**
     * Obtiene la instancia de la configuración.
     *
     * @param context Contexto para manejo de recursos
     * @return instancia de la configuración
     */
    public static synchronized VisaNetHttpConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new VisaNetHttpConfiguration();
        }
        return instance;
    }

    /**
     * Construye el cliente HTTP con sus tiempos de espera. Si VisaNet.certificateHost y
     * VisaNet.certificatePin tienen valor, el certificado de ese host queda fijado a ese pin.
     *
     * @return cliente HTTP
     */
    public OkHttpClient buildCustomHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        if (VisaNet.certificateHost != null && !VisaNet.certificateHost.equals("")
                && VisaNet.certificatePin != null && !VisaNet.certificatePin.equals("")) {
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(VisaNet.certificateHost, VisaNet.certificatePin)
                    .build();
            builder.certificatePinner(certificatePinner);
        }

        return builder.build();
    }
}
