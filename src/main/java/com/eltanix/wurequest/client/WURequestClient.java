/*
 * Wraps a set of SOAP operations as non-blocking calls. Each public method starts a new thread,
 * builds that operation's request object from its arguments, sends it through the one
 * WURequestSoap created in the constructor, and reports back to a WURequestClientListener. On
 * success the listener gets onRequestDone with the response; on any Exception it gets
 * onRequestFailed with the exception's message and the request object, and never both. Callbacks
 * run on the request thread, not the caller's, and overlapping calls share soapRequest and may
 * finish in any order. Most methods use the listener passed to them, but CPSetHADeviceStatus
 * stores its listener in the client's field and reads it back when the response arrives.
 */
package com.eltanix.wurequest.client;

import java.lang.ref.WeakReference;

/**
 * Holds no per-request state apart from the listener field. Each call's inputs, request object and
 * response live only in the locals of its own thread.
 */
public final class WURequestClient {

	/**
	 * Created once in the constructor and used by every request thread, so calls that overlap in
	 * time use this one object at the same moment.
	 */
	private WURequestSoap soapRequest;
	/**
	 * Written by setWURequestClientListener and by every CPSetHADeviceStatus call. Only
	 * CPSetHADeviceStatus reads it, and only when its response or failure arrives; every other
	 * method uses its own listener argument instead.
	 */
	private WURequestClientListener mWURequestClientListener;
	
	/**
	 * The user name, password and service URL go straight into the WURequestSoap and are kept for
	 * the client's lifetime. Nothing is sent to the service until one of the request methods runs.
	 */
	public WURequestClient(String userName,String password, String serviceUrl) {
		super();
		soapRequest = new WURequestSoap(userName,password,serviceUrl);
	}	
	/**
	 * Changes which listener receives any CPSetHADeviceStatus result not yet delivered, even for a
	 * call made before this one. Passing null means those results produce no callback at all.
	 */
	public void setWURequestClientListener (WURequestClientListener listener) {
		mWURequestClientListener=listener;
	}
	
