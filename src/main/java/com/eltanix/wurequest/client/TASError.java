package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Server error code carried as the element's text. Reading and writing go through Marshal, not
 * through indexed properties.
 */
public class TASError implements Marshal {

    protected static final String NAMESPACE = "http://alarmservice.example/ELAS";

    public TASError.TASErrorCode code;
    /**
     * Reading uses valueOf, which matches the constant name, while writing sends mValue. Each
     * mValue equals its constant name, so a code that is read writes out the same text. A new
     * constant must keep the two identical and match the server spelling, case included.
     */
    public enum TASErrorCode {
        // No Error
        ASNoError("ASNoError"),
        // Database Error
        ASDBError("ASDBError"),
        // Internal Error
        ASInternalError("ASInternalError"),
        // Invalid Login ID
        ASInvalidLoginID("ASInvalidLoginID"),
        // Invalid Control Panel ID
        ASInvalidCPID("ASInvalidCPID"),
        // Invalid User ID
        ASInvalidUserID("ASInvalidUserID"),
        // Duplicated Record
        ASDuplicateRecord("ASDuplicateRecord"),
        // No Password
        ASNoPassword("ASNoPassword"),
        // Invalid Password
        ASInvalidPassword("ASInvalidPassword"),
        // No User Specified
        ASNoUserSpecified("ASNoUserSpecified"),
        // No Control Panel Specified
        ASNoControlPanelSpecified("ASNoControlPanelSpecified"),
        // Access Denied
        ASAccessDenied("ASAccessDenied"),
        // Only One Row Allowed
        ASOnlyOneRowAllowed("ASOnlyOneRowAllowed"),
        // Unable to Delete Record
        ASUnableToDeleteRecord("ASUnableToDeleteRecord"),
        // Passwords Mismatch
        ASPasswordsMismatch("ASPasswordsMismatch"),

        // Create Queue Failed
        ASCreateQueueFailed("ASCreateQueueFailed"),
        // Send Message Failed
        ASSendMessageFailed("ASSendMessageFailed"),
        // Receive Timeout
        ASReceiveTimeout("ASReceiveTimeout"),
        // No Request Queue
        ASNoRequestQueue("ASNoRequestQueue"),
        // Request Queue Empty
        ASRequestQueueEmpty("ASRequestQueueEmpty"),
        // Invalid Task Type
        ASInvalidTaskType("ASInvalidTaskType"),
        // CP Never Connected
        ASCPNeverConnected("ASCPNeverConnected"),
        // Control Panel Not Found
        ASControlPanelNotFound("ASControlPanelNotFound"),
        // no provider specified
        ASNoProviderSpecified("ASNoProviderSpecified"),
        // No Forward Specified
        ASNoForwardSpecified("ASNoForwardSpecified"),
        // Session Started
        ASSessionStarted("ASSessionStarted"),
        // CP Lost Connection
        ASCPLostConnection("ASCPLostConnection"),
        // Begin Transaction Failed
        ASBeginTransactionFailed("ASBeginTransactionFailed"),
        // CP Rejected Request
        ASCPRejectedRequest("ASCPRejectedRequest"),
        // System Exception
        ASSystemException("ASSystemException"),
        // No SPPX Available
        ASNoSppxAvailable("ASNoSppxAvailable"),
        // Commit Transaction Failed
        ASCommitTransactionFailed("ASCommitTransactionFailed"),
        // Rollback Transaction Failed
        ASRollbackTransactionFailed("ASRollbackTransactionFailed"),
        // Abort Transaction Failed
        ASAbortTransactionFailed("ASAbortTransactionFailed"),
        // Null Object Reference
        ASNullObjectReference("ASNullObjectReference"),
        // No Control Panel Owner Specified
        ASNoCPOwnerSpecified("ASNoCPOwnerSpecified"),
        // No Control Panel Owner Found
        ASNoCPOwnerNotFound("ASNoCPOwnerNotFound"),
        // Record Already Exists
        ASRecordAlreadyExists("ASRecordAlreadyExists"),

        // no valid data table
        ASNoValidDataTable("ASNoValidDataTable"),
        // couldn't delete references
        ASCouldNotDeleteReferences("ASCouldNotDeleteReferences"),
        // not valid filter specified
        ASNotValidFilterSpecified("ASNotValidFilterSpecified"),
        // invalid function parameters
        ASInvalidFunctionParameters("ASInvalidFunctionParameters"),
        ASNoRecordFound("ASNoRecordFound"),
        ASNoValidPort("ASNoValidPort"),
        ASCanNotGenerateSqlCommand("ASCanNotGenerateSqlCommand"),
        ASLicenseAlreadyExists("ASLicenseAlreadyExists"),
        ASNoMoreCPsSupported("ASNoMoreCPsSupported"),
        ASNoValidLicenseAdded("ASNoValidLicenseAdded"),
        // ols exception
        ASOLSException("ASOLSException"),

