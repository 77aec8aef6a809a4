/*
 * Result type for user-data sync, holding either a progress state or an exception. The nested enum
 * gives each sync stage a stable integer key, and a key can be turned back into a stage through
 * the enum's static lookup.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

public class UserDataSyncTaskResult
    extends AsyncTaskResult<UserDataSyncTaskResult.UserDataSyncProgressState> {

    public UserDataSyncTaskResult(UserDataSyncProgressState progressState) {
        super(progressState);
    }

    public UserDataSyncTaskResult(Exception e) {
        super(e);
    }

    /**
     * State of basic user data sync task.
     */
    public enum UserDataSyncProgressState implements IntKeyEnum {
        /**
         * The keys run from 0 to 6 in the declared order, matching the order of the stages. For
         * example, the folders stage maps to 4.
         */
        UserDataSyncStart(0), // start synchronization
        UserInfoDone(1), // user information synchronized
        SystemParametersDone(2), // system parameters synchronized
        PurgeOfRemovedDocumentsDone(3), // removed documents purged
        SynchronizeFoldesDone(4), // folders synchronized
        SynchronizeTagsDone(5), // tags synchronized
        UserDataSyncEnd(6); // synchronization finished

        private final int mValue;

        UserDataSyncProgressState(int value) {
            mValue = value;
        }

        @Override
        public int getKey() {
            return mValue;
        }

        /**
         * Finds the constant whose getKey value equals the given key by delegating to EnumUtils.
         * For example, 2 gives SystemParametersDone.
         */
        public static UserDataSyncProgressState fromKey(final Integer key) {
            return EnumUtils.fromKey(UserDataSyncProgressState.class, key);
        }

    }

}