	/**
	 * Returns at once; the answer arrives later through listener on the new thread. A null
	 * listener still sends the request, but then the outcome is visible only as a printed stack
	 * trace on failure.
	 */
	public void NGGetRuleTriggers(final ArrayOfUnsignedInt currentNGRuleIDs, final WURequestClientListener listener) 
	{
		// A fresh thread is created for every call and nothing limits how many run together, so
		// ten quick calls mean ten requests in flight at once.
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	// Built before the try so the catch can hand this same object to onRequestFailed,
		    	// letting the caller tell which request and which inputs failed.
		    	NGGetRuleTriggers nGGetRuleTriggers = new NGGetRuleTriggers();
		    	NGGetRuleTriggersResponse response = null;
		    	// Records whether the catch ran. The success callback sits after the try rather
		    	// than inside it, so an exception thrown by onRequestDone is not caught here and
		    	// reported a second time as a failed request.
		    	boolean failed = false;
				try {
			    	nGGetRuleTriggers.currentNGRuleIDs=currentNGRuleIDs;
			    	// Blocks this thread until the service answers. Any Exception from the call
			    	// lands in the catch; an Error is not caught and ends the thread with no
			    	// callback.
			    	response = soapRequest.NGGetRuleTriggers(nGGetRuleTriggers);
				} catch (Exception e) {
					e.printStackTrace();
					// getLocalizedMessage returns null for an exception created without a message,
					// so onRequestFailed must accept a null reason.
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), nGGetRuleTriggers);
					failed = true;
				}
				// Nothing checks response, so if soapRequest returns null without throwing,
				// onRequestDone receives null.
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Same thread-per-call flow as NGGetRuleTriggers, with msdSettings as the only field of the
	 * MSDSetup request.
	 */
	public void MSDSetup(final MSDSetting msdSettings, final WURequestClientListener listener) 
	{
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	MSDSetup msdSetup = new MSDSetup();
		    	MSDSetupResponse response = null;
		    	boolean failed = false;
				try {
			    	msdSetup.msdSettings=msdSettings;
			    	response = soapRequest.MSDSetup(msdSetup);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), msdSetup);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	

	
	
	
	/**
	 * The five strings are copied into the request without checks, so a null argument is sent as a
	 * null field rather than rejected here.
	 */
	public void GetCustomerDetailsEx (final String langId,final String appleDevToken,final String UDID,final String PassCode,final String APNAppId, final WURequestClientListener listener) {
	
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCustomerDetailsEx getCustomerDetailsEx = new GetCustomerDetailsEx();
		    	GetCustomerDetailsExResponse response = null;
		    	boolean failed = false;
				try {
			    	getCustomerDetailsEx.langId=langId;
			    	getCustomerDetailsEx.appleDevToken=appleDevToken;
			    	getCustomerDetailsEx.UDID=UDID;
			    	getCustomerDetailsEx.PassCode=PassCode;
			    	getCustomerDetailsEx.APNAppId = APNAppId;
			    	response = soapRequest.GetCustomerDetailsEx(getCustomerDetailsEx);
				} catch (Exception e) {
					e.printStackTrace();
					// This is the one failure path that passes getMessage instead of
					// getLocalizedMessage. For an exception that does not override
					// getLocalizedMessage, both return the same text.
					if (listener!=null) listener.onRequestFailed(e.getMessage(), getCustomerDetailsEx);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Fills the same five fields as GetCustomerDetailsEx plus NotificationSound. Its result is
	 * also a GetCustomerDetailsExResponse, so a listener shared by both calls cannot tell them
	 * apart by the response's type alone.
	 */
	public void GetCustomerDetailsExNotificationSound(final String langId,final String appleDevToken,final String UDID,final String PassCode,final String APNAppId,final String NotificationSound, final WURequestClientListener listener) 
	{
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCustomerDetailsExNotificationSound getCustomerDetailsExNotificationSound = new GetCustomerDetailsExNotificationSound();
		    	GetCustomerDetailsExResponse response = null;
		    	boolean failed = false;
				try {
					getCustomerDetailsExNotificationSound.langId=langId;
					getCustomerDetailsExNotificationSound.appleDevToken=appleDevToken;
					getCustomerDetailsExNotificationSound.UDID=UDID;
					getCustomerDetailsExNotificationSound.PassCode=PassCode;
					getCustomerDetailsExNotificationSound.APNAppId = APNAppId;
					getCustomerDetailsExNotificationSound.NotificationSound = NotificationSound;
			    	response = soapRequest.GetCustomerDetailsExNotificationSound(getCustomerDetailsExNotificationSound);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCustomerDetailsExNotificationSound);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends only the PassCode; the user name and password were fixed when the client was
	 * constructed.
	 */
	public void GetCPState (final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPState getCPState = new GetCPState();
		    	GetCPStateResponse response = null;
		    	boolean failed = false;
				try {
					getCPState.PassCode=PassCode;
			    	response = soapRequest.GetCPState(getCPState);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPState);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * dtNewerThan is passed through as given; this method neither builds nor checks the date.
	 */
	public void GetCPEventLogEx(final String PassCode,final String langID,final SoapDate dtNewerThan, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPEventLogEx getCPEventLogEx = new GetCPEventLogEx();
		    	GetCPEventLogExResponse response = null;
		    	boolean failed = false;
				try {
					getCPEventLogEx.PassCode=PassCode;
					getCPEventLogEx.langID=langID;
					getCPEventLogEx.dtNewerThan=dtNewerThan;
			    	response = soapRequest.GetCPEventLogEx(getCPEventLogEx);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPEventLogEx);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}

	/**
	 * Like GetCPEventLogEx but with no dtNewerThan field, so the request carries only the pass
	 * code and language id.
	 */
	public void GetCPEventLog(final String PassCode,final String langID, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPEventLog getCPEventLog = new GetCPEventLog();
		    	GetCPEventLogResponse response = null;
		    	boolean failed = false;
				try {
					getCPEventLog.PassCode=PassCode;
					getCPEventLog.langID=langID;
					response = soapRequest.GetCPEventLog(getCPEventLog);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPEventLog);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * offset and count are copied with no range check, so zero or negative values reach the
	 * service unchanged. PassCode comes first here, while GetVideoEventsWithPaging takes it last.
	 */
	public void GetCPEventLogExWithPaging(final String PassCode,final String langID,final SoapDate dtNewerThan,final int offset,final int count, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPEventLogExWithPaging getCPEventLogExWithPaging = new GetCPEventLogExWithPaging();
		    	GetCPEventLogExWithPagingResponse response = null;
		    	boolean failed = false;
				try {
					getCPEventLogExWithPaging.PassCode=PassCode;
					getCPEventLogExWithPaging.langID=langID;
					getCPEventLogExWithPaging.dtNewerThan=dtNewerThan;
					getCPEventLogExWithPaging.offset=offset;
					getCPEventLogExWithPaging.count=count;
					response = soapRequest.GetCPEventLogExWithPaging(getCPEventLogExWithPaging);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPEventLogExWithPaging);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The runnable keeps the Zones reference, not a copy. If the caller changes that object after
	 * this method returns but before the thread sends it, the changed contents are what get sent.
	 */
	public void CPSetZoneBypassStatus(final String PassCode,final ArrayOfTCPZone Zones, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPSetZoneBypassStatus cPSetZoneBypassStatus = new CPSetZoneBypassStatus();
		    	CPSetZoneBypassStatusResponse response = null;
		    	boolean failed = false;
				try {
					cPSetZoneBypassStatus.PassCode=PassCode;
					cPSetZoneBypassStatus.Zones=Zones;
					response = soapRequest.CPSetZoneBypassStatus(cPSetZoneBypassStatus);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPSetZoneBypassStatus);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * NewSystemStatus is sent as given, with no check against the panel's current state on this
	 * side.
	 */
	public void CPArm(final String PassCode,final TSysStatus NewSystemStatus, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPArm cPArm = new CPArm();
		    	CPArmResponse response = null;
		    	boolean failed = false;
				try {
					cPArm.PassCode=PassCode;
					cPArm.NewSystemStatus=NewSystemStatus;
					response = soapRequest.CPArm(cPArm);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPArm);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Unlike the other methods, listener is neither final nor captured by the runnable. It is
	 * stored in the shared field, and the field is read again when the call finishes.
	 */
	public void CPSetHADeviceStatus(final String PassCode,final ArrayOfTHADevice Devices, WURequestClientListener listener) {
		// Because the field is shared, a later CPSetHADeviceStatus or setWURequestClientListener
		// call made before this response arrives sends this result to the newer listener. Passing
		// null here silences callbacks for every such call still pending.
		mWURequestClientListener = listener;
		// A raw WeakReference, so get returns Object and the cast below is required.
		final WeakReference weakThis = new WeakReference(this);
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPSetHADeviceStatus cPSetHADeviceStatus = new CPSetHADeviceStatus();
		    	CPSetHADeviceStatusResponse response = null;
		    	boolean failed = false;
		    	// Read once when the thread starts; the strong local then keeps the client
		    	// reachable for the rest of run.
		    	WURequestClient parentClient = (WURequestClient)weakThis.get();
		    	// If the reference is already cleared, the thread ends without sending the request
		    	// or calling any listener.
		    	if (parentClient == null)
		    		return;
				try {
					cPSetHADeviceStatus.PassCode=PassCode;
					cPSetHADeviceStatus.Devices=Devices;
					response = soapRequest.CPSetHADeviceStatus(cPSetHADeviceStatus);
				} catch (Exception e) {
					e.printStackTrace();
					// The listener is taken from the client's field at failure time, not from the
					// argument given to this call.
					if (parentClient.mWURequestClientListener!=null) parentClient.mWURequestClientListener.onRequestFailed(e.getLocalizedMessage(), cPSetHADeviceStatus);
					failed = true;
				}
				// The field is read again here, so whichever listener is set when the response
				// arrives receives it.
				if (!failed && parentClient.mWURequestClientListener!=null) parentClient.mWURequestClientListener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends the current PassCode for authorisation together with the Users array. Like Zones in
	 * CPSetZoneBypassStatus, the array is held by reference until the thread sends it.
	 */
	public void CPSetNewPassCodes(final String PassCode,final ArrayOfTCPUser Users, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPSetNewPassCodes cPSetNewPassCodes = new CPSetNewPassCodes();
		    	CPSetNewPassCodesResponse response = null;
		    	boolean failed = false;
				try {
					cPSetNewPassCodes.PassCode=PassCode;
					cPSetNewPassCodes.Users=Users;
					response = soapRequest.CPSetNewPassCodes(cPSetNewPassCodes);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPSetNewPassCodes);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends only the PassCode. The listener is told about success or failure of the request, not
	 * about any later state of the panel.
	 */
	public void BellCancel(final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	BellCancel bellCancel = new BellCancel();
		    	BellCancelResponse response = null;
		    	boolean failed = false;
				try {
					bellCancel.PassCode=PassCode;
					response = soapRequest.BellCancel(bellCancel);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), bellCancel);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * zoneId is a primitive copied when the method is called; snapshotInfo is an object reference
	 * read when the thread runs.
	 */
	public void TriggerZoneCamera(final String PassCode,final int zoneId,final PIRCamInfo snapshotInfo, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	TriggerZoneCamera triggerZoneCamera = new TriggerZoneCamera();
		    	TriggerZoneCameraResponse response = null;
		    	boolean failed = false;
				try {
					triggerZoneCamera.PassCode=PassCode;
					triggerZoneCamera.zoneId=zoneId;
					triggerZoneCamera.snapshotInfo=snapshotInfo;
					response = soapRequest.TriggerZoneCamera(triggerZoneCamera);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), triggerZoneCamera);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
		
	/**
	 * devCol is sent as given, and an empty or null collection is not filtered out here.
	 */
	public void UpdateDescriptors(final String PassCode,final ArrayOfTCPDevCol devCol, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	UpdateDescriptors updateDescriptors = new UpdateDescriptors();
		    	UpdateDescriptorsResponse response = null;
		    	boolean failed = false;
				try {
					updateDescriptors.PassCode=PassCode;
					updateDescriptors.devCol=devCol;
					response = soapRequest.UpdateDescriptors(updateDescriptors);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), updateDescriptors);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Uses the same single-field request shape as GetCPState but calls a different operation with
	 * its own response type.
	 */
	public void GetCPStateCredRecheck(final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPStateCredRecheck getCPStateCredRecheck = new GetCPStateCredRecheck();
		    	GetCPStateCredRecheckResponse response = null;
		    	boolean failed = false;
				try {
					getCPStateCredRecheck.PassCode=PassCode;
					response = soapRequest.GetCPStateCredRecheck(getCPStateCredRecheck);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPStateCredRecheck);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The boolean is copied at call time, so later changes by the caller cannot alter this
	 * request.
	 */
	public void CPChime(final String PassCode,final boolean NewChimeStatus, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPChime cPChime = new CPChime();
		    	CPChimeResponse response = null;
		    	boolean failed = false;
				try {
					cPChime.PassCode=PassCode;
					cPChime.NewChimeStatus=NewChimeStatus;
					response = soapRequest.CPChime(cPChime);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPChime);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends only the PassCode; the client keeps no copy of the log to clear locally.
	 */
	public void CPClearLog(final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPClearLog cPClearLog = new CPClearLog();
		    	CPClearLogResponse response = null;
		    	boolean failed = false;
				try {
					cPClearLog.PassCode=PassCode;
					response = soapRequest.CPClearLog(cPClearLog);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPClearLog);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Leaves the client untouched: soapRequest and its constructor credentials stay in place, so
	 * later calls on this instance still use them.
	 */
	public void Logout(final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	Logout logout = new Logout();
		    	LogoutResponse response = null;
		    	boolean failed = false;
				try {
					logout.PassCode=PassCode;
					response = soapRequest.Logout(logout);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), logout);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Adds appleDevToken to the request alongside the PassCode; otherwise it follows the same flow
	 * as Logout.
	 */
	public void LogoutEx(final String PassCode,final String appleDevToken, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	LogoutEx logoutEx = new LogoutEx();
		    	LogoutExResponse response = null;
		    	boolean failed = false;
				try {
					logoutEx.PassCode=PassCode;
					logoutEx.appleDevToken=appleDevToken;
					response = soapRequest.LogoutEx(logoutEx);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), logoutEx);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The argument order differs from GetCPEventLogExWithPaging: langId comes first and PassCode
	 * last. offset and count are again passed with no range check.
	 */
	public void GetVideoEventsWithPaging(final String langId,final SoapDate dtNewerThan,final int offset,final int count,final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetVideoEventsWithPaging getVideoEventsWithPaging = new GetVideoEventsWithPaging();
		    	GetVideoEventsWithPagingResponse response = null;
		    	boolean failed = false;
				try {
					getVideoEventsWithPaging.langId=langId;
					getVideoEventsWithPaging.dtNewerThan=dtNewerThan;
					getVideoEventsWithPaging.offset=offset;
					getVideoEventsWithPaging.count=count;
					getVideoEventsWithPaging.PassCode=PassCode;
					response = soapRequest.GetVideoEventsWithPaging(getVideoEventsWithPaging);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getVideoEventsWithPaging);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Same fields as GetVideoEventsWithPaging minus offset and count.
	 */
	public void GetVideoEventsEx(final String langId,final SoapDate dtNewerThan,final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetVideoEventsEx getVideoEventsEx = new GetVideoEventsEx();
		    	GetVideoEventsExResponse response = null;
		    	boolean failed = false;
				try {
					getVideoEventsEx.langId=langId;
					getVideoEventsEx.dtNewerThan=dtNewerThan;
					getVideoEventsEx.PassCode=PassCode;
					response = soapRequest.GetVideoEventsEx(getVideoEventsEx);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getVideoEventsEx);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Partitions is a single array sent in one request, so one failure reports the whole batch
	 * through onRequestFailed.
	 */
	public void CPPartArm(final String PassCode,final ArrayOfPartStsOrCtrl Partitions, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	CPPartArm cPPartArm = new CPPartArm();
		    	CPPartArmResponse response = null;
		    	boolean failed = false;
				try {
					cPPartArm.PassCode = PassCode;
					cPPartArm.Partitions = Partitions;
					response = soapRequest.CPPartArm(cPPartArm);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), cPPartArm);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * msdTag is a long and msReport a boolean, both copied at call time; PassCode is the last
	 * field set.
	 */
	public void MSDHandle(final long msdTag,final boolean msReport,final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	MSDHandle mSDHandle = new MSDHandle();
		    	MSDHandleResponse response = null;
		    	boolean failed = false;
				try {
					mSDHandle.msdTag=msdTag;
					mSDHandle.msReport=msReport;
					mSDHandle.PassCode=PassCode;
					response = soapRequest.MSDHandle(mSDHandle);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), mSDHandle);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends only the PassCode. As with every method here, the call returns before the request
	 * leaves the device.
	 */
	public void PanicReport (final String PassCode, final WURequestClientListener listener) {
	
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	PanicReport panicReport = new PanicReport();
		    	PanicReportResponse response = null;
		    	boolean failed = false;
				try {
					panicReport.PassCode=PassCode;
					response = soapRequest.PanicReport(panicReport);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), panicReport);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Single PassCode field, the same shape as GetCPState, but it calls GetDBCPStateFull and
	 * yields a GetDBCPStateFullResponse.
	 */
	public void GetDBCPStateFull (final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetDBCPStateFull getDBCPStateFull = new GetDBCPStateFull();
		    	GetDBCPStateFullResponse response = null;
		    	boolean failed = false;
				try {
					getDBCPStateFull.PassCode=PassCode;
					response = soapRequest.GetDBCPStateFull(getDBCPStateFull);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getDBCPStateFull);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The request has no fields set, so only the credentials given to the constructor identify the
	 * caller.
	 */
	public void GetDBCPState (final WURequestClientListener listener) {
	
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetDBCPState getDBCPState = new GetDBCPState();
		    	GetDBCPStateResponse response = null;
		    	boolean failed = false;
				try {
					response = soapRequest.GetDBCPState(getDBCPState);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getDBCPState);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The login id, current password and new password travel inside the request. The credentials
	 * held by soapRequest are not updated here, so later calls on this client still use the values
	 * given to the constructor.
	 */
	public void ChangePassword (final String LoginID,final String Password,final String NewPassword, final WURequestClientListener listener) {
	
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	ChangePassword changePassword = new ChangePassword();
		    	ChangePasswordResponse response = null;
		    	boolean failed = false;
				try {
					changePassword.LoginID = LoginID;
					changePassword.Password = Password;
					changePassword.NewPassword = NewPassword;
					response = soapRequest.ChangePassword(changePassword);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), changePassword);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * resourceIDs is the only field of the request; the thread-per-call flow is unchanged.
	 */
	public void __GetResources (final ArrayOfResTag resourceIDs, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	__GetResources getResources = new __GetResources();
		    	__GetResourcesResponse response = null;
		    	boolean failed = false;
				try {
					getResources.resourceIDs = resourceIDs;
					response = soapRequest.__GetResources(getResources);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getResources);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * No inputs: an empty request relying only on the client's credentials.
	 */
	public void GetAlerts (final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetAlerts getAlerts = new GetAlerts();
		    	GetAlertsResponse response = null;
		    	boolean failed = false;
				try {
					response = soapRequest.GetAlerts(getAlerts);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getAlerts);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The whole Alert object is sent as given; no field of it is checked here.
	 */
	public void AddNewAlert (final Alert alert, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	AddNewAlert addNewAlert = new AddNewAlert();
		    	AddNewAlertResponse response = null;
		    	boolean failed = false;
				try {
					addNewAlert.alert = alert;
					response = soapRequest.AddNewAlert(addNewAlert);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), addNewAlert);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Same input type and flow as AddNewAlert, but it calls UpdateAlert and yields an
	 * UpdateAlertResponse.
	 */
	public void UpdateAlert (final Alert alert, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	UpdateAlert updateAlert = new UpdateAlert();
		    	UpdateAlertResponse response = null;
		    	boolean failed = false;
				try {
					updateAlert.alert = alert;
					response = soapRequest.UpdateAlert(updateAlert);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), updateAlert);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * alertId is copied at call time; this method does not check that the id exists.
	 */
	public void DeleteAlert (final int alertId, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	DeleteAlert deleteAlert = new DeleteAlert();
		    	DeleteAlertResponse response = null;
		    	boolean failed = false;
				try {
					deleteAlert.alertId = alertId;
					response = soapRequest.DeleteAlert(deleteAlert);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), deleteAlert);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Identifies the event by UID alone, with no PassCode field in the request.
	 */
	public void RemoveVideoEvent (final String UID, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	RemoveVideoEvent removeVideoEvent = new RemoveVideoEvent();
		    	RemoveVideoEventResponse response = null;
		    	boolean failed = false;
				try {
					removeVideoEvent.UID = UID;
					response = soapRequest.RemoveVideoEvent(removeVideoEvent);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), removeVideoEvent);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * No inputs; the settings returned belong to whatever identity the constructor credentials
	 * give.
	 */
	public void GetUserAppSettings (final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetUserAppSettings getUserAppSettings = new GetUserAppSettings();
		    	GetUserAppSettingsResponse response = null;
		    	boolean failed = false;
				try {
					response = soapRequest.GetUserAppSettings(getUserAppSettings);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getUserAppSettings);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * appSettings is held by reference until the thread sends it, so it should not be changed by
	 * the caller while the call is pending.
	 */
	public void SetUserAppSettings (final ArrayOfKeyVal appSettings, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	SetUserAppSettings setUserAppSettings = new SetUserAppSettings();
		    	SetUserAppSettingsResponse response = null;
		    	boolean failed = false;
				try {
					setUserAppSettings.appSettings = appSettings;
					response = soapRequest.SetUserAppSettings(setUserAppSettings);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), setUserAppSettings);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * No inputs. The result arrives through onRequestDone like every other response, so the caller
	 * must convert it from there.
	 */
	public void GetELASUtcDateTime (final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetELASUtcDateTime getELASUtcDateTime = new GetELASUtcDateTime();
		    	GetELASUtcDateTimeResponse response = null;
		    	boolean failed = false;
				try {
					response = soapRequest.GetELASUtcDateTime(getELASUtcDateTime);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getELASUtcDateTime);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sets langId, UID and PassCode in that order before the single blocking call.
	 */
	public void GetVideoEventByUID (final String langId,final String UID,final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetVideoEventByUID getVideoEventByUID = new GetVideoEventByUID();
		    	GetVideoEventByUIDResponse response = null;
		    	boolean failed = false;
				try {
					getVideoEventByUID.langId = langId;
					getVideoEventByUID.UID = UID;
					getVideoEventByUID.PassCode = PassCode;
					response = soapRequest.GetVideoEventByUID(getVideoEventByUID);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getVideoEventByUID);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends langId and PassCode with no date filter; the Ex variant below adds dtNewerThan.
	 */
	public void GetCPOfflineStateAndLog (final String langId,final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPOfflineStateAndLog getCPOfflineStateAndLog = new GetCPOfflineStateAndLog();
		    	GetCPOfflineStateAndLogResponse response = null;
		    	boolean failed = false;
				try {
					getCPOfflineStateAndLog.langId = langId;
					getCPOfflineStateAndLog.PassCode = PassCode;
					response = soapRequest.GetCPOfflineStateAndLog(getCPOfflineStateAndLog);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPOfflineStateAndLog);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Differs from GetCPOfflineStateAndLog only by the extra dtNewerThan field and its own
	 * response type.
	 */
	public void GetCPOfflineStateAndLogEx (final String langId,final String PassCode,final SoapDate dtNewerThan, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetCPOfflineStateAndLogEx getCPOfflineStateAndLogEx = new GetCPOfflineStateAndLogEx();
		    	GetCPOfflineStateAndLogExResponse response = null;
		    	boolean failed = false;
				try {
					getCPOfflineStateAndLogEx.langId = langId;
					getCPOfflineStateAndLogEx.PassCode = PassCode;
					getCPOfflineStateAndLogEx.dtNewerThan = dtNewerThan;
					response = soapRequest.GetCPOfflineStateAndLogEx(getCPOfflineStateAndLogEx);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getCPOfflineStateAndLogEx);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * The SelfRegistrationInfo object is sent whole; the failure callback returns the request
	 * wrapping it, so the caller can inspect what was submitted.
	 */
	public void _protSelfRegUser (final SelfRegistrationInfo info, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	_protSelfRegUser protSelfRegUser = new _protSelfRegUser();
		    	_protSelfRegUserResponse response = null;
		    	boolean failed = false;
				try {
					protSelfRegUser.info = info;
					response = soapRequest._protSelfRegUser(protSelfRegUser);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), protSelfRegUser);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Takes a CPID instead of a PassCode; that string is the request's only field.
	 */
	public void _protHasPanelConnectedRecently (final String CPID, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	_protHasPanelConnectedRecently protHasPanelConnectedRecently = new _protHasPanelConnectedRecently();
		    	_protHasPanelConnectedRecentlyResponse response = null;
		    	boolean failed = false;
				try {
					protHasPanelConnectedRecently.CPID = CPID;
					response = soapRequest._protHasPanelConnectedRecently(protHasPanelConnectedRecently);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), protHasPanelConnectedRecently);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * No inputs; an empty request sent with the constructor credentials.
	 */
	public void __GetELAllowedOptions (final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	__GetELAllowedOptions getELAllowedOptions = new __GetELAllowedOptions();
		    	__GetELAllowedOptionsResponse response = null;
		    	boolean failed = false;
				try {
					response = soapRequest.__GetELAllowedOptions(getELAllowedOptions);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getELAllowedOptions);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Sends only the PassCode, and any camera list comes back only inside the response passed to
	 * onRequestDone.
	 */
	public void GetIPCameras (final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	GetIPCameras getIPCameras = new GetIPCameras();
		    	GetIPCamerasResponse response = null;
		    	boolean failed = false;
				try {
					getIPCameras.PassCode = PassCode;
					response = soapRequest.GetIPCameras(getIPCameras);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), getIPCameras);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * Single PassCode field. Since every call starts its own thread, repeated calls can overlap
	 * when the service is slow.
	 */
	public void QueryEventAndStateLastUpdate (final String PassCode, final WURequestClientListener listener) {
		
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	QueryEventAndStateLastUpdate queryEventAndStateLastUpdate = new QueryEventAndStateLastUpdate();
		    	QueryEventAndStateLastUpdateResponse response = null;
		    	boolean failed = false;
				try {
					queryEventAndStateLastUpdate.PassCode = PassCode;
					response = soapRequest.QueryEventAndStateLastUpdate(queryEventAndStateLastUpdate);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), queryEventAndStateLastUpdate);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
	/**
	 * entry is sent as given. This is the write counterpart of NGGetRuleTriggers and follows the
	 * same callback flow.
	 */
	public void NGSetRuleTrigger (final NGRuleTriggerEntry entry, final WURequestClientListener listener) 
	{
		 
		Thread requestThread = new Thread(new Runnable() 
		 {
		    public void run() {
		    	NGSetRuleTrigger nGSetRuleTrigger = new NGSetRuleTrigger();
		    	NGSetRuleTriggerResponse response = null;
		    	boolean failed = false;
				try {
					nGSetRuleTrigger.entry = entry;
					response = soapRequest.NGSetRuleTrigger(nGSetRuleTrigger);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null) listener.onRequestFailed(e.getLocalizedMessage(), nGSetRuleTrigger);
					failed = true;
				}
				if (!failed && listener!=null) listener.onRequestDone(response);
		    }
		  });
		requestThread.start();
	}
	
}