        // internal queue error
        ASInternalQueueError("ASInternalQueueError"),
        // unknown queue error
        ASUnknownQueueError("ASUnknownQueueError"),

        // cp authentication rejected request
        ASCPAuthRejectedRequest("ASCPAuthRejectedRequest"),
        // cp synchronization rejected request
        ASCPSyncRejectedRequest("ASCPSyncRejectedRequest"),
        // incorrect function parameters
        ASIncorrectFunctionParameters("ASIncorrectFunctionParameters"),

        // invalid updater key
        ASInvalidUpdaterKey("ASInvalidUpdaterKey"),
        // entity record locked out
        ASEntityRecordLockedOut("ASEntityRecordLockedOut"),
        // duplicated CSR record
        ASDuplicatedCSRRecord("ASDuplicatedCSRRecord"),
        // DB access denied
        ASDBAccessDenied("ASDBAccessDenied"),

        // Duplicate  Camera MAC Address
        ASElvisDuplicateCameraMACAddress("ASElvisDuplicateCameraMACAddress"),
        // Duplicate Camera Port Number
        ASElvisDuplicateCameraPortNumber("ASElvisDuplicateCameraPortNumber"),
        // Camera Port out of Range
        ASElvisCameraPortOutOfRange("ASElvisCameraPortOutOfRange"),
        // User Trigger Disabled
        ASElvisUserTriggerDisabled("ASElvisUserTriggerDisabled"),
        // No Active Schedule
        ASElvisNoActiveSchedule("ASElvisNoActiveSchedule"),
        // Could not send Notification
        ASElvisCouldNotSendNotification("ASElvisCouldNotSendNotification"),
        // Trigger too early
        ASElvisTriggerToEarly("ASElvisTriggerToEarly"),
        // Trigger failed - panel disarmed
        ASElvisTriggerFailedPanelDisarmed("ASElvisTriggerFailedPanelDisarmed"),
        // trigger failed - no recent alarm event
        ASElvisTriggerFailedNoRecentAlarm("ASElvisTriggerFailedNoRecentAlarm"),
        // Maximum cameras for control panel reached.
        ASElvisMaximumCamerasPerCPReached("ASElvisMaximumCamerasPerCPReached"),
        // Camera is offline
        ASElvisCameraOffline("ASElvisCameraOffline"),

        // Duplicate  Account
        ASDuplicateAccount("ASDuplicateAccount"),
        // Max CPs Per Group Exceeded
        ASMaxCPsPerGroupExceeded("ASMaxCPsPerGroupExceeded"),
        // timed out operation
        ASCPCommandTimedOut("ASCPCommandTimedOut"),
        // CM response timed out
        ASCMResponseTimeOut("ASCMResponseTimeOut"),
        // Operation not supported
        ASOperationNotSupported("ASOperationNotSupported"),
        // CP is offline for this operation
        ASCPOfflineResponse("ASCPOfflineResponse"),
        // Specific CP user not found
        ASSpecificCPUserNotFound("ASSpecificCPUserNotFound"),

        // reached maximum allowed number of entity
        ASEntityMaxCountReached("ASEntityMaxCountReached"),
        // function disabled by user profile
        ASFuncDisabledByUserProfile("ASFuncDisabledByUserProfile"),
        // Linked entities exist
        ASLinkedEntitiesExist("ASLinkedEntitiesExist"),
        // MSD event expired
        ASMSDEventExpired("ASMSDEventExpired"),
        // Failed to report the MSD event
        ASMSDEventReportFailed("ASMSDEventReportFailed");


        private String mValue;

        TASErrorCode(String value) {
            this.mValue = value;
        }
    }

    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String namespace, String name, PropertyInfo propertyInfo) throws IOException, XmlPullParserException {
        TASError error = new TASError();
        // Text that matches no constant, including empty text, throws IllegalArgumentException, so
        // one unknown server code fails the whole parse.
        error.code = TASErrorCode.valueOf(xmlPullParser.nextText());
        return error;
    }

    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object obj) throws IOException {
        // The code must be set first, because a TASError with no code throws NullPointerException
        // here.
        xmlSerializer.text(((TASError)obj).code.mValue);
    }

    @Override
    public String toString() {
        // Prints the constant name, which is the same as the wire text.
        return "TASError{" +
                "code=" + code +
                '}';
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // The new TASError passed here is the Marshal the envelope uses to read and write every
        // TASError element.
        envelope.addMapping(NAMESPACE, "TASError", this.getClass(), new TASError());
    }
}
