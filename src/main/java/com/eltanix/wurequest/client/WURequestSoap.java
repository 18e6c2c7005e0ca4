/*
 * Wraps a SOAP service behind one method per operation, each taking a request object and returning
 * its typed response. The constructor builds one SOAP 1.2 serialization envelope and an
 * authenticating transport from the user, password and URL. Every method then reuses both: it puts
 * the request's body on the envelope, registers the request and response type mappings, posts with
 * the request's SOAP action, and casts the parsed incoming body to the response type. Because the
 * envelope and transport are shared fields, calls on one instance must not overlap.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Each instance keeps one envelope and one transport for its whole life, and there are no setters.
 * A different endpoint or login therefore needs a new instance.
 */
public final class WURequestSoap {

	/**
	 * Every call reuses this envelope. Its outgoing body is replaced each time, while its type
	 * mappings build up across calls. Registering the same type again on a later call writes over
	 * the same entry.
	 */
	private SoapSerializationEnvelope envelope;
	/**
	 * Built once from the URL and credentials. Each operation method posts through it using the
	 * request's own SOAP action string.
	 */
	private AuthTransportSE httpTransport;
	/**
	 * Copied into the envelope's dotNet setting in the constructor. Being a final true constant,
	 * it is the only value ever used.
	 */
	public final boolean isDotNet = true;
	/**
	 * Copied into the transport's debug flag in the constructor, so every instance runs with
	 * debugging on.
	 */
	public final boolean isDebug = true;

	public WURequestSoap(String user, String pass, String url) {
		// SOAP 1.2 envelope. Each request class supplies its action string separately through
		// GetSoapAction.
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		// With implicitTypes set, ksoap2 leaves out xsi:type attributes on the elements it writes.
		envelope.implicitTypes = true;
		// Switches ksoap2 to its .NET-compatible encoding mode.
		envelope.dotNet = isDotNet;
		// Response elements with no matching property are skipped instead of raising an exception,
		// so extra fields sent by the server do not stop parsing.
		envelope.avoidExceptionForUnknownProperty = true;
		// The argument order differs from this constructor's: the transport takes the URL first,
		// then the user and the password.
		httpTransport = new AuthTransportSE(url, user, pass);
		httpTransport.debug = isDebug;
	}

	/**
	 * Every operation method follows the same four steps in this order: set the outgoing body,
	 * register the request's mappings, register the response's mappings, then call. The mappings
	 * must be in place before call, because they decide which Java class the parsed body becomes.
	 * Without the response mapping, ksoap2 would build a generic SoapObject and the cast on the
	 * return line would throw ClassCastException.
	 */
	public NGGetRuleTriggersResponse NGGetRuleTriggers(
			final NGGetRuleTriggers param) throws Exception {
		// A fresh SoapObject from GetSoapParams replaces the previous call's outgoing body.
		envelope.setOutputSoapObject(param.GetSoapParams());
		// Registers the request class and any nested types it adds, so they are known when call
		// serializes the body.
		param.register(envelope);
		// This throwaway instance exists only to reach register. The returned result is a separate
		// object created through the mapping.
		new NGGetRuleTriggersResponse().register(envelope);
		// call writes the envelope, posts it with this action and parses the reply into bodyIn
		// before returning. Transport and parsing failures propagate as exceptions, and nothing
		// here catches or retries them.
		httpTransport.call(param.GetSoapAction(), envelope);
		// bodyIn now holds the object parsed during call. The reference is returned, so a later
		// call that reassigns bodyIn does not change the object already handed out.
		return (NGGetRuleTriggersResponse)envelope.bodyIn;
	}

	public MSDSetupResponse MSDSetup(final MSDSetup param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new MSDSetupResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (MSDSetupResponse)envelope.bodyIn;
	}

