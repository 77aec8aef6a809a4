package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads the user's payment contracts together with their bank accounts from the server.
 */
@EBean
public class EPostPayLoader extends AbstractAsyncTaskLoader<List<PaymentContractCompositionDto>> {

    @Bean
    protected PaymentRestService mPaymentRestService;

    public EPostPayLoader(Context context) {
        super(context);
    }

    /**
     * Forgets a result kept from an earlier load, so the next start loads again.
     */
    public void init() {
        onContentChanged();
    }

    @Override
    public List<PaymentContractCompositionDto> computeResult() throws Exception {
        return mPaymentRestService.getPaymentContracts(true);
    }
}
