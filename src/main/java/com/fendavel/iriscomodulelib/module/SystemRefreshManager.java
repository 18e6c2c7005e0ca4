/*
 * Keeps the alarm system's state current while auto-refresh is on. A single-thread scheduler calls
 * conditionalRefreshSystem every 15 seconds, which requests event log records through
 * WURequestClient and, when the user details report Z-Wave home automation, fetches the device
 * list over Volley as a protobuf. The event log reply triggers a panel state request and a quick
 * button fetch, and the state reply ends the cycle, so isRefreshingEventLog stays set across both
 * calls and blocks overlapping cycles. Results go into the RGSystem and RGUser singletons, and
 * weakly held OnSystemRefresh listeners are told by action string. startAutoStatusRefresh must run
 * before any refresh takes effect, and stopAutoStatusRefresh ends it.
 */
package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.protobuf.GeneratedMessage;
import com.eltanix.wurequest.client.ArrayOfTCPLogRecord;
import com.eltanix.wurequest.client.GetCPEventLogExWithPagingResponse;
import com.eltanix.wurequest.client.GetCPStateResponse;
import com.eltanix.wurequest.client.GetDBCPStateResponse;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.DeviceArrayParser;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.ProtobufMessageRequest;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.wuws.WUJsonClient;
import com.fendavel.irisco.wuws.response.GetUserAppSettingsResponse;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.utils.OnSystemRefresh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SystemRefreshManager implements WURequestClientListener {
	
	private static final String TAG = "SystemRefreshManager";
	/**
	 * Set to 0 by startAutoStatusRefresh and compared against the current time in
	 * conditionalRefreshSystem.
	 */
	private long lastUpdateTime;
	/**
	 * Period of the scheduled task in seconds; the first run has no delay.
	 */
	private static final int SECONDS_BETWEEN_REFRESH = 15;
	/**
	 * Volatile because it is written by start and stop on the caller's thread and read on the
	 * scheduler and callback threads.
	 */
	private volatile boolean isAutoRefreshOn = false;
	/**
	 * True from the start of an event log request until the state reply, an error reply or a
	 * failure clears it; guards against overlapping refresh cycles.
	 */
	private volatile boolean isRefreshingEventLog = false;
	private boolean shouldGetStatusFromPanel;

	/**
	 * Created anew on each start and shut down on stop.
	 */
	private ScheduledExecutorService scheduler;

	/**
	 * Weak references, so registering does not keep a listener alive; cleared entries are pruned
	 * while iterating. Created lazily and guarded by this object's lock.
	 */
	private ArrayList<WeakReference<OnSystemRefresh>> mArrayOnSystemRefreshListeners;

	/**
	 * Set while a quick button fetch runs, so refreshQuickButtons starts at most one at a time.
	 */
	private volatile boolean isRefreshingQuickButtons;
	/**
	 * When true, no fetch starts and a fetch already running does not apply its result.
	 */
	private volatile boolean isRefreshingQuickButtonsDisabled;
	
	/**
	 * Created from the first context given to either refreshHADevices overload, then shared and
	 * reused.
	 */
	private RequestQueue queue;
	/**
	 * Cached device request re-queued by each scheduled refresh; cleared on stop so the next start
	 * builds it again.
	 */
	private ProtobufMessageRequest protobufMessageRequest;
	/**
	 * Set before a device request is queued; cleared by its response or error listener, or on
	 * stop.
	 */
	private volatile boolean isRefreshingHADevices;

	/**
	 * Only runs while auto-refresh is on. Builds a new WURequestClient on each call, so the
	 * current credentials, server URL and PIN are read every time. The reply arrives in
	 * onRequestDone as a GetCPStateResponse.
	 */
	public void refreshSystemStatus() {
		if(!isAutoRefreshOn)
			return;
		
		new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL()).GetCPState(RGSystem.getInstance().getPinCode(), this);
		
		refreshQuickButtons();
	}

	/**
	 * Runs the fetch on WUJsonClient's executor and returns at once; skipped if a fetch is already
	 * running or refreshing is disabled.
	 */
	public void refreshQuickButtons() {
		if(isRefreshingQuickButtons)
			return;
		
		if(isRefreshingQuickButtonsDisabled)
			return;
		
		// Set before submitting, so a second call made before the task starts is rejected too.
		isRefreshingQuickButtons = true;
		
		WUJsonClient.execute(new Runnable() {
			
			@Override
			public void run() {
				// refresh quick buttons:
				WUJsonClient wuJsonCleint = new WUJsonClient();
				RGUser user = RGUser.getInstance();
				GetUserAppSettingsResponse getUserAppSettingsResponse = wuJsonCleint.getUserAppSettings(RGSystem.getInstance().getElasURL(), user.getUserName(), user.getPassword());
				
				
				
				// Checked again after the network call, since disabling may happen while the call
				// was in flight.
				if(!isRefreshingQuickButtonsDisabled)
					user.setQuickButtonItems(getUserAppSettingsResponse.getQuickButtons());
				
				isRefreshingQuickButtons = false;
				
				// Listeners are notified even when disabling kept the result from being applied.
				onSystemRefresh("risco.quickbuttons");
			}
		});
		
	}

	/**
	 * Asks for event log records from the time of the first stored record, or from time 0 when
	 * none are stored. It requests offset 0 and up to RGSystem.NUM_OF_EVENTS_FOR_LOAD records, and
	 * the reply goes to onRequestDone.
	 */
	public void refreshEventLog() {
		SoapDate soapDate;
		ArrayList<TCPLogRecord> logRecords = RGSystem.getInstance().getEventLog();
		if (logRecords == null || logRecords.size() == 0) {
			soapDate = new SoapDate();
			// Time 0 of the epoch, so the request starts from the earliest possible time.
			soapDate.setTime(new Date(0).getTime());
		} else {
			soapDate = logRecords.get(0).LogTime;
		}

		new WURequestClient(RGUser.getInstance().getUserName(), RGUser
				.getInstance().getPassword(), RGSystem.getInstance()
				.getElasURL()).GetCPEventLogExWithPaging(RGSystem
				.getInstance().getPinCode(), RGUser.getInstance()
				.getLanguageCode(), soapDate, 0,
				RGSystem.NUM_OF_EVENTS_FOR_LOAD, this);
	}

	/**
	 * Called on the scheduler thread and synchronized with the listener methods. Each part is
	 * skipped while its previous request is still pending, so a slow reply makes the 15-second
	 * ticks in between do nothing for that part.
	 */
	public synchronized void conditionalRefreshSystem(Context context) {
		// skip if the last update was less than 3 ms ago
		long now = new Date().getTime();
		// With lastUpdateTime at 0 after a start, now minus 0 far exceeds 3, so a tick proceeds as
		// long as auto-refresh is on.
		if ((now - lastUpdateTime) > 3 && isAutoRefreshOn) {
			if (!isRefreshingEventLog) {
				// Set here before the call; only a later reply or failure in onRequestDone or
				// onRequestFailed clears it.
				isRefreshingEventLog = true;
				refreshEventLog();
			}
			
			// Device refresh only applies when the user details exist and report Z-Wave home
			// automation present.
			if (!isRefreshingHADevices && RGUser.getInstance().getUserDetails() != null && RGUser.getInstance().getUserDetails().ZWaveHAPresent)
			{
				isRefreshingHADevices = true;
				refreshHADevices(context);
	        }
			
		}
	}
	
	/**
	 * Chooses the device URL from HAManager.specialPanel. For 0 the server URL is lowercased and
	 * its "wurequest.asmx" part is replaced, so "…/WUWS/WURequest.asmx" becomes
	 * "…/wuws/ha/cmd/risco/device/". For 1 and 2 fixed URLs are used, and any other value leaves
	 * the server URL unchanged.
	 */
	private void refreshHADevices(final Context context)
	{
		int specialPanel = HAManager.specialPanel;
		String elas = RGSystem.getInstance().getElasURL();
		String url = specialPanel == 0? elas.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/device/"):elas;
		url = specialPanel == 1 ? "http://203.0.113.1:82/elas/wuws/ha/cmd/risco/device/" : url;
		url = specialPanel == 2 ? "http://203.0.113.2:8080/elas4/wuws/ha/cmd/risco/device/" : url;
		
		// Volley.newRequestQueue creates and starts the queue, and both overloads share it.
		if (queue == null) queue = Volley.newRequestQueue(context);
		
		// The request is built once and re-queued on later calls until a stop cancels it. The URL and context are the ones
		// from the first call, while getHeaders reads the credentials again each time it is sent.
		if (protobufMessageRequest == null)
		{
			protobufMessageRequest =  
				new ProtobufMessageRequest(new DeviceArrayParser(), Request.Method.GET, url,
					new Response.Listener<GeneratedMessage>()
					{
						public void onResponse(GeneratedMessage response)
						{
							// Any other response type is ignored, but the busy flag is still
							// cleared below.
							if (response != null && response instanceof RiscoProtoBuffer.DeviceArray)
							{
								RiscoProtoBuffer.DeviceArray deviceArray = (RiscoProtoBuffer.DeviceArray)response;
								RGSystem.getInstance().getHaManager().updateData(deviceArray);
								
								Intent devicesIntent = new Intent();
								devicesIntent.setAction("risco.homeautomation.devices.broadcast");
								// Broadcasts on the context from the first call, then the same
								// action string goes to the listeners.
								context.sendBroadcast(devicesIntent);
								onSystemRefresh("risco.homeautomation.devices.broadcast");
							}
							isRefreshingHADevices = false;
						}
					},
							new Response.ErrorListener()
							{

								public void onErrorResponse(VolleyError error)
								{
									LogDebug.i(TAG, "refreshHADevices, onErrorResponse, error=" + error);
									isRefreshingHADevices = false;
								}
	
							})
								{
									// Runs on every send. It builds Basic auth from the account
									// for panel value 0 and from fixed pairs for 1 and 2; for any
									// other value creds stays empty.
									@Override
                                    public HashMap<String, String> getHeaders()
                                    {
                                           HashMap<String, String> headers = new HashMap<String, String>();
                                           try
                                           {
                                               Log.d(TAG, "in getPararms(), try"); String creds = "";
                                               int specialPanel = HAManager.specialPanel;
                                               creds = specialPanel == 0 ?
                                            		   RGUser.getInstance().getUserName()+ ":" + RGUser
                                                               .getInstance().getPassword() : creds;
                                               
                                               creds = specialPanel == 1 ? "SPECIAL_PANEL_1_USER:SPECIAL_PANEL_1_PASSWORD" : creds;
                                               creds = specialPanel == 2 ? "SPECIAL_PANEL_2_USER:SPECIAL_PANEL_2_PASSWORD" : creds;
                                               
                                               // Base64.DEFAULT wraps lines and ends with a
                                               // newline, which the replace below strips so the
                                               // header stays on one line.
                                               String auth = "Basic "
                                                       + Base64.encodeToString(creds.getBytes("utf8"),
                                                               Base64.DEFAULT);

                                               auth = auth.replace("\n", "");
                                               headers.put("Authorization",auth);

                                           } catch (Exception e)
                                           {
                                               // On any exception the map is returned empty and the
                                               // request is sent without an Authorization header.
                                               Log.d(TAG, "Exception: " + e.toString());
                                           }

                                           return headers;
                                    }
									
								};
								
								// 45-second timeout, no retries and a backoff multiplier of 1.0,
								// so a timed-out request goes to the error listener once.
								DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(45*1000,0,
										1.0f);
								protobufMessageRequest.setRetryPolicy(defaultRetryPolicy);
								// The tag lets stopAutoStatusRefresh cancel it with cancelAll.
								protobufMessageRequest.setTag("REQUEST_DEVICE_UPDATE");
		}
		
		queue.add(protobufMessageRequest);
	}

	/**
	 * Variant for callers that need the result. It always derives the URL from the server URL,
	 * ignoring HAManager.specialPanel, and builds a new request on every call. It does not check
	 * the busy flag before sending, but its listeners clear it. After updating shared state, it
	 * forwards the response or error to the given listeners.
	 */
	public void refreshHADevices(final Context context, final Response.Listener<GeneratedMessage> aResponseListener, final Response.ErrorListener aResponseErrorListener)
	{
		String elas = RGSystem.getInstance().getElasURL();
		String url = elas.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/device/");
		
		if (queue == null) queue = Volley.newRequestQueue(context);
		
		ProtobufMessageRequest request =  
				new ProtobufMessageRequest(new DeviceArrayParser(), Request.Method.GET, url,
					new Response.Listener<GeneratedMessage>()
					{
						// Held weakly so the pending request does not keep the caller's context
						// alive; the broadcast is sent only while the context still exists.
						WeakReference<Context> weakContext = new WeakReference<Context>(context);
						public void onResponse(GeneratedMessage response)
						{
							Log.i("doorlock", "refreshHADevices, response.length=" + (response == null ? 0 : response.toString().length()));
							if (response != null && response instanceof RiscoProtoBuffer.DeviceArray)
							{
								RiscoProtoBuffer.DeviceArray deviceArray = (RiscoProtoBuffer.DeviceArray)response;
								RGSystem.getInstance().getHaManager().updateData(deviceArray);
								
								Context checkedContext = weakContext.get();
								if (checkedContext == null)
								{
									return;
								}
								Intent devicesIntent = new Intent();
								devicesIntent.setAction("risco.homeautomation.devices.broadcast");
								checkedContext.sendBroadcast(devicesIntent);
								onSystemRefresh("risco.homeautomation.devices.broadcast");
							}
							isRefreshingHADevices = false;
							// The caller's listener also gets a null response or one that is not a
							// DeviceArray.
							aResponseListener.onResponse(response);
						}
					},
							new Response.ErrorListener()
							{

								public void onErrorResponse(VolleyError error)
								{
									LogDebug.i(TAG, "refreshHADevices, onErrorResponse, error=" + error);
									isRefreshingHADevices = false;
									aResponseErrorListener.onErrorResponse(error);
								}
	
							})
								{
									// Credentials always come from the account and are read when
									// the request is sent.
									@Override
                                    public HashMap<String, String> getHeaders()
                                    {
                                           HashMap<String, String> headers = new HashMap<String, String>();
                                           try
                                           {
                                               String creds = RGUser
                                                               .getInstance().getUserName()+ ":" + RGUser
                                                               .getInstance().getPassword();
                                               String auth = "Basic "
                                                       + Base64.encodeToString(creds.getBytes("utf8"),
                                                               Base64.DEFAULT);

                                               auth = auth.replace("\n", "");
                                               headers.put("Authorization",auth);

                                           } catch (Exception e)
                                           {
                                               Log.d(TAG, "Exception: " + e.toString());
                                           }

                                           return headers;
                                    }
									
								};
								
								DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(45*1000,0,
										1.0f);
								request.setRetryPolicy(defaultRetryPolicy);
								// Uses the same tag as the cached request, so the cancelAll on
								// stop covers both.
								request.setTag("REQUEST_DEVICE_UPDATE");
	
		
		queue.add(request);
	}

	/**
	 * Starts a constant backgroud refresh of the status of the system every 15
	 * seconds.
	 * 
	 * @param context
	 *            This is the application context, if the refresh would like to
	 *            send a broadcast to the system when there are updates.
	 */
	public void startAutoStatusRefresh(final Context context) {
		// A second start while auto-refresh is on is ignored, so only one scheduler runs.
		if (isAutoRefreshOn)
			return;
		
		// Clears a flag that a cycle cut short by the previous stop may have left set, so the
		// first tick can request the event log.
		isRefreshingEventLog = false;

		isAutoRefreshOn = true;
		lastUpdateTime = 0L;
		shouldGetStatusFromPanel = true;


		// A new executor on each start, because a shut-down executor cannot be reused.
		scheduler = Executors.newSingleThreadScheduledExecutor();

		try {
			// The first run is immediate and later runs follow every 15 seconds; runs never
			// overlap, since the executor has one thread.
			scheduler.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					conditionalRefreshSystem(context);
				}
			}, 0, SECONDS_BETWEEN_REFRESH, TimeUnit.SECONDS);
		} catch (RejectedExecutionException e)
		{
			if (LogDebug.isDebug())
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the background refresh.
	 */
	public void stopAutoStatusRefresh() {
		// Cleared first, so replies still in flight are not applied (onRequestDone checks it) and
		// refreshSystemStatus returns early.
		isAutoRefreshOn = false;
		if (scheduler != null) {
			// shutdown lets a running tick finish but stops new ones; it does not wait.
			scheduler.shutdown();
			
			// Device requests are cancelled only under the same Z-Wave condition that starts them.
			if (RGUser.getInstance().getUserDetails() != null && RGUser.getInstance().getUserDetails().ZWaveHAPresent)
			{
				if (queue != null)
				{
					queue.cancelAll("REQUEST_DEVICE_UPDATE");
				}
				isRefreshingHADevices = false;
				// Dropped so the next start builds a new request with the URL and context current
				// at that time.
				protobufMessageRequest = null;
				
			}

		}
	}

	/**
	 * While disabled, quick button refreshes are skipped and fetched results
	 * are not applied.
	 */
	public void setRefreshingQuickButtonsDisabled(
			boolean refreshingQuickButtonsDisabled) {
		this.isRefreshingQuickButtonsDisabled = refreshingQuickButtonsDisabled;
	}

	/**
	 * Sets whether the status should be read from the panel.
	 */
	public void setShouldGetStatusFromPanel(boolean shouldGetStatusFromPanel) {
		this.shouldGetStatusFromPanel = shouldGetStatusFromPanel;
	}

	/**
	 * Dispatches on the reply type. Other result types are ignored and leave the flags untouched.
	 */
	@Override
	public void onRequestDone(Object result) {
		
		if(result instanceof GetCPStateResponse)
		{
			GetCPStateResponse response = (GetCPStateResponse) result;
			if (response.GetCPStateResult.code == TASError.TASErrorCode.ASNoError)
			{
				// State is applied only while auto-refresh is on, so a reply arriving after stop
				// is dropped.
				if(isAutoRefreshOn)
				{
					RGSystem.getInstance().setPanelOnline(true);
					RGSystem.getInstance().setSystemStateAfterGetCPState(
							response.Rep);
				}
			} else if (response.GetCPStateResult.code == TASError.TASErrorCode.ASCPLostConnection)
			{
				RGSystem.getInstance().setPanelOnline(false);
			}
			
			// Ends the cycle begun by refreshEventLog, so the next tick may start another.
			isRefreshingEventLog = false;
		} else if(result instanceof GetDBCPStateResponse)
		{
			GetDBCPStateResponse response = (GetDBCPStateResponse) result;
			if (response.GetDBCPStateResult.code == TASError.TASErrorCode.ASNoError)
			{
				if(isAutoRefreshOn)
				{
					RGSystem.getInstance().setSystemStateAfterGetDBCPState(response.Rep);
				}
			} 
			else if (response.GetDBCPStateResult.code == TASError.TASErrorCode.ASCPLostConnection)
			{
				RGSystem.getInstance().setPanelOnline(false);
			}
			
			isRefreshingEventLog = false;
		} 
		else if (result instanceof GetCPEventLogExWithPagingResponse) 
		{
			GetCPEventLogExWithPagingResponse response = (GetCPEventLogExWithPagingResponse) result;
			if (response.GetCPEventLogExWithPagingResult.code == TASError.TASErrorCode.ASNoError) 
			{
				ArrayOfTCPLogRecord logRecords = response.Records;

				// On success the flag stays set: refreshSystemStatus follows, and its state reply
				// clears the flag.
				if (isAutoRefreshOn) 
				{
					RGSystem.getInstance().addEventLogRecords(logRecords,
							response.totalCount, true);

					// refresh the system status after getting the
					// event log records:
					refreshSystemStatus();
				}
			} else if (response.GetCPEventLogExWithPagingResult.code == TASError.TASErrorCode.ASCPLostConnection)
			{
				RGSystem.getInstance().setPanelOnline(false);
				isRefreshingEventLog = false;
			}
			else
			{
				isRefreshingEventLog = false;
			}
		}
	}

	/**
	 * Any failed call, for the event log or the state, releases the cycle so the next tick tries
	 * again.
	 */
	@Override
	public void onRequestFailed(String errorMessage, Object call) {
		isRefreshingEventLog = false;
	}

	/**
	 * Duplicates are not checked, so adding the same listener twice notifies it twice.
	 */
	public synchronized void addOnSystemRefreshListener(OnSystemRefresh onSystemRefreshListener) {
		if(mArrayOnSystemRefreshListeners == null)
		{
			mArrayOnSystemRefreshListeners = new ArrayList<WeakReference<OnSystemRefresh>>();
		}
		mArrayOnSystemRefreshListeners.add(new WeakReference<OnSystemRefresh>(onSystemRefreshListener));
	}
	
	/**
	 * Returns the list itself, not a copy.
	 */
	public synchronized ArrayList<WeakReference<OnSystemRefresh>> getOnSystemRefreshListeners()
	{
		if(mArrayOnSystemRefreshListeners == null)
		{
			mArrayOnSystemRefreshListeners = new ArrayList<WeakReference<OnSystemRefresh>>();
		}
		return mArrayOnSystemRefreshListeners;
	}

	/**
	 * Removes every entry equal to the listener, not just the first, and prunes collected ones on
	 * the way.
	 */
	public synchronized void removeOnSystemRefreshListener(OnSystemRefresh aOnSystemRefreshListener) {
		if(mArrayOnSystemRefreshListeners == null || aOnSystemRefreshListener == null)
			return;
		
		WeakReference<OnSystemRefresh> weakListener;
		OnSystemRefresh listener;
		
		for(int i = 0, length = mArrayOnSystemRefreshListeners.size(); i < length; i++)
		{
			weakListener = mArrayOnSystemRefreshListeners.get(i);
			
			listener = weakListener.get();
			
			if(listener == null)
			{
				// Stepping i and length back keeps the element shifted into slot i from being
				// skipped. With [cleared, B], removing at 0 makes i equal -1, so the loop
				// continues at 0 with B.
				mArrayOnSystemRefreshListeners.remove(i);
				i--;
				length--;
				continue;
			}
			
			if(aOnSystemRefreshListener.equals(listener))
			{
				mArrayOnSystemRefreshListeners.remove(i);
				i--;
				length--;
				continue;
			}
		}
		
	}

	/**
	 * Called from the Volley listeners and the quick button task. Synchronized so it does not race
	 * with add and remove; listeners run under this lock in registration order.
	 */
	public synchronized void onSystemRefresh(String intentAcitonString) {
		if (mArrayOnSystemRefreshListeners == null)
			return;
		WeakReference<OnSystemRefresh> weakListener;
		OnSystemRefresh listener;

		for (int i = 0, length = mArrayOnSystemRefreshListeners.size(); i < length; i++)
		{
			weakListener = mArrayOnSystemRefreshListeners.get(i);

			listener = weakListener.get();

			if (listener == null)
			{
				mArrayOnSystemRefreshListeners.remove(i);
				i--;
				length--;
				continue;
			}
			else
			{
				listener.onSystemRefresh(intentAcitonString);
			}
		}
	}
}
