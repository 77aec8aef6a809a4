/*
 * Runs one of six start-up service calls in the background and wraps the outcome, either a value
 * or the caught exception, in a matching result object. The call is chosen by the runtime type of
 * the first parameter object. protectedDoInBackground records the result class it picked in
 * resultTypeClass, and getResultType later reports that field, so the background step and whatever
 * asks for the result type share that state. Finished results go to the application event bus as
 * sticky events. Each result keeps the parameter object it answers, except the user-pin result,
 * whose getCallParameters returns null.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.oldrest.model.DeviceRegistrationTokenResult;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.RegisterEpofUserResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpPushMsgServiceResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.process.providers.services.StartUpService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type arguments are the parameter objects coming in, no progress values, and a
 * StartUpServicesResults going out.
 */
public class StartUpServicesTask
        extends BaseTask<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StartUpServicesTask.class);

    /**
     * Does the actual start-up work; each recognised branch of protectedDoInBackground calls
     * exactly one of its methods. It is not set here: StartUpServicesTask_ assigns it in init_
     * before initialize() runs.
     */
    protected StartUpService startUpService;

    /**
     * Written by each recognised branch of protectedDoInBackground and read by getResultType. The
     * fallback branch leaves it unchanged, so on a fresh instance it still names
     * UnknownActionToDoTaskResult, which matches the result built there.
     */
    private Class resultTypeClass = UnknownActionToDoTaskResult.class;

    /**
     * Only the first parameter is read and any extra ones are ignored. An empty array throws
     * ArrayIndexOutOfBoundsException outside every try block, so it leaves the method instead of
     * becoming a result. Exceptions from the service calls are caught and stored in the result
     * rather than thrown.
     */
    @Override
    protected StartUpServicesResults protectedDoInBackground(StartUpServicesParameters... startUpParameters) {
        StartUpServicesResults results;

        // The parameter classes are unrelated siblings, so at most one instanceof test can match
        // and the order of the branches never changes which call runs. A null parameter matches
        // none of them and falls through to the final else.
        if (startUpParameters[0] instanceof StartUpUserPin) {
            resultTypeClass = StartUpUserPinTaskResult.class;
            try {
                // Returns nothing, so success is shown by a result whose value is null.
                startUpService.doInitPinAndDB();
                results = new StartUpUserPinTaskResult();
            } catch (Exception e) {
                results = new StartUpUserPinTaskResult(e);
            }

        } else if (startUpParameters[0] instanceof StartUpGCMServiceParameters) {
            resultTypeClass = StartUpGCMServiceTaskResult.class;
            try {
                StartUpPushMsgServiceResult res = startUpService.doPushMsgServiceAvailable();
                // Success and failure both carry the original parameter object, so subscribers can
                // tell which request the result answers.
                results = new StartUpGCMServiceTaskResult(startUpParameters[0], res);
            } catch (Exception e) {
                results = new StartUpGCMServiceTaskResult(startUpParameters[0], e);
            }

        } else if (startUpParameters[0] instanceof StartUpUserStatusServiceParameters) {
            resultTypeClass = StartUpUserStatusTaskResult.class;

            try {
                StartUpUserStatusServiceResult r = startUpService.doLoginAndGetUserStatus();
                results = new StartUpUserStatusTaskResult(startUpParameters[0], r);
            } catch (Exception e) {
                // This branch and the three after it log the failure at info level before wrapping
                // it; the pin and push branches wrap without logging.
                EpofLog.i(LOGGER, "doLoginAndGetUserStatus failed", e);
                results = new StartUpUserStatusTaskResult(startUpParameters[0], e);
            }

        } else if (startUpParameters[0] instanceof StartUpRegisterUserServiceParameters) {
            resultTypeClass = StartUpRegisterUserTaskResult.class;

            try {
                // The cast cannot fail because the instanceof test above just matched. This is the
                // only branch that passes data from the parameter object to the service.
                RegisterEpofUserResult r = startUpService.registerUser(((StartUpRegisterUserServiceParameters) startUpParameters[0])
                        .isNewsletter());
                results = new StartUpRegisterUserTaskResult(startUpParameters[0], r);
            } catch (Exception e) {
                EpofLog.i(LOGGER, "registerUser failed", e);
                results = new StartUpRegisterUserTaskResult(startUpParameters[0], e);
            }

        } else if (startUpParameters[0] instanceof StartUpRegisterParameters) {
            resultTypeClass = StartUpRegisterDeviceTaskResult.class;

            try {
                DeviceRegistrationTokenResult r = startUpService.doDeviceRegister();
                results = new StartUpRegisterDeviceTaskResult(startUpParameters[0], r);
            } catch (Exception e) {
                EpofLog.i(LOGGER, "doLoginAndGetUserStatus failed", e);
                results = new StartUpRegisterDeviceTaskResult(startUpParameters[0], e);
            }

        } else if (startUpParameters[0] instanceof StartUpMessagesParameters) {
            resultTypeClass = StartUpMessagesTaskResult.class;

            try {
                List<EpofMessagesResult> messages = startUpService.doGetMessages();
                // The whole message list becomes the single value of the result.
                results = new StartUpMessagesTaskResult(startUpParameters[0], messages);
            } catch (Exception e) {
                EpofLog.i(LOGGER, "doLoginAndGetUserStatus failed", e);
                results = new StartUpMessagesTaskResult(startUpParameters[0], e);
            }

        } else {
            // Reached for a null parameter or a type no branch knows. No service call is made, and
            // the result always holds a new UnsupportedOperationException.
            results = new UnknownActionToDoTaskResult(startUpParameters[0], new UnsupportedOperationException());
        }

        // results is assigned on every path above, so the method never returns an unset value.
        return results;
    }

    @Override
    protected Class<? extends ch.post.it.epof.android.client.tasks.AsyncTaskResult<Void>> getResultType() {
        // The null check only shapes the log text. The field is private, and every assignment in
        // this class is a non-null class literal.
        EpofLog.i(LOGGER, " getResultType() : " + (resultTypeClass == null ? "" : resultTypeClass));
        // A raw Class is returned, so the declared bound is not enforced. Callers get whichever
        // result class the last background run chose.
        return resultTypeClass;
    }

    @Override
    protected void protectedOnPostExecute(StartUpServicesResults result) {
        // Posted sticky, unlike the post used by SystemParametersTask and UpdateFolderTask, so the
        // result stays available on the bus for subscribers that register after the task finishes.
        EpofApplication.getEventBus().postSticky(result);
    }

    /**
     * This class and the other empty marker classes below carry no data; each one only decides
     * which service call protectedDoInBackground makes.
     */
    public static class StartUpGCMServiceParameters implements StartUpServicesParameters {
    }

    public static class StartUpUserStatusServiceParameters implements StartUpServicesParameters {
    }

    public static class StartUpRegisterUserServiceParameters implements StartUpServicesParameters {
        /**
         * The only parameter that carries data: this flag is handed to
         * startUpService.registerUser.
         */
        private boolean newsletter;

        public StartUpRegisterUserServiceParameters(boolean newsletter) {
            this.newsletter = newsletter;
        }

        public boolean isNewsletter() {
            return newsletter;
        }
    }

    public static class StartUpRegisterParameters implements StartUpServicesParameters {
    }

    public static class StartUpUserPin implements StartUpServicesParameters {
    }

    public static class StartUpMessagesParameters implements StartUpServicesParameters {
    }

    /**
     * Lets a subscriber recover the parameter object that triggered a result. The result classes
     * implement it as a raw type, so their getCallParameters return StartUpServicesParameters
     * rather than T.
     */
    public interface StartUpServicesResults<T extends StartUpServicesParameters> {
        T getCallParameters();
    }

    public static class StartUpUserPinTaskResult extends AsyncTaskResult<Void> implements StartUpServicesResults {
        public StartUpUserPinTaskResult(Exception exception) {
            super(exception);
        }

        /**
         * The cast selects the value constructor, because a bare null would be ambiguous with the
         * Exception constructor.
         */
        public StartUpUserPinTaskResult() {
            super((Void) null);
        }

        /**
         * Always null, because the pin branch never hands its parameter object to this result.
         */
        public StartUpServicesParameters getCallParameters() {
            return null;
        }
    }

    public static class StartUpGCMServiceTaskResult extends AsyncTaskResult<StartUpPushMsgServiceResult> implements StartUpServicesResults {

        private StartUpServicesParameters parameters;

        public StartUpGCMServiceTaskResult(StartUpServicesParameters parameter, Exception exception) {
            super(exception);
            this.parameters = parameter;
        }

        /**
         * Leaves parameters null, so getCallParameters returns null. protectedDoInBackground only
         * uses the two-argument constructors, here and in the sibling result classes.
         */
        public StartUpGCMServiceTaskResult(Exception exception) {
            super(exception);
        }

        public StartUpGCMServiceTaskResult(StartUpServicesParameters parameters, StartUpPushMsgServiceResult result) {
            super(result);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    public static class StartUpUserStatusTaskResult extends ch.post.it.epof.android.client.tasks.AsyncTaskResult<StartUpUserStatusServiceResult> implements
            StartUpServicesResults {

        /**
         * Stays null when the single-argument constructor is used.
         */
        private StartUpServicesParameters parameters;

        public StartUpUserStatusTaskResult(Exception e) {
            super(e);
        }

        public StartUpUserStatusTaskResult(StartUpServicesParameters parameters, Exception e) {
            super(e);
            this.parameters = parameters;
        }

        public StartUpUserStatusTaskResult(StartUpServicesParameters parameters, StartUpUserStatusServiceResult result) {
            super(result);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    public static class StartUpRegisterUserTaskResult extends ch.post.it.epof.android.client.tasks.AsyncTaskResult<RegisterEpofUserResult> implements
            StartUpServicesResults {

        /**
         * Like the other result classes, this field is set only by the two-argument constructors.
         */
        private StartUpServicesParameters parameters;

        public StartUpRegisterUserTaskResult(Exception e) {
            super(e);
        }

        public StartUpRegisterUserTaskResult(StartUpServicesParameters parameters, Exception e) {
            super(e);
            this.parameters = parameters;
        }

        public StartUpRegisterUserTaskResult(StartUpServicesParameters parameters, RegisterEpofUserResult result) {
            super(result);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    public static class StartUpRegisterDeviceTaskResult extends AsyncTaskResult<DeviceRegistrationTokenResult> implements StartUpServicesResults {
        private StartUpServicesParameters parameters;

        public StartUpRegisterDeviceTaskResult(Exception e) {
            super(e);
        }

        public StartUpRegisterDeviceTaskResult(StartUpServicesParameters parameters, Exception e) {
            super(e);
            this.parameters = parameters;
        }

        public StartUpRegisterDeviceTaskResult(StartUpServicesParameters parameters, DeviceRegistrationTokenResult result) {
            super(result);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    /**
     * The value is the complete message list from doGetMessages, or absent when an exception is
     * held.
     */
    public static class StartUpMessagesTaskResult extends AsyncTaskResult<List<EpofMessagesResult>> implements StartUpServicesResults {
        private StartUpServicesParameters parameters;

        public StartUpMessagesTaskResult(Exception e) {
            super(e);
        }

        public StartUpMessagesTaskResult(StartUpServicesParameters parameters, Exception e) {
            super(e);
            this.parameters = parameters;
        }

        public StartUpMessagesTaskResult(StartUpServicesParameters parameters, List<EpofMessagesResult> result) {
            super(result);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    /**
     * Built only for null or unrecognised parameters. It has no success constructor, so each
     * instance holds an exception.
     */
    public static class UnknownActionToDoTaskResult extends AsyncTaskResult<Void> implements StartUpServicesResults {
        private StartUpServicesParameters parameters;

        public UnknownActionToDoTaskResult(Exception e) {
            super(e);
        }

        public UnknownActionToDoTaskResult(StartUpServicesParameters parameters, Exception e) {
            super(e);
            this.parameters = parameters;
        }

        @Override
        public StartUpServicesParameters getCallParameters() {
            return parameters;
        }
    }

    /**
     * Common marker for all parameter objects. It declares no methods, so any class can opt in
     * simply by implementing it.
     */
    public interface StartUpServicesParameters {
    }
}
