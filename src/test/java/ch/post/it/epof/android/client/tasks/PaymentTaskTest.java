/*
 * Runs the e-pay account task inside the signed-in app against the in-process backend and checks
 * the result it posts on the application's event bus. Each test first calls signIn, which resets
 * the backend with optional flags, starts the app into the mailbox and then registers the test on
 * the bus. From then on onEvent collects every posted result into results, and tearDown
 * unregisters the test. One test expects a refused call to arrive as one failed result. The other
 * expects a payment-terms refusal to hold the result back until the terms screen is accepted,
 * after which one succeeded result arrives.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.tasks.result.SetDefaultEPayAccountItemsTaskResult;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A payment task run by the signed-in app against the backend replacement: a refused call becomes
 * the task's error result; a call refused for the payment terms opens the terms screen and runs
 * again once they are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTaskTest {

    /**
     * Filled by onEvent in posting order; the tests count it to check that exactly one result
     * arrived, or none yet.
     */
    private final List<SetDefaultEPayAccountItemsTaskResult> results = new ArrayList<>();
    private AppDriver app;

    /**
     * The order matters: the backend is reset before the app starts, so sign-in runs against
     * freshly seeded data, and registration comes last, so only results posted from then on reach
     * onEvent.
     */
    private void signIn(String... flags) {
        BackendServer.start().reset(flags);
        app = new AppDriver().start().toMailbox("482916");
        EpofApplication.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // Every test registers through signIn, so each one needs this to be taken off the shared
        // bus again.
        EpofApplication.getEventBus().unregister(this);
    }

    /**
     * Receives each task result the bus posts while the test is registered; the assertions read
     * them back from results.
     */
    public void onEvent(SetDefaultEPayAccountItemsTaskResult result) {
        results.add(result);
    }

    @Test
    public void serverErrorBecomesTheErrorResult() {
        signIn();

        // An id of -1 is refused by the backend, which must reach the subscriber as an
        // ItemNotFoundException in the result; settle lets the background task and its posting
        // finish before the checks.
        EPostPayAccountSetTask_.getInstance_(app.activity()).execute(-1L);
        app.settle();

        assertEquals(1, results.size());
        assertTrue(String.valueOf(results.get(0).getException()), results.get(0).getException() instanceof ItemNotFoundException);
    }

    @Test
    public void paymentTermsOpenTheTermsScreenAndTheTaskRunsAgainAfterAcceptance() {
        signIn(BackendServer.PAYMENT_TERMS_TO_ACCEPT);
        // The first contract's first account is an id the backend holds, so the only refusal left
        // is the one for the payment terms.
        JsonObject contract = BackendServer.state().t("contracts").values().iterator().next();
        long account = contract.getAsJsonArray("accounts").get(0).getAsJsonObject().get("id").getAsLong();

        EPostPayAccountSetTask_.getInstance_(app.activity()).execute(account);
        app.settle();
        // The task now waits on the terms screen and has posted nothing.
        assertEquals(app.screen(), "TermsAndConditionsActivity_", app.activity().getClass().getSimpleName());
        assertTrue(results.isEmpty());

        // Accepting and then confirming with button1 records the acceptance on the backend and
        // runs the task again, which now posts one succeeded result.
        app.tap("tnbBtnAccept").tap("button1");

        assertTrue(app.screen(), BackendServer.state().termsAccepted.get(TermsAndConditionsType.Payment.getKey()));
        assertEquals(1, results.size());
        assertTrue(String.valueOf(results.get(0).getException()), results.get(0).isSucceeded());
    }
}
