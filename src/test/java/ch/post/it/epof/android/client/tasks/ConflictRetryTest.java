package ch.post.it.epof.android.client.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.exception.technical.ConflictException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A 409 (stale etag) makes a task synchronize the user data and try once more; a second conflict
 * ends it with the conflict as result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConflictRetryTest {

    public static class Result extends AsyncTaskResult<String> {
        public Result(String value) {
            super(value);
        }

        public Result(Exception e) {
            super(e);
        }
    }

    /** Answers 409 the given number of times, then succeeds; counts the syncs. */
    static class ConflictingTask extends BaseTask<Void, Void, Result> {
        int conflicts;
        int calls;
        int syncs;

        ConflictingTask(int conflicts) {
            this.conflicts = conflicts;
            ctx = RuntimeEnvironment.getApplication();
            deviceInfo = EpofDeviceInfo_.getInstance_(ctx);
        }

        @Override
        protected Result protectedDoInBackground(Void... params) throws ConflictException {
            if (calls++ < conflicts) {
                throw new ConflictException("stale etag");
            }
            return new Result("done");
        }

        @Override
        protected void execSyncToFixConflict(Void[] params) {
            syncs++;
        }

        @Override
        protected void protectedOnPostExecute(Result result) {
        }

        @Override
        protected Class<Result> getResultType() {
            return Result.class;
        }
    }

    @Test
    public void conflictSyncsThenRetriesOnce() {
        ConflictingTask once = new ConflictingTask(1);
        assertEquals("done", once.doInBackground().getResult());
        assertEquals(1, once.syncs);
        assertEquals(2, once.calls);

        ConflictingTask always = new ConflictingTask(5);
        assertTrue(always.doInBackground().getException() instanceof ConflictException);
        assertEquals(2, always.calls);
    }
}
