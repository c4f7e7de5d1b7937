/*
 * Checked exception hierarchy for the IBM SVC utilities. Each nested subtype marks one kind of
 * failure, so callers can catch it alone or catch the base type for all of them.
 */
package com.me.opstor.utils.ibm.svc;

/**
 * Carries only a message; no cause is kept.
 */
public class IBMSVCException extends Exception {
    public IBMSVCException(String message) {
        super(message);
    }

    /**
     * The interfaces here declare the DataAccess subtype on database reads and the Modeller
     * subtype on every modelling call. The other subtypes are only defined in this file.
     */
    public static class IBMSVCCredentialException extends IBMSVCException {
        public IBMSVCCredentialException(String message) {
            super(message);
        }
    }

    public static class IBMSVCFileDownloadException extends IBMSVCException {
        public IBMSVCFileDownloadException(String message) {
            super(message);
        }
    }

    public static class IBMSVCConnectionException extends IBMSVCException {
        public IBMSVCConnectionException(String message) {
            super(message);
        }
    }

    public static class IBMSVCFileCreationException extends IBMSVCException {
        public IBMSVCFileCreationException(String message) {
            super(message);
        }
    }

    public static class IBMSVCDataAccessException extends IBMSVCException {
        public IBMSVCDataAccessException(String message) {
            super(message);
        }
    }

    public static class IBMSVCModellerException extends IBMSVCException {
        public IBMSVCModellerException(String message) {
            super(message);
        }
    }

    public static class IBMSVCParseException extends IBMSVCException {
        public IBMSVCParseException(String message) {
            super(message);
        }
    }

    public static class IBMSVCPollException extends IBMSVCException {
        public IBMSVCPollException(String message) {
            super(message);
        }
    }
}
