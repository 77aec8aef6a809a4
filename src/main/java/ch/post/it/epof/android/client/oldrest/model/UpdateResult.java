package ch.post.it.epof.android.client.oldrest.model;

/**
 * A wrapper class to get the Update object from a call.
 */
public class UpdateResult {
    /**
     * Left null by the no-arg constructor until setUpdate is called, so getUpdate may return null.
     */
    private Update update;

    /**
     * Constructor
     */
    public UpdateResult() {
    }

    /**
     * Constructor
     *
     * @param update Update Object
     */
    public UpdateResult(Update update) {
        this.update = update;
    }

    /**
     * @return Update object
     */
    public Update getUpdate() {
        return update;
    }

    /**
     * Sets the update object.
     *
     * @param update Update object
     */
    public void setUpdate(Update update) {
        this.update = update;
    }

    /**
     * Inner class to contain the information for updating the app.
     */
    public class Update {
        /**
         * Update is a non-static inner class, so every instance is bound to an enclosing
         * UpdateResult. It must be created through one (outer.new Update(...)). With the no-arg
         * constructor, the strings stay null and forceUpdate is false.
         */
        private String message;
        private boolean forceUpdate;
        private String latestAppVersion;
        private String updateUrl;
        /**
         * Versions are kept as raw strings. No parsing or comparison happens in this class.
         */
        private String minimumOperatingSystemVersion;

        /**
         * Constructor
         */
        public Update() {
            // empty constructor
        }

        /**
         * Constructor
         *
         * @param message the message to be used for updating the app.
         * @param forceUpdate indicator if the update is a forced one or not.
         * @param latestAppVersion the latest app version.
         * @param updateUrl where to go to update the app.
         * @param minimumOperatingSystemVersion the minimum required Android OS version that is required for this app.
         */
        public Update(String message, boolean forceUpdate, String latestAppVersion, String updateUrl,
            String minimumOperatingSystemVersion) {
            this.message = message;
            this.forceUpdate = forceUpdate;
            this.latestAppVersion = latestAppVersion;
            this.updateUrl = updateUrl;
            this.minimumOperatingSystemVersion = minimumOperatingSystemVersion;
        }

        /**
         * @return text message for updating the app
         */
        public String getMessage() {
            return message;
        }

        /**
         * @param message - message to be set.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * @return the latest version
         */
        public String getLatestAppVersion() {
            return latestAppVersion;
        }

        /**
         * @param latestAppVersion the latest version of the app
         */
        public void setLatestAppVersion(String latestAppVersion) {
            this.latestAppVersion = latestAppVersion;
        }

        /**
         * @return indicator to check if app update is forced
         */
        public boolean isForceUpdate() {
            return forceUpdate;
        }

        /**
         * @param forceUpdate indicator if update is forced or not
         */
        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * @return the App Url
         */
        public String getUpdateUrl() {
            return updateUrl;
        }

        /**
         * @param updateUrl the Url to update the App
         */
        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        /**
         * Gets the minimum OS version that has to be available to have the app installed.
         *
         * @return minimum version as string
         */
        public String getMinimumOperatingSystemVersion() {
            return minimumOperatingSystemVersion;
        }

        /**
         * Sets the minimum OS version that has to be available to have the app installed.
         *
         * @param minimumOperatingSystemVersion the version
         */
        public void setMinimumOperatingSystemVersion(String minimumOperatingSystemVersion) {
            this.minimumOperatingSystemVersion = minimumOperatingSystemVersion;
        }

        @Override
        public String toString() {
            // minimumOperatingSystemVersion is not part of this text.
            return "UpdateResult{" + "message='" + message + '\'' + ", latestAppVersion='" + latestAppVersion + '\''
                + ", updateUrl='" + updateUrl + '\'' + ", forceUpdate=" + forceUpdate + '}';
        }
    }
}