	public GetCustomerDetailsExResponse GetCustomerDetailsEx(
			final GetCustomerDetailsEx param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCustomerDetailsExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCustomerDetailsExResponse)envelope.bodyIn;
	}

	/**
	 * Sends its own request type but registers and returns GetCustomerDetailsExResponse, the same
	 * response class as GetCustomerDetailsEx. Results of both operations are therefore read
	 * through one class.
	 */
	public GetCustomerDetailsExResponse GetCustomerDetailsExNotificationSound(
			final GetCustomerDetailsExNotificationSound param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCustomerDetailsExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCustomerDetailsExResponse)envelope.bodyIn;
	}

	public GetCPStateResponse GetCPState(final GetCPState param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPStateResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPStateResponse)envelope.bodyIn;
	}

	public GetCPEventLogExResponse GetCPEventLogEx(final GetCPEventLogEx param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPEventLogExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPEventLogExResponse)envelope.bodyIn;
	}

	/**
	 * GetCPEventLog and GetCPEventLogEx are separate operations with separate request and response
	 * classes. Each registers only its own pair.
	 */
	public GetCPEventLogResponse GetCPEventLog(final GetCPEventLog param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPEventLogResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPEventLogResponse)envelope.bodyIn;
	}

	/**
	 * Any paging values travel inside param. This method sends only what GetSoapParams builds and
	 * adds no fields of its own.
	 */
	public GetCPEventLogExWithPagingResponse GetCPEventLogExWithPaging(
			final GetCPEventLogExWithPaging param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPEventLogExWithPagingResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPEventLogExWithPagingResponse)envelope.bodyIn;
	}

	public CPSetZoneBypassStatusResponse CPSetZoneBypassStatus(
			final CPSetZoneBypassStatus param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPSetZoneBypassStatusResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPSetZoneBypassStatusResponse)envelope.bodyIn;
	}

	/**
	 * Like every method here, it blocks until the transport returns or throws, so callers should
	 * not run it where blocking is not allowed.
	 */
	public CPArmResponse CPArm(final CPArm param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPArmResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPArmResponse)envelope.bodyIn;
	}

	public CPSetHADeviceStatusResponse CPSetHADeviceStatus(
			final CPSetHADeviceStatus param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPSetHADeviceStatusResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPSetHADeviceStatusResponse)envelope.bodyIn;
	}

	public CPSetNewPassCodesResponse CPSetNewPassCodes(
			final CPSetNewPassCodes param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPSetNewPassCodesResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPSetNewPassCodesResponse)envelope.bodyIn;
	}

	public BellCancelResponse BellCancel(final BellCancel param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new BellCancelResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (BellCancelResponse)envelope.bodyIn;
	}

	public TriggerZoneCameraResponse TriggerZoneCamera(
			final TriggerZoneCamera param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new TriggerZoneCameraResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (TriggerZoneCameraResponse)envelope.bodyIn;
	}

	public UpdateDescriptorsResponse UpdateDescriptors(
			final UpdateDescriptors param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new UpdateDescriptorsResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (UpdateDescriptorsResponse)envelope.bodyIn;
	}

	/**
	 * Uses its own response class, distinct from GetCPStateResponse, so the two results are not
	 * interchangeable.
	 */
	public GetCPStateCredRecheckResponse GetCPStateCredRecheck(
			final GetCPStateCredRecheck param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPStateCredRecheckResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPStateCredRecheckResponse)envelope.bodyIn;
	}

	public CPChimeResponse CPChime(final CPChime param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPChimeResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPChimeResponse)envelope.bodyIn;
	}

	public CPClearLogResponse CPClearLog(final CPClearLog param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPClearLogResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPClearLogResponse)envelope.bodyIn;
	}

	/**
	 * Nothing here clears the envelope or transport afterwards, so this instance can still be used
	 * for further calls.
	 */
	public LogoutResponse Logout(final Logout param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new LogoutResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (LogoutResponse)envelope.bodyIn;
	}

	public LogoutExResponse LogoutEx(final LogoutEx param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new LogoutExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (LogoutExResponse)envelope.bodyIn;
	}

	public GetVideoEventsWithPagingResponse GetVideoEventsWithPaging(
			final GetVideoEventsWithPaging param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetVideoEventsWithPagingResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetVideoEventsWithPagingResponse)envelope.bodyIn;
	}

	public GetVideoEventsExResponse GetVideoEventsEx(
			final GetVideoEventsEx param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetVideoEventsExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetVideoEventsExResponse)envelope.bodyIn;
	}

	public CPPartArmResponse CPPartArm(final CPPartArm param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new CPPartArmResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (CPPartArmResponse)envelope.bodyIn;
	}

	public MSDHandleResponse MSDHandle(final MSDHandle param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new MSDHandleResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (MSDHandleResponse)envelope.bodyIn;
	}

	public PanicReportResponse PanicReport(final PanicReport param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new PanicReportResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (PanicReportResponse)envelope.bodyIn;
	}

	/**
	 * GetDBCPStateFull and GetDBCPState each register only their own response class, so each cast
	 * matches only its own response element.
	 */
	public GetDBCPStateFullResponse GetDBCPStateFull(
			final GetDBCPStateFull param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetDBCPStateFullResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetDBCPStateFullResponse)envelope.bodyIn;
	}

	public GetDBCPStateResponse GetDBCPState(final GetDBCPState param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetDBCPStateResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetDBCPStateResponse)envelope.bodyIn;
	}

	/**
	 * The transport keeps the password given to the constructor, and this call does not change it.
	 */
	public ChangePasswordResponse ChangePassword(final ChangePassword param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new ChangePasswordResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (ChangePasswordResponse)envelope.bodyIn;
	}

	/**
	 * The leading underscores belong to the operation and class names and are used unchanged for
	 * the mapping and the cast.
	 */
	public __GetResourcesResponse __GetResources(final __GetResources param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new __GetResourcesResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (__GetResourcesResponse)envelope.bodyIn;
	}

	public GetAlertsResponse GetAlerts(final GetAlerts param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetAlertsResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetAlertsResponse)envelope.bodyIn;
	}

	/**
	 * The add, update and delete alert methods each send their own request type. Apart from the
	 * envelope and transport, they share no state with GetAlerts.
	 */
	public AddNewAlertResponse AddNewAlert(final AddNewAlert param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new AddNewAlertResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (AddNewAlertResponse)envelope.bodyIn;
	}

	public UpdateAlertResponse UpdateAlert(final UpdateAlert param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new UpdateAlertResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (UpdateAlertResponse)envelope.bodyIn;
	}

	public DeleteAlertResponse DeleteAlert(final DeleteAlert param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new DeleteAlertResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (DeleteAlertResponse)envelope.bodyIn;
	}

	public RemoveVideoEventResponse RemoveVideoEvent(
			final RemoveVideoEvent param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new RemoveVideoEventResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (RemoveVideoEventResponse)envelope.bodyIn;
	}

	public GetUserAppSettingsResponse GetUserAppSettings(
			final GetUserAppSettings param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetUserAppSettingsResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetUserAppSettingsResponse)envelope.bodyIn;
	}

	public SetUserAppSettingsResponse SetUserAppSettings(
			final SetUserAppSettings param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new SetUserAppSettingsResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (SetUserAppSettingsResponse)envelope.bodyIn;
	}

	public GetELASUtcDateTimeResponse GetELASUtcDateTime(
			final GetELASUtcDateTime param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetELASUtcDateTimeResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetELASUtcDateTimeResponse)envelope.bodyIn;
	}

	public GetVideoEventByUIDResponse GetVideoEventByUID(
			final GetVideoEventByUID param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetVideoEventByUIDResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetVideoEventByUIDResponse)envelope.bodyIn;
	}

	/**
	 * Its Ex counterpart below uses different request and response classes, though the steps are
	 * the same.
	 */
	public GetCPOfflineStateAndLogResponse GetCPOfflineStateAndLog(
			final GetCPOfflineStateAndLog param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPOfflineStateAndLogResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPOfflineStateAndLogResponse)envelope.bodyIn;
	}

	public GetCPOfflineStateAndLogExResponse GetCPOfflineStateAndLogEx(
			final GetCPOfflineStateAndLogEx param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetCPOfflineStateAndLogExResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetCPOfflineStateAndLogExResponse)envelope.bodyIn;
	}

	public _protSelfRegUserResponse _protSelfRegUser(
			final _protSelfRegUser param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new _protSelfRegUserResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (_protSelfRegUserResponse)envelope.bodyIn;
	}

	public _protHasPanelConnectedRecentlyResponse _protHasPanelConnectedRecently(
			final _protHasPanelConnectedRecently param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new _protHasPanelConnectedRecentlyResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (_protHasPanelConnectedRecentlyResponse)envelope.bodyIn;
	}

	/**
	 * Its request class builds an empty body, so the call sends only the bare operation element.
	 */
	public __GetELAllowedOptionsResponse __GetELAllowedOptions(
			final __GetELAllowedOptions param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new __GetELAllowedOptionsResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (__GetELAllowedOptionsResponse)envelope.bodyIn;
	}

	public GetIPCamerasResponse GetIPCameras(final GetIPCameras param)
			throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new GetIPCamerasResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (GetIPCamerasResponse)envelope.bodyIn;
	}

	public QueryEventAndStateLastUpdateResponse QueryEventAndStateLastUpdate(
			final QueryEventAndStateLastUpdate param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new QueryEventAndStateLastUpdateResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (QueryEventAndStateLastUpdateResponse)envelope.bodyIn;
	}

	/**
	 * The mappings registered by earlier calls stay in the envelope. This call adds its own pair
	 * before posting.
	 */
	public NGSetRuleTriggerResponse NGSetRuleTrigger(
			final NGSetRuleTrigger param) throws Exception {
		envelope.setOutputSoapObject(param.GetSoapParams());
		param.register(envelope);
		new NGSetRuleTriggerResponse().register(envelope);
		httpTransport.call(param.GetSoapAction(), envelope);
		return (NGSetRuleTriggerResponse)envelope.bodyIn;
	}

}
