package ch.post.it.epof.android.client.rest.dto.analytics;

/**
 * Body of the attestation verification call: the signed attestation to check.
 */
public class VerificationRequest {

    private String signedAttestation;

    public VerificationRequest(String signedAttestation) {
        this.signedAttestation = signedAttestation;
    }
}
