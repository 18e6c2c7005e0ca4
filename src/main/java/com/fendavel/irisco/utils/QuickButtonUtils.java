/*
 * Runs the quick-button actions. These arm, disarm or partially arm the whole panel or one
 * partition, switch utility outputs and home-automation devices, and trigger manual rules; other
 * members build, filter, load and save the quick-button list. A panel action first passes the
 * isELPanel status table, a cached-status check and the ArmNotAllowed/DisarmNotAllowed flags, then
 * an optional PIN dialog. An arm on a not-ready system lists the open zones; with exactly one,
 * bypassZone bypasses it and reruns the same action from the top. Commands reach the panel through
 * setSystemStatus or utilityOutputRequest, which build a WURequestClient from the RGUser
 * credentials, the RGSystem URL and the PIN. Home-automation actions look devices up in the
 * HAManager and post serialized device arrays, reporting back through Volley listeners.
 */
package com.fendavel.irisco.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eltanix.wurequest.client.ArrayOfPartStsOrCtrl;
import com.eltanix.wurequest.client.ArrayOfTCPZone;
import com.eltanix.wurequest.client.ArrayOfTHADevice;
import com.eltanix.wurequest.client.CPSetZoneBypassStatusResponse;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.HADevType.HADevTypeCode;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartReadyState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError.TASErrorCode;
import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.THADevice;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.PinCodeDialog.OnPINCodeEnterListener;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog.OnButtonPressedListener;
import com.fendavel.irisco.homeautomation.main.ThermostatFragment;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Device;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DeviceArray;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Rule;
import com.fendavel.irisco.views.SecurityElementLayout.SecurityElementStatus;
import com.fendavel.irisco.wuws.WUJsonClient;
import com.fendavel.irisco.wuws.response.QuickButtonResponse;
import com.fendavel.irisco.wuws.response.SetUserAppSettingsResponse;
import com.fendavel.iriscomodulelib.homeautomation.Finished;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGSystem.SystemStatusCode;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, and the only field is the log tag. The panel state, device lists and
 * credentials that the methods read and update all live in the RGSystem and RGUser singletons.
 */
public class QuickButtonUtils {
	private static final String TAG = "QuickButtonUtils";

	/**
	 * Arms the whole panel. The listener gets onRequestDone(null) on a user cancel or a
	 * restriction, and a QuickButtonResponse carrying text when the EL table refuses the change.
	 * It gets onRequestFailed when no panel status is cached. Otherwise it is passed on to the
	 * panel request. When the activity has gone by the time a dialog callback fires, the listener
	 * is not called.
	 */
	public static void fullArm(Activity activity,
			final WURequestClientListener aWURequestListener) {
		// The refusal text comes from the activity held by ConstantsRisco, not from the activity
		// parameter. That activity is needed only on the EL path.
		Activity currActivity = ConstantsRisco.getActivity();
		// The EL check reads only the cached SystemStatusCode and ExitDelayTO. It runs before the
		// null-status check below, so it can refuse a request even when ECReply is missing.
		if (QuickButtonUtils.isELPanel()) {
			SystemStatusCode currentStatus = RGSystem.getInstance()
					.getSystemStatusCode();
			// Example: the current status is PERIMETER_ARM and the target is ARMED.
			// isActionAllowedEL returns false, so the listener receives the already_armed text and
			// no command is sent.
			if (QuickButtonUtils.isActionAllowedEL(currentStatus,
					SystemStatusCode.ARMED) == false) {
				String errorText = currActivity.getString(R.string.already_armed);
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			}
		}
		
		
		// Dialog callbacks can fire after the activity is destroyed. The weak reference lets them
		// detect that and return early instead of keeping the activity reachable.
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
				activity);
		// Without ECReply the ArmNotAllowed flag cannot be read, so the request fails. The message
		// is the generic error text passed through getPanelStatusError.
		if (RGSystem.getInstance().getSystemStatus() == null
				|| RGSystem.getInstance().getSystemStatus().ECReply == null) {
			aWURequestListener.onRequestFailed(
					ConstantsRisco.getPanelStatusError(activity, activity.getString(R.string.unexpexted_error)), null);
			return;
		}

		// When remote arming is restricted, the listener is released with null first and the
		// restriction dialog is shown after it, so the caller's request ends without an error.
		if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
			aWURequestListener.onRequestDone(null);
			String title = activity.getString(R.string.restricted_operation);
			String message = activity
					.getString(R.string.remote_arm_restricted_message);
			DialogManager.getInstance().showErrorDialog(activity, message,
					title);
			return;
		}

		// Only a ready system arms directly. A not-ready system goes to the open-zone dialog
		// instead.
		if (RGSystem.getInstance().isSystemReady()) {
			// With a PIN required, ARMED is sent only from onCorrectPINCodeEntered. A cancel ends
			// the action with a null result.
			if (RGSystem.getInstance().shouldEnterPinCode()) {
				PinCodeDialog dialog = new PinCodeDialog(activity);
				dialog.setPinCodeListener(new OnPINCodeEnterListener() {

					@Override
					public void onCorrectPINCodeEntered() {
						QuickButtonUtils.changeSystemStatus(
								SecurityElementStatus.ARMED,
								aWURequestListener);
					}

					@Override
					public void onPINCodeCancel() {
						// To the listener, a PIN cancel looks the same as a restricted operation:
						// onRequestDone with null.
						aWURequestListener.onRequestDone(null);
					}
				});
				dialog.show();
			} else {
				QuickButtonUtils.changeSystemStatus(SecurityElementStatus.ARMED,
						aWURequestListener);
			}
		} else {
			// Partition ID -1 asks for the open zones of the whole system. The same value means
			// "whole system" in isPartitionElementReady and performOperationForPartition.
			final ArrayList<TCPZone> openZones = RGSystem.getInstance()
					.getAllOpenZonesForPartition(-1);
			// The dialog lists the open zones. The positive button then picks the next step from
			// the number of zones.
			DialogManager.getInstance().showSystemNotReadyDialog(activity,
					openZones, new OnButtonPressedListener() {

						@Override
						public void onPositiveButtonPressed() {
							// If the activity is gone, the callback returns without notifying the
							// listener.
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							// With more than one open zone nothing is bypassed. The listener is
							// released and the detectors screen is opened, which only happens when
							// the activity is a MainScreen.
							if (openZones.size() > 1) {
								aWURequestListener.onRequestDone(null);
								QuickButtonUtils.openDetectorsScreen(activity);
							} else if (openZones.size() == 1) {
								if (RGSystem.getInstance().shouldEnterPinCode()) {
									PinCodeDialog dialog = new PinCodeDialog(
											activity);
									dialog.setPinCodeListener(new OnPINCodeEnterListener() {

										@Override
										public void onCorrectPINCodeEntered() {
											Activity activity = weakActivity
													.get();
											if (activity == null) {
												return;
											}
											// The Runnable runs only after the panel answers
											// ASNoError. Bypass failures reach
											// aWURequestListener.onRequestFailed directly, and the
											// arm is not retried.
											QuickButtonUtils
													.bypassZone(
															openZones.get(0),
															activity,
															new Runnable() {
																@Override
																public void run() {
																	// The rerun re-reads the weak reference, because the
																	// bypass reply can arrive after the activity is
																	// gone.
																	Activity activity = weakActivity
																			.get();
																	if (activity == null) {
																		return;
																	}
																	QuickButtonUtils
																			.fullArm(
																					activity,
																					aWURequestListener);
																}
															}, aWURequestListener);
										}

										@Override
										public void onPINCodeCancel() {
											aWURequestListener
													.onRequestDone(null);
										}
									});
									dialog.show();
								} else {
									QuickButtonUtils
											.bypassZone(
													openZones.get(0),
													activity,
													new Runnable() {
														@Override
														public void run() {
															Activity activity = weakActivity
																	.get();
															if (activity == null) {
																return;
															}
															QuickButtonUtils
																	.fullArm(activity,
																			aWURequestListener);
														}
													},
													aWURequestListener);
								}
							} else {
								// No open zones are listed even though the system reported not
								// ready. The action ends with a QuickButtonResponse that has empty
								// text, and nothing is sent.
								aWURequestListener
										.onRequestDone(new QuickButtonResponse(
												"", true, false));
							}
						}

						@Override
						public void onNegativeButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							// Declining the not-ready dialog ends the action with a null result.
							aWURequestListener.onRequestDone(null);
						}
					});
		}
	}

	/**
	 * Disarms the whole panel. There is no readiness or open-zone step: the EL table, the cached
	 * status, the DisarmNotAllowed flag and an optional PIN come before DISARMED is sent.
	 */
	public static void fullDisarm(Activity activity,
			final WURequestClientListener aWURequestListener) {
		Activity currActivity = ConstantsRisco.getActivity();
		if (QuickButtonUtils.isELPanel()) {
			SystemStatusCode currentStatus = RGSystem.getInstance()
					.getSystemStatusCode();
			// From a cached DISARMED status the table returns false for a DISARMED target, which
			// produces the already_disarmed text. A disarm target also skips the exit-delay
			// refusal.
			if (QuickButtonUtils.isActionAllowedEL(currentStatus,
					SystemStatusCode.DISARMED) == false) {
				String errorText = currActivity.getString(R.string.already_disarmed);
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			}
		}
		
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
				activity);
		if (RGSystem.getInstance().getSystemStatus() == null
				|| RGSystem.getInstance().getSystemStatus().ECReply == null) {
			// Unlike fullArm, this failure passes the plain unexpexted_error string, not the
			// getPanelStatusError form.
			aWURequestListener.onRequestFailed(activity.getString(R.string.unexpexted_error),
					null);
			return;
		}

		// Disarm has its own restriction flag. ArmNotAllowed does not block this path.
		if (RGSystem.getInstance().getSystemStatus().ECReply.DisarmNotAllowed) {
			aWURequestListener.onRequestDone(null);
			String title = activity.getString(R.string.restricted_operation);
			String message = activity
					.getString(R.string.remote_disarm_restricted_message);
			DialogManager.getInstance().showErrorDialog(activity, message,
					title);
			return;
		}

		if (RGSystem.getInstance().shouldEnterPinCode()) {
			PinCodeDialog dialog = new PinCodeDialog(activity);
			dialog.setPinCodeListener(new OnPINCodeEnterListener() {

				@Override
				public void onCorrectPINCodeEntered() {
					// If the activity is gone after a correct PIN, no disarm is sent and the
					// listener is not called.
					Activity activity = weakActivity.get();
					if (activity == null) {
						return;
					}
					QuickButtonUtils.changeSystemStatus(
							SecurityElementStatus.DISARMED,
							aWURequestListener);
				}

				@Override
				public void onPINCodeCancel() {
					Activity activity = weakActivity.get();
					if (activity == null) {
						return;
					}
					aWURequestListener.onRequestDone(null);
				}
			});
			dialog.show();
		} else {
			QuickButtonUtils.changeSystemStatus(SecurityElementStatus.DISARMED,
					aWURequestListener);
		}
	}

	/**
	 * Follows the same sequence as fullArm with the PARTIAL target. The missing-status failure
	 * uses the plain error text. The restriction, ready and not-ready branches form one if/else
	 * chain, so the restriction branch ends the method without an explicit return.
	 */
	public static void partialArm(Activity activity,
			final WURequestClientListener aWURequestListener) {
		Activity currActivity = ConstantsRisco.getActivity();
		if (QuickButtonUtils.isELPanel()) {
			SystemStatusCode currentStatus = RGSystem.getInstance()
					.getSystemStatusCode();
			if (QuickButtonUtils.isActionAllowedEL(currentStatus,
					SystemStatusCode.PARTIAL_ARMED) == false) {
				String errorText = currActivity.getString(R.string.already_armed);
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			}
		}
		
		
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
				activity);
		if (RGSystem.getInstance().getSystemStatus() == null
				|| RGSystem.getInstance().getSystemStatus().ECReply == null) {
			aWURequestListener.onRequestFailed(activity.getString(R.string.unexpexted_error),
					null);
			return;
		}

		// The listener is released with null before the restriction dialog is shown, as in
		// fullArm.
		if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
			aWURequestListener.onRequestDone(null);
			String title = activity.getString(R.string.restricted_operation);
			String message = activity
					.getString(R.string.remote_arm_restricted_message);
			DialogManager.getInstance().showErrorDialog(activity, message,
					title);
		} else if (RGSystem.getInstance().isSystemReady()) {
			if (RGSystem.getInstance().shouldEnterPinCode()) {
				PinCodeDialog dialog = new PinCodeDialog(activity);
				dialog.setPinCodeListener(new OnPINCodeEnterListener() {

					@Override
					public void onCorrectPINCodeEntered() {
						Activity activity = weakActivity.get();
						if (activity == null) {
							return;
						}
						QuickButtonUtils.changeSystemStatus(
								SecurityElementStatus.PARTIAL,
								aWURequestListener);
					}

					@Override
					public void onPINCodeCancel() {
						Activity activity = weakActivity.get();
						if (activity == null) {
							return;
						}
						aWURequestListener.onRequestDone(null);
					}
				});
				dialog.show();
			} else {
				// Unlike the direct path in fullArm, a vanished activity stops the partial arm
				// here even when no PIN is required, and the listener is not called.
				Activity currentActivity = weakActivity.get();
				if (currentActivity == null) {
					return;
				}
				QuickButtonUtils.changeSystemStatus(
						SecurityElementStatus.PARTIAL, aWURequestListener);
			}
		} else {
			// Open zones are collected over all partitions. A single-zone bypass reruns partialArm
			// rather than fullArm.
			final ArrayList<TCPZone> openZones = RGSystem.getInstance()
					.getAllOpenZonesForPartition(-1);
			DialogManager.getInstance().showSystemNotReadyDialog(activity,
					openZones, new OnButtonPressedListener() {

						@Override
						public void onPositiveButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							// Same branching as fullArm. More than one open zone opens the
							// detectors screen, exactly one is bypassed, and none ends with an
							// empty QuickButtonResponse.
							if (openZones.size() > 1) {
								aWURequestListener.onRequestDone(null);
								QuickButtonUtils.openDetectorsScreen(activity);
							} else if (openZones.size() == 1) {
								if (RGSystem.getInstance().shouldEnterPinCode()) {
									PinCodeDialog dialog = new PinCodeDialog(
											activity);
									dialog.setPinCodeListener(new OnPINCodeEnterListener() {

										@Override
										public void onCorrectPINCodeEntered() {
											Activity activity = weakActivity
													.get();
											if (activity == null) {
												return;
											}
											QuickButtonUtils
													.bypassZone(
															openZones.get(0),
															activity,
															new Runnable() {
																@Override
																public void run() {
																	Activity activity = weakActivity
																			.get();
																	if (activity == null) {
																		return;
																	}
																	QuickButtonUtils
																			.partialArm(
																					activity,
																					aWURequestListener);
																}
															}, aWURequestListener);
										}

										@Override
										public void onPINCodeCancel() {
											aWURequestListener
													.onRequestDone(null);
										}
									});
									dialog.show();
								} else {
									QuickButtonUtils
											.bypassZone(
													openZones.get(0),
													activity,
													new Runnable() {
														@Override
														public void run() {
															Activity activity = weakActivity
																	.get();
															if (activity == null) {
																return;
															}
															QuickButtonUtils
																	.partialArm(
																			activity,
																			aWURequestListener);
														}
													},
													aWURequestListener);
								}
							} else {
								// Zero listed zones ends the action without a command, the same
								// way as in fullArm.
								aWURequestListener
										.onRequestDone(new QuickButtonResponse(
												"", true, false));
							}
						}

						@Override
						public void onNegativeButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							aWURequestListener.onRequestDone(null);
						}
					});
		}
	}

	/**
	 * This will perform the perimeter arm on the entire panel
	 */
	public static void perimeterArm(Activity activity,
			final WURequestClientListener aWURequestListener) {
		// Follows the same checks as fullArm with the PERIMETER target. In performOperation,
		// PERIMETER maps to system status PrmArm and partition arm state NotSet. When partitions
		// are cached, each partition that is not already NotSet is sent with armed state NotSet
		// through CPPartArm.
		Activity currActivity = ConstantsRisco.getActivity();
		if (QuickButtonUtils.isELPanel()) {
			SystemStatusCode currentStatus = RGSystem.getInstance()
					.getSystemStatusCode();
			// PERIMETER_ARM is allowed only from DISARMED, ALARM or a status outside the table,
			// and only while ExitDelayTO is zero.
			if (QuickButtonUtils.isActionAllowedEL(currentStatus,
					SystemStatusCode.PERIMETER_ARM) == false) {
				String errorText = currActivity.getString(R.string.already_armed);
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			}
		}
		
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
				activity);
		if (RGSystem.getInstance().getSystemStatus() == null
				|| RGSystem.getInstance().getSystemStatus().ECReply == null) {
			// Like fullArm, the missing-status failure text goes through getPanelStatusError.
			aWURequestListener.onRequestFailed(
					ConstantsRisco.getPanelStatusError(activity, activity.getString(R.string.unexpexted_error)), null);
			return;
		}

		if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
			aWURequestListener.onRequestDone(null);
			String title = activity.getString(R.string.restricted_operation);
			String message = activity
					.getString(R.string.remote_arm_restricted_message);
			DialogManager.getInstance().showErrorDialog(activity, message,
					title);
			return;
		}

		if (RGSystem.getInstance().isSystemReady()) {
			if (RGSystem.getInstance().shouldEnterPinCode()) {
				PinCodeDialog dialog = new PinCodeDialog(activity);
				dialog.setPinCodeListener(new OnPINCodeEnterListener() {

					@Override
					public void onCorrectPINCodeEntered() {
						QuickButtonUtils.changeSystemStatus(
								SecurityElementStatus.PERIMETER,
								aWURequestListener);
					}

					@Override
					public void onPINCodeCancel() {
						aWURequestListener.onRequestDone(null);
					}
				});
				dialog.show();
			} else {
				QuickButtonUtils.changeSystemStatus(SecurityElementStatus.PERIMETER,
						aWURequestListener);
			}
		} else {
			final ArrayList<TCPZone> openZones = RGSystem.getInstance()
					.getAllOpenZonesForPartition(-1);
			DialogManager.getInstance().showSystemNotReadyDialog(activity,
					openZones, new OnButtonPressedListener() {

						@Override
						public void onPositiveButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							if (openZones.size() > 1) {
								aWURequestListener.onRequestDone(null);
								QuickButtonUtils.openDetectorsScreen(activity);
							} else if (openZones.size() == 1) {
								if (RGSystem.getInstance().shouldEnterPinCode()) {
									PinCodeDialog dialog = new PinCodeDialog(
											activity);
									dialog.setPinCodeListener(new OnPINCodeEnterListener() {

										@Override
										public void onCorrectPINCodeEntered() {
											Activity activity = weakActivity
													.get();
											if (activity == null) {
												return;
											}
											QuickButtonUtils
													.bypassZone(
															openZones.get(0),
															activity,
															new Runnable() {
																@Override
																public void run() {
																	Activity activity = weakActivity
																			.get();
																	if (activity == null) {
																		return;
																	}
																	QuickButtonUtils
																			.perimeterArm(
																					activity,
																					aWURequestListener);
																}
															}, aWURequestListener);
										}

										@Override
										public void onPINCodeCancel() {
											aWURequestListener
													.onRequestDone(null);
										}
									});
									dialog.show();
								} else {
									QuickButtonUtils
											.bypassZone(
													openZones.get(0),
													activity,
													new Runnable() {
														@Override
														public void run() {
															Activity activity = weakActivity
																	.get();
															if (activity == null) {
																return;
															}
															QuickButtonUtils
																	.perimeterArm(activity,
																			aWURequestListener);
														}
													},
													aWURequestListener);
								}
							} else {
								aWURequestListener
										.onRequestDone(new QuickButtonResponse(
												"", true, false));
							}
						}

						@Override
						public void onNegativeButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							aWURequestListener.onRequestDone(null);
						}
					});
		}
	}

	/**
	 * Arms one partition. checkIfCanPerformOperation shows the restriction dialog itself and
	 * returns false when ArmNotAllowed is set. Otherwise readiness and the PIN are handled by
	 * performOperationForPartitionIfReady.
	 */
	public static void partitionArm(int aPartitionID, Activity activity,
			final WURequestClientListener aWURequestListener) {
		boolean result = QuickButtonUtils.checkIfCanPerformOperation(
				SecurityElementStatus.ARMED, activity);
		if (result == true) {
			performOperationForPartitionIfReady(SecurityElementStatus.ARMED,
					activity, aPartitionID, aWURequestListener);
		} else {
			// Both arguments are null here because the restriction dialog has already shown the
			// reason on screen.
			aWURequestListener.onRequestFailed(null, null);
		}
	}

	/**
	 * checkIfCanPerformOperation blocks only ARMED and PARTIAL, so for DISARMED it returns true
	 * and the disarm flow always continues.
	 */
	public static void partitionDisarm(int aPartitionID, Activity activity,
			final WURequestClientListener aWURequestListener) {
		boolean result = QuickButtonUtils.checkIfCanPerformOperation(
				SecurityElementStatus.DISARMED, activity);
		if (result == true) {
			QuickButtonUtils
					.performOperationForPartitionIfReady(
							SecurityElementStatus.DISARMED, activity,
							aPartitionID, aWURequestListener);
		} else {
			aWURequestListener.onRequestFailed(null, null);
		}
	}

	/**
	 * Partial-arms one partition. ArmNotAllowed blocks it in the same way as partitionArm.
	 */
	public static void partitionPartialArm(int aPartitionID, Activity activity,
			final WURequestClientListener aWURequestListener) {
		boolean result = QuickButtonUtils.checkIfCanPerformOperation(
				SecurityElementStatus.PARTIAL, activity);
		if (result == true) {
			QuickButtonUtils
					.performOperationForPartitionIfReady(
							SecurityElementStatus.PARTIAL, activity,
							aPartitionID, aWURequestListener);
		} else {
			aWURequestListener.onRequestFailed(null, null);
		}
	}

	/**
	 * Sends the opposite of the device's last command. The device is found by ID in RGSystem's
	 * THADevice list. ID and DeviceType are copied into a new THADevice with a fresh LastCmd, so
	 * the cached device is not changed here.
	 */
	public static void utilityOutputToggle(int deviceID,
			final WURequestClientListener aWURequestListener) {
		// When no device has deviceID, nothing is sent and the listener is told it is done, as on a
		// PIN cancel.
		THADevice commandDevice = new THADevice();
		// The device list is used without a null check, so RGSystem must hold a list, possibly
		// empty, before this call.
		ArrayList<THADevice> deviceList = RGSystem.getInstance().getDevices();
		int size = deviceList.size();
		boolean found = false;

		for (int i = 0; i < size; i++) {
			THADevice device = deviceList.get(i);
			if (deviceID != device.ID) {
				continue;
			}

			commandDevice.ID = device.ID;
			commandDevice.DeviceType = device.DeviceType;
			commandDevice.LastCmd = new TBool();
			// Example: cached LastCmd True gives a command of False. False, or any other code,
			// gives True.
			if (device.LastCmd.code == TBool.TBoolCode.True) {
				commandDevice.LastCmd.code = TBool.TBoolCode.False;
			} else {
				commandDevice.LastCmd.code = TBool.TBoolCode.True;
			}
			found = true;
			break;
		}
		// When no device matches, the listener is told the action is done with null, and nothing
		// is sent.
		if (!found) {
			aWURequestListener.onRequestDone(null);
			return;
		}
		QuickButtonUtils.utilityOutputRequest(commandDevice,
				aWURequestListener);
	}

	/**
	 * Finds the device by ID like utilityOutputToggle but does not read its last command. The same
	 * True command is sent on every press.
	 */
	public static void utilityOutputSwitch(int deviceID,
			final WURequestClientListener aWURequestListener) {
		THADevice commandDevice = new THADevice();
		ArrayList<THADevice> deviceList = RGSystem.getInstance().getDevices();
		int size = deviceList.size();
		boolean found = false;

		for (int i = 0; i < size; i++) {
			THADevice device = deviceList.get(i);
			if (deviceID != device.ID) {
				continue;
			}

			commandDevice.ID = device.ID;
			commandDevice.DeviceType = device.DeviceType;
			commandDevice.LastCmd = new TBool();
			// True is fixed here whatever the cached LastCmd is. Only the toggle variant inverts
			// it.
			commandDevice.LastCmd.code = TBool.TBoolCode.True;
			found = true;
			break;
		}
		// When no device has deviceID, nothing is sent, as in utilityOutputToggle.
		if (!found) {
			aWURequestListener.onRequestDone(null);
			return;
		}
		QuickButtonUtils.utilityOutputRequest(commandDevice,
				aWURequestListener);
	}
	
	/**
	 * Function ID 37 selects the binary-switch branch of homeAutomationDevice, which sends 0 or
	 * 255 on SWITCH_BINARY depending on whether the device reads as on.
	 */
	public static void homeAutomationDeviceBinarySwitch(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		QuickButtonUtils.homeAutomationDevice(aActivity, 37, aDeviceUid, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Function ID 38 selects the multilevel branch, which sends 0 when the shown level is above
	 * zero and 90 otherwise.
	 */
	public static void homeAutomationDeviceMultilevelSwitch(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		QuickButtonUtils.homeAutomationDevice(aActivity, 38, aDeviceUid, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * A boiler uses the same function ID as a binary switch, so it is toggled as SWITCH_BINARY
	 * with the values 0 and 255.
	 */
	public static void homeAutomationDeviceBoiler(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		QuickButtonUtils.homeAutomationDevice(aActivity, 37, aDeviceUid, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Sends no command. It finds the HA device by uid, reports success, then shows a
	 * ThermostatFragment for that device in the activity's frame_container.
	 */
	public static void homeAutomationDeviceThermostat(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		Device deviceToFind = null;
		ArrayList<Device> deviceList = RGSystem.getInstance().getHaManager().getDevices();
		int size = deviceList.size();
		
		for (int i=0; i<size; i++) {
			Device device = deviceList.get(i);
			if (aDeviceUid != device.getUid()) {
				continue;
			}
			
			deviceToFind = device;
			break;
		}
		
		// An unknown uid reaches the error listener with a null VolleyError, and only if an error
		// listener was supplied.
		if (deviceToFind == null) {
			if (aResponseErrorListener != null) {
				aResponseErrorListener.onErrorResponse(null);
			}
			return;
		}
		
		// The success listener is called with null before the screen changes. It is not
		// null-checked here, so callers must supply one.
		aResponseListener.onResponse(null);
		
		// go to the thermostat fragment screen
		Bundle args = new Bundle();
		// The fragment receives the device under the "DEVICE" key. putSerializable accepts only
		// Serializable values, so Device must be one.
		args.putSerializable("DEVICE", deviceToFind);
		Fragment fragment = new ThermostatFragment();
		fragment.setArguments(args);
		
		// Changing the screen title
		aActivity.setTitle((deviceToFind.getName() != null ? deviceToFind.getName() : deviceToFind.getProductDescription()));
		
		// Starting the thermostat fragment screen
        FragmentManager fragmentManager = ((FragmentActivity) aActivity).getSupportFragmentManager();
        // The cast requires a FragmentActivity. Any other Activity causes a ClassCastException
        // after the success listener has already been called.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently occupies frame_container.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the back button return to the previous fragment.
        fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	
	/**
	 * Toggles a shutter through SWITCH_MULTILEVEL. It reads getMultiLevelSwitchValue rather than
	 * the shown value. Unlike homeAutomationDevice, it checks only that the device is alive, not
	 * isDeviceHasData.
	 */
	public static void homeAutomationDeviceShutter(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		HAManager haManager = RGSystem.getInstance().getHaManager();
		
		Device deviceToFind = null;
		RiscoProtoBuffer.DeviceArray deviceArrayToSend = null;
		ArrayList<Device> deviceList = haManager.getDevices();
		int size = deviceList.size();
		
		for (int i=0; i<size; i++) {
			Device device = deviceList.get(i);
			if (aDeviceUid != device.getUid()) {
				continue;
			}
			// only the matching device is selected
			deviceToFind = device;
			
			// Example: a current level of 40 sends 0, and a level of 0 sends 99.
			deviceArrayToSend = haManager.buildDeviceArray(1, (haManager.getMultiLevelSwitchValue(device) > 0 ? 0f : 99f), "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
			break;
		}
		
		// A device that is not alive gets the unavailable dialog. The success listener gets null
		// and no request is posted.
		if (deviceToFind != null && haManager.isDeviceAlive(deviceToFind) == false) {
			DialogManager.getInstance().showErrorDialog(aActivity, aActivity.getString(R.string.device_unavailable_message), aActivity.getString(R.string.general_error));
			if (aResponseListener != null) {
				aResponseListener.onResponse(null);
			}
			return;
		}
		
		// When no uid matched, deviceArrayToSend is still null, and makePostRequestUpdateDevices
		// reports that to the error listener.
		QuickButtonUtils.makePostRequestUpdateDevices(aActivity, deviceArrayToSend, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Function ID 98 selects the DOOR_LOCK_OPERATION_SET branch, which sends 0 when the lock reads
	 * as on and 255 otherwise.
	 */
	public static void homeAutomationDeviceDoorLock(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		QuickButtonUtils.homeAutomationDevice(aActivity, 98, aDeviceUid, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Function ID 102 selects the BARRIER_OPERATOR_SET branch, with the same 0/255 choice as the
	 * door lock.
	 */
	public static void homeAutomationDeviceGarageDoor(final Activity aActivity, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		QuickButtonUtils.homeAutomationDevice(aActivity, 102, aDeviceUid, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Triggers a home-automation rule by posting its uid. Server and transport problems show a
	 * dialog and hand null to the success listener. The error listener is used only when the rule
	 * is not found.
	 */
	public static void homeAutomationRuleSwitch(final Activity aActivity, final int aRuleUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		Rule ruleToFind = null;
		HAManager haManager = RGSystem.getInstance().getHaManager();
		ArrayList<Rule> ruleList = haManager.getRules();
		int size = ruleList.size();
		
		for (int i=0; i<size; i++) {
			Rule rule = ruleList.get(i);
			if (aRuleUid != rule.getUid()) {
				continue;
			}
			
			ruleToFind = rule;
			break;
		}
		
		// The early return needs both a missing rule and an error listener. With a null error
		// listener, the request is posted for the uid anyway.
		if (ruleToFind == null && aResponseErrorListener != null) {
			aResponseErrorListener.onErrorResponse(null);
			return;
		}
		
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(aActivity);
		// The path carries the uid, for example "rule/status/12/" for uid 12.
		String methodName = "rule/status/" + aRuleUid + "/";
		// ByteBuffer writes big-endian by default, so uid 258 becomes the four body bytes 00 00 01
		// 02.
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(aRuleUid);
		// The body is the buffer's whole backing array, which is exactly four bytes.
		haManager.makeStringRequest(aActivity, Request.Method.POST, methodName, bb.array(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Activity activity = weakActivity.get();
				if (activity == null) {
					return;
				}
				
				// A null reply shows the server-not-responding dialog but is still forwarded to
				// the success listener.
				if (response == null) {
					DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.server_not_responding), activity.getString(R.string.general_error));
				}
				
				if (aResponseListener != null) {
					aResponseListener.onResponse(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Activity activity = weakActivity.get();
				if (activity == null) {
					return;
				}
				
				// A transport error also goes to the success listener, as null, after the dialog.
				// aResponseErrorListener is not called on this path.
				DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.server_not_responding), activity.getString(R.string.general_error));
				if (aResponseListener != null) {
					aResponseListener.onResponse(null);
				}
			}
		});
	}
	
	
	/**
	 * Forwards to performOperation unchanged. It is the single entry from the whole-panel arm and
	 * disarm flows.
	 */
	private static void changeSystemStatus(SecurityElementStatus newStatus,
			final WURequestClientListener aWURequestListener) {
		QuickButtonUtils.performOperation(newStatus, aWURequestListener);
	}

	/**
	 * A disarm skips readiness and goes through the PIN straight to performOperationForPartition.
	 * An arm first needs isPartitionElementReady. Otherwise the partition's open zones are shown,
	 * and a single zone is bypassed before this method reruns with the same arguments.
	 */
	private static void performOperationForPartitionIfReady(
			final SecurityElementStatus newStatus, final Activity activity,
			final int aPartitionID,
			final WURequestClientListener aWURequestListener) {
		// Making sure the partition is ready
		if (newStatus == SecurityElementStatus.DISARMED) {
			// Disarming needs no ready partition, so only the PIN can stand between the request
			// and the panel command.
			if (RGSystem.getInstance().shouldEnterPinCode()) {
				PinCodeDialog dialog = new PinCodeDialog(activity);
				dialog.setPinCodeListener(new OnPINCodeEnterListener() {

					@Override
					public void onPINCodeCancel() {
						aWURequestListener.onRequestDone(null);
					}

					@Override
					public void onCorrectPINCodeEntered() {
						QuickButtonUtils.performOperationForPartition(
								newStatus, aPartitionID, aWURequestListener);
					}
				});
				dialog.show();
			} else {
				QuickButtonUtils.performOperationForPartition(newStatus,
						aPartitionID, aWURequestListener);
			}
		} else if (isPartitionElementReady(aPartitionID) == true) {
			// The partition is ready, so the arm goes through the same optional PIN step as a
			// disarm.
			if (RGSystem.getInstance().shouldEnterPinCode()) {
				PinCodeDialog dialog = new PinCodeDialog(activity);
				dialog.setPinCodeListener(new OnPINCodeEnterListener() {

					@Override
					public void onPINCodeCancel() {
						aWURequestListener.onRequestDone(null);
					}

					@Override
					public void onCorrectPINCodeEntered() {
						QuickButtonUtils.performOperationForPartition(
								newStatus, aPartitionID, aWURequestListener);
					}

				});
				dialog.show();
			} else {
				QuickButtonUtils.performOperationForPartition(newStatus,
						aPartitionID, aWURequestListener);
			}
		} else {
			// The weak reference is needed only on this branch, where dialog and bypass callbacks
			// can outlive the activity.
			final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
					activity);
			// Only this partition's open zones are listed, unlike the whole-panel flows that pass
			// -1.
			final ArrayList<TCPZone> openZones = RGSystem.getInstance()
					.getAllOpenZonesForPartition(aPartitionID);
			DialogManager.getInstance().showSystemNotReadyDialog(activity,
					openZones, new OnButtonPressedListener() {

						@Override
						public void onPositiveButtonPressed() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							// More than one open zone opens the detectors screen. Exactly one is
							// bypassed. None ends with an empty QuickButtonResponse.
							if (openZones.size() > 1) {
								aWURequestListener.onRequestDone(null);
								QuickButtonUtils.openDetectorsScreen(activity);
							} else if (openZones.size() == 1) {
								if (RGSystem.getInstance().shouldEnterPinCode()) {
									PinCodeDialog dialog = new PinCodeDialog(
											activity);
									dialog.setPinCodeListener(new OnPINCodeEnterListener() {

										@Override
										public void onCorrectPINCodeEntered() {
											Activity activity = weakActivity
													.get();
											if (activity == null) {
												return;
											}
											QuickButtonUtils
													.bypassZone(
															openZones.get(0),
															activity,
															new Runnable() {
																@Override
																public void run() {
																	Activity activity = weakActivity
																			.get();
																	if (activity == null) {
																		return;
																	}
																	// The rerun re-checks readiness against the state
																	// that bypassZone stored from the panel's reply.
																	QuickButtonUtils
																			.performOperationForPartitionIfReady(
																					newStatus,
																					activity,
																					aPartitionID,
																					aWURequestListener);
																}
															}, aWURequestListener);
										}

										@Override
										public void onPINCodeCancel() {
											aWURequestListener
													.onRequestDone(null);
										}
									});
									dialog.show();
								} else {
									QuickButtonUtils
											.bypassZone(
													openZones.get(0),
													activity,
													new Runnable() {
														@Override
														public void run() {
															Activity activity = weakActivity
																	.get();
															if (activity == null) {
																return;
															}
															QuickButtonUtils
																	.performOperationForPartitionIfReady(
																			newStatus,
																			activity,
																			aPartitionID,
																			aWURequestListener);
														}
													},
													aWURequestListener);
								}
							} else if (openZones.size() == 0) {
								// No open zones for this partition: the action ends without a
								// command.
								aWURequestListener
										.onRequestDone(new QuickButtonResponse(
												"", true, false));
							} else {
								aWURequestListener
										.onRequestDone(new QuickButtonResponse(
												"", true, false));
							}
						}

						@Override
						public void onNegativeButtonPressed() {
							// Unlike the whole-panel flows, this negative button does not check
							// the weak reference before releasing the listener.
							aWURequestListener.onRequestDone(null);
						}
					});
		}
	}

	/**
	 * Maps the requested status to a system code and a partition arm state: PARTIAL gives
	 * PartArm/PartialArm, PERIMETER gives PrmArm/NotSet, DISARMED gives Disarmed/Disarm, and ARMED
	 * gives FullArm/AwayArm. When partitions are cached, per-partition commands go out through
	 * CPPartArm. Otherwise the system code goes out through CPArm.
	 */
	private static void performOperation(SecurityElementStatus newStatus,
			final WURequestClientListener aWURequestListener) {
		PartArmState armState = new PartArmState();
		TSysStatus systemStatus = new TSysStatus();
		// Any other status leaves both codes as constructed.
		if (newStatus == SecurityElementStatus.PARTIAL) {
			systemStatus.code = TSysStatus.TSysStatusCode.PartArm;
			armState.code = PartArmState.PartArmStateCode.PartialArm;
		} else if (newStatus == SecurityElementStatus.PERIMETER) {
			systemStatus.code = TSysStatus.TSysStatusCode.PrmArm;
			armState.code = PartArmState.PartArmStateCode.NotSet;
		} else if (newStatus == SecurityElementStatus.DISARMED) {
			systemStatus.code = TSysStatus.TSysStatusCode.Disarmed;
			armState.code = PartArmState.PartArmStateCode.Disarm;
		} else if (newStatus == SecurityElementStatus.ARMED) {
			systemStatus.code = TSysStatus.TSysStatusCode.FullArm;
			armState.code = PartArmState.PartArmStateCode.AwayArm;
		}
		// A null or empty partition list falls to the system-level branch further down.
		ArrayList<PartStsOrCtrl> partitionList = RGSystem.getInstance()
				.getPartitions();
		if (partitionList != null && partitionList.size() > 0) {
			ArrayOfPartStsOrCtrl partitionArray = new ArrayOfPartStsOrCtrl();
			for (PartStsOrCtrl partition : partitionList) {
				// Switching directly between partial and full arm is never sent per partition.
				// Those partitions are skipped.
				if (partition.ArmedState.code == PartArmState.PartArmStateCode.PartialArm
						&& armState.code == PartArmState.PartArmStateCode.AwayArm) {
					// partition is in partial arm and full arm was requested
					continue;
				} else if (partition.ArmedState.code == PartArmState.PartArmStateCode.AwayArm
						&& armState.code == PartArmState.PartArmStateCode.PartialArm) {
					// partition is in full arm and partial arm was requested
					continue;
				}

				// skip partitions already in the requested state without a running exit delay
				if (partition.ArmedState.code == armState.code && partition.ExitDelayTO == 0) {
					continue;
				}				
				// Each command copies the partition's alarm state, ready state and ID from the
				// cache, and only the armed state changes.
				PartStsOrCtrl newPartition = new PartStsOrCtrl();
				// Every command in the array shares the same PartArmState instance.
				newPartition.ArmedState = armState;
				newPartition.AlarmState = partition.AlarmState;
				newPartition.ReadyState = partition.ReadyState;
				newPartition.ID = partition.ID;
				partitionArray.add(newPartition);

			}
			// Example: a full arm with partition 1 at AwayArm and ExitDelayTO 0, and partition 2
			// at Disarm. Only partition 2 is sent. If both were skipped, the array would be empty
			// and the else branch would run.
			if (partitionArray.size() > 0) {
				QuickButtonUtils.setSystemStatus(null, partitionArray,
						aWURequestListener);
			} else {
				
				// With nothing to send, a disarm still goes out as a system-level Disarmed status
				// when the cached status is ALARM. Every other case reports the already-armed or
				// already-disarmed text.
				if (newStatus == SecurityElementStatus.DISARMED && RGSystem.getInstance().getSystemStatusCode() == SystemStatusCode.ALARM ) {
					QuickButtonUtils.setSystemStatus(systemStatus, null, aWURequestListener);
				} else						
				{
					Activity currActivity = ConstantsRisco.getActivity();
					String errorText = currActivity.getString(R.string.already_armed);
					if (newStatus == SecurityElementStatus.DISARMED) {
						errorText = currActivity.getString(R.string.already_disarmed);
					}
					aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				}
			}
		} else {
			// Without partitions, the requested status is compared with the cached system status
			// code. Matching states report the already text, a direct ARMED/PARTIAL_ARMED switch
			// is refused, and anything else is sent.
			if ((newStatus == SecurityElementStatus.PARTIAL && RGSystem
					.getInstance().getSystemStatusCode() == SystemStatusCode.PARTIAL_ARMED)
					||
					(newStatus == SecurityElementStatus.PERIMETER && RGSystem
							.getInstance().getSystemStatusCode() == SystemStatusCode.PERIMETER_ARM)
					
					||
					(newStatus == SecurityElementStatus.DISARMED && RGSystem
							.getInstance().getSystemStatusCode() == SystemStatusCode.DISARMED)
					|| (newStatus == SecurityElementStatus.ARMED && RGSystem
							.getInstance().getSystemStatusCode() == SystemStatusCode.ARMED)) {
				Activity currActivity = ConstantsRisco.getActivity();
				String errorText = currActivity.getString(R.string.already_armed);
				if (newStatus == SecurityElementStatus.DISARMED) {
					errorText = currActivity.getString(R.string.already_disarmed);
				}
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
			} else if ((RGSystem.getInstance().getSystemStatusCode() == SystemStatusCode.ARMED && newStatus == SecurityElementStatus.PARTIAL)
					|| (RGSystem.getInstance().getSystemStatusCode() == SystemStatusCode.PARTIAL_ARMED && newStatus == SecurityElementStatus.ARMED)) {
				// partial arm/arm is not allowed without disarm
				Activity currActivity = ConstantsRisco.getActivity();
				// Both directions of that switch report already_armed, because neither target is a
				// disarm.
				String errorText = currActivity.getString(R.string.already_armed);
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
			} else {
				// PERIMETER from ARMED or PARTIAL_ARMED is not refused here and goes to the panel.
				QuickButtonUtils.setSystemStatus(systemStatus, null,
						aWURequestListener);
			}
		}
	}

	/**
	 * Sends a status for one partition (ID 0 or more) or for the whole system (ID -1). PERIMETER
	 * has no mapping here, so it leaves both codes as constructed.
	 */
	private static void performOperationForPartition(
			SecurityElementStatus newStatus, int aPartitionID,
			WURequestClientListener aWURequestListener) {
		PartArmState armState = new PartArmState();
		TSysStatus systemStatus = new TSysStatus();
		if (newStatus == SecurityElementStatus.PARTIAL) {
			systemStatus.code = TSysStatus.TSysStatusCode.PartArm;
			armState.code = PartArmState.PartArmStateCode.PartialArm;
		} else if (newStatus == SecurityElementStatus.DISARMED) {
			systemStatus.code = TSysStatus.TSysStatusCode.Disarmed;
			armState.code = PartArmState.PartArmStateCode.Disarm;
		} else if (newStatus == SecurityElementStatus.ARMED) {
			systemStatus.code = TSysStatus.TSysStatusCode.FullArm;
			armState.code = PartArmState.PartArmStateCode.AwayArm;
		}
		// Any other negative ID falls through both branches, so nothing is sent and the listener
		// is not called.
		if (aPartitionID >= 0) {
			PartStsOrCtrl partition = RGSystem.getInstance().getPartition(
					aPartitionID);
			// A partition ID missing from the cache fails with no message.
			if (partition == null) {
				aWURequestListener.onRequestFailed(null, null);
				return;
			}
			// As in performOperation, a direct switch between partial and full arm is refused, but
			// here with a message instead of a silent skip.
			if (partition.ArmedState.code == PartArmState.PartArmStateCode.PartialArm
					&& armState.code == PartArmState.PartArmStateCode.AwayArm) {
				// partition is in partial arm and full arm was requested
				Activity currActivity = ConstantsRisco.getActivity();
				String errorText = currActivity.getString(R.string.already_armed);
				if (newStatus == SecurityElementStatus.DISARMED) {
					errorText = currActivity.getString(R.string.already_disarmed);
				}
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			} else if (partition.ArmedState.code == PartArmState.PartArmStateCode.AwayArm
					&& armState.code == PartArmState.PartArmStateCode.PartialArm) {
				// partition is in full arm and partial arm was requested
				Activity currActivity = ConstantsRisco.getActivity();
				String errorText = currActivity.getString(R.string.already_armed);
				if (newStatus == SecurityElementStatus.DISARMED) {
					errorText = currActivity.getString(R.string.already_disarmed);
				}
				aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
				return;
			}			
			else if (partition.ArmedState.code == armState.code && partition.ExitDelayTO == 0 ) {
				// while in alarm the request is still sent
				if (RGSystem.getInstance().getSystemStatusCode() != SystemStatusCode.ALARM )
				{
					// A partition already in the requested state with no exit delay is refused
					// unless the system is in ALARM, in which case the command is still sent.
					Activity currActivity = ConstantsRisco.getActivity();
					String errorText = currActivity.getString(R.string.already_armed);
					if (newStatus == SecurityElementStatus.DISARMED) {
						errorText = currActivity.getString(R.string.already_disarmed);
					}
					aWURequestListener.onRequestDone(new QuickButtonResponse(errorText, true, false));
					return;
				}
			}

			// The command is a one-entry array with the cached alarm and ready states and the new
			// armed state.
			ArrayOfPartStsOrCtrl partitionArray = new ArrayOfPartStsOrCtrl();
			PartStsOrCtrl newPartition = new PartStsOrCtrl();
			newPartition.ArmedState = armState;
			newPartition.AlarmState = partition.AlarmState;
			newPartition.ReadyState = partition.ReadyState;
			newPartition.ID = aPartitionID;
			partitionArray.add(newPartition);
			QuickButtonUtils.setSystemStatus(null, partitionArray,
					aWURequestListener);
		} else if (aPartitionID == -1) {
			QuickButtonUtils.setSystemStatus(systemStatus, null,
					aWURequestListener);
		}
	}

	/**
	 * A partition array takes priority over a system status. If both are null, nothing is sent and
	 * the listener is never called.
	 */
	private static void setSystemStatus(TSysStatus status,
			ArrayOfPartStsOrCtrl aPartitionArray,
			WURequestClientListener aWURequestListener) {
		// A new client is built per request from the current RGUser credentials and RGSystem URL,
		// so changes to those take effect on the next call.
		WURequestClient client = new WURequestClient(RGUser.getInstance()
				.getUserName(), RGUser.getInstance().getPassword(), RGSystem
				.getInstance().getElasURL());

		// CPPartArm and CPArm both carry the cached PIN from RGSystem and report to the caller's
		// listener directly.
		if (aPartitionArray != null) {
			client.CPPartArm(RGSystem.getInstance().getPinCode(),
					aPartitionArray, aWURequestListener);
		} else if (status != null) {
			client.CPArm(RGSystem.getInstance().getPinCode(), status,
					aWURequestListener);
		}
	}

	/**
	 * Refuses only ARMED or PARTIAL, and only when a cached ECReply has ArmNotAllowed set. In that
	 * case it shows the restriction dialog itself and returns false.
	 */
	private static boolean checkIfCanPerformOperation(
			SecurityElementStatus newStatus, Activity activity) {
		if ((newStatus == SecurityElementStatus.ARMED || newStatus == SecurityElementStatus.PARTIAL) && RGSystem.getInstance() != null
				&& RGSystem.getInstance().getSystemStatus() != null
				&& RGSystem.getInstance().getSystemStatus().ECReply != null
				&& RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
			String title = activity.getString(R.string.restricted_operation);
			String message = activity.getString(R.string.remote_arm_restricted_message);
			DialogManager.getInstance().showErrorDialog(activity, message, title);
			return false;
		}
		// A missing status or ECReply counts as allowed here.
		return true;
	}

	/**
	 * -1 defers to the system-wide ready flag. For a partition ID, only an explicit NotReady code
	 * counts as not ready.
	 */
	private static boolean isPartitionElementReady(int aPartitionID) {
		if (aPartitionID == -1) {
			return RGSystem.getInstance().isSystemReady();
		} else {
			PartStsOrCtrl partitionSysStat = RGSystem.getInstance().getPartition(aPartitionID);
			// A partition missing from the cache, or one without a ReadyState, skips this test.
			if (partitionSysStat != null && partitionSysStat.ReadyState != null) {
				return partitionSysStat.ReadyState.code != PartReadyState.PartReadyStateCode.NotReady;
			}
		}
		// Unknown partitions and missing ready states are treated as ready.
		return true;
	}

	/**
	 * Sends a bypass for a single zone while a loading dialog is shown, then calls aRunnableDone
	 * on success. Panel and transport failures go to aWURequestListener.
	 */
	private static void bypassZone(TCPZone aZone, Activity activity, final Runnable aRunnableDone, final WURequestClientListener aWURequestListener) {
		// The loading dialog shown here is dismissed on the UI thread in both callbacks below, but
		// only when the activity still exists.
		String loadingString = activity.getString(R.string.bypassing);
		DialogManager.getInstance().showLoadingDialog(activity, loadingString);
		// The request is built from a new TCPZone that copies the zone's identifying fields and
		// carries a new status. It is sent as a one-zone array.
		TCPZone zone = new TCPZone();
		zone.Status = new TZStatus();
		zone.ID = aZone.ID;
		zone.ZoneType = aZone.ZoneType;
		zone.Trouble = aZone.Trouble;
		zone.PartAssociationCSV = aZone.PartAssociationCSV;
		zone.Name = aZone.Name;
		zone.Part = aZone.Part;
		if (zone.Status.code == TZStatus.TZStatusCode.Bypass) {
			zone.Status.code = TZStatus.TZStatusCode.UnBypass;
		} else {
			zone.Status.code = TZStatus.TZStatusCode.Bypass;
		}
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(
				activity);
		ArrayOfTCPZone zoneArray = new ArrayOfTCPZone();
		zoneArray.add(zone);
		WURequestClient client = new WURequestClient(RGUser.getInstance()
				.getUserName(), RGUser.getInstance().getPassword(), RGSystem
				.getInstance().getElasURL());
		// The bypass goes out with the cached PIN, like every other panel command in this class.
		client.CPSetZoneBypassStatus(RGSystem.getInstance().getPinCode(),
				zoneArray, new WURequestClientListener() {

					@Override
					public void onRequestFailed(final String error,
							final Object aFailedObject) {
						// If the activity is gone, the loading dialog is not dismissed and neither
						// the listener nor aRunnableDone is called.
						final Activity activity = weakActivity.get();
						if (activity == null) {
							return;
						}
						// Only the dialog dismissal is posted to the UI thread. The listener below
						// is called on the callback's own thread.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogManager.getInstance().dismissDialog();
							}
						});
						// Both transport failures and panel error codes reach the caller here,
						// unchanged apart from the translation.
						aWURequestListener.onRequestFailed(error, aFailedObject);
					}

					@Override
					public void onRequestDone(final Object obj) {
						final Activity activity = weakActivity.get();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogManager.getInstance().dismissDialog();
							}
						});
						// A successful reply must be a CPSetZoneBypassStatusResponse. Any other
						// object causes a ClassCastException here.
						CPSetZoneBypassStatusResponse res = (CPSetZoneBypassStatusResponse) obj;
						TASErrorCode errorCode = res.CPSetZoneBypassStatusResult.code;
						if (errorCode != TASErrorCode.ASNoError) {
							// Calls this listener's own onRequestFailed. It re-reads the activity,
							// posts a second dismissal and forwards the error text translated from
							// the panel code.
							onRequestFailed(
									GeneralMethods.stringFromTASError(activity,
											errorCode), null);
						} else {
							// The panel's reply state is stored before aRunnableDone runs, so the
							// rerun arm reads readiness updated by the bypass.
							RGSystem.getInstance().setSystemStateAfterSetRequests(res.Rep);
							aRunnableDone.run();
						}
						// aRunnableDone runs only when the panel accepts the bypass. When the panel
						// returns an error code, only onRequestFailed is forwarded. When the
						// activity is already gone, neither the listener nor aRunnableDone is called.
					}
				});

	}

	/**
	 * Sends one utility-output command through CPSetHADeviceStatus, wrapped in a one-element array
	 * with the cached PIN. The reply goes straight to the caller's listener.
	 */
	private static void utilityOutputRequest( THADevice aDevice, final WURequestClientListener aWURequestListener) {
		ArrayOfTHADevice deviceArray = new ArrayOfTHADevice();
		deviceArray.add(aDevice);
		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		client.CPSetHADeviceStatus(RGSystem.getInstance().getPinCode(), deviceArray, aWURequestListener);
	}
	
	/**
	 * Toggles a home-automation device by function ID, and each ID selects one data type and
	 * target value. For 37 (SWITCH_BINARY), 98 (DOOR_LOCK_OPERATION_SET) and 102
	 * (BARRIER_OPERATOR_SET) it sends 0 if the device reads as on, else 255. For 38
	 * (SWITCH_MULTILEVEL) it sends 0 if the shown level is above zero, else 90.
	 */
	private static void homeAutomationDevice(final Activity aActivity, int aFunctionId, int aDeviceUid, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		// The four flags are mutually exclusive. An ID outside the four leaves deviceArrayToSend
		// null even for a matched device.
		boolean isBinarySwitch = (aFunctionId == 37);
		boolean isMultiLevelSwitch = (aFunctionId == 38);
		boolean isDoorLockOperationSet = (aFunctionId == 98);
		boolean isBarrierOperatorSet = (aFunctionId == 102);
		HAManager haManager = RGSystem.getInstance().getHaManager();
		
		Device deviceToFind = null;
		RiscoProtoBuffer.DeviceArray deviceArrayToSend = null;
		ArrayList<Device> deviceList = haManager.getDevices();
		int size = deviceList.size();
		
		for (int i=0; i<size; i++) {
			Device device = deviceList.get(i);
			if (aDeviceUid != device.getUid()) {
				continue;
			}
			// only the matching device is selected
			deviceToFind = device;
			
			// Example: a binary switch that reads as on sends 0f, and one that reads as off sends
			// 255f.
			if (isBinarySwitch) {
				deviceArrayToSend = haManager.buildDeviceArray(1, (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY") ? 0f : 255f), "SWITCH_BINARY", device.getUid(), device.getStatus());
			} else if (isMultiLevelSwitch) {
				// This reads the shown value, unlike homeAutomationDeviceShutter, and the non-zero
				// target is 90, not 99.
				deviceArrayToSend = haManager.buildDeviceArray(1, (haManager.getMultiLevelSwitchValueToShow(device) > 0 ? 0f : 90f), "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
			} else if (isDoorLockOperationSet) {
				deviceArrayToSend = haManager.buildDeviceArray(1, (haManager.isSwitchDeviceOn(device, "DOOR_LOCK_OPERATION_SET") ? 0f : 255f), "DOOR_LOCK_OPERATION_SET", device.getUid(), device.getStatus());
			} else if (isBarrierOperatorSet) {
				deviceArrayToSend = haManager.buildDeviceArray(1, (haManager.isSwitchDeviceOn(device, "BARRIER_OPERATOR_SET") ? 0f : 255f), "BARRIER_OPERATOR_SET", device.getUid(), device.getStatus());
			}
			
			break;
		}
		
		// deviceToFind is the matched device, or null when no uid matched. With no match the null
		// deviceArrayToSend goes on to makePostRequestUpdateDevices, which reports it to the error
		// listener. An empty device list skips this check and also ends at the error listener.
		if (deviceToFind != null && (haManager.isDeviceAlive(deviceToFind) == false || haManager.isDeviceHasData(deviceToFind, (isBinarySwitch ? "SWITCH_BINARY" : (isMultiLevelSwitch ? "SWITCH_MULTILEVEL" : (isDoorLockOperationSet ? "DOOR_LOCK_OPERATION_SET" : "BARRIER_OPERATOR_SET")))) == false)) {
			// A rejected device shows the unavailable dialog and hands null to the success
			// listener, so the error listener is not used here.
			DialogManager.getInstance().showErrorDialog(aActivity, aActivity.getString(R.string.device_unavailable_message), aActivity.getString(R.string.general_error));
			if (aResponseListener != null) {
				aResponseListener.onResponse(null);
			}
			return;
		}
		
		QuickButtonUtils.makePostRequestUpdateDevices(aActivity, deviceArrayToSend, aResponseListener, aResponseErrorListener);
	}
	
	
	/**
	 * Posts a serialized device array to "device/" through the HAManager. A null array goes
	 * straight to the error listener, when one was supplied, and nothing is posted.
	 */
	private static void makePostRequestUpdateDevices(final Activity aActivity, final DeviceArray aNewDeviceArray, final Response.Listener<String> aResponseListener, final Response.ErrorListener aResponseErrorListener) {
		if (aNewDeviceArray == null) {
			if (aResponseErrorListener != null) {
				aResponseErrorListener.onErrorResponse(null);
			}
			return;
		}
		
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(aActivity);
		// toByteArray serializes the device array as the POST body.
		RGSystem.getInstance().getHaManager().makeStringRequest(aActivity, Request.Method.POST, "device/", aNewDeviceArray.toByteArray(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogDebug.i(QuickButtonUtils.TAG, "makePostRequestUpdateDevices, onResponse, response=" + response);
				// Only an empty-string body counts as success. A null or any non-empty body shows
				// the restricted-operation dialog, and the local device data is left unchanged.
				if (response == null || (response != null && !response.equals(""))) {
					Activity activity = weakActivity.get();
					if (activity == null) {
						return;
					}
					DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.restricted_operation), activity.getString(R.string.general_error));
				} else {
					// On success the HAManager's local data is updated with the values just sent,
					// without waiting for a fresh read from the server.
					RGSystem.getInstance().getHaManager().updateData(aNewDeviceArray);
				}
				
				// The success listener receives the raw body in both cases, so callers must check
				// it themselves.
				if (aResponseListener != null) {
					aResponseListener.onResponse(response);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors pass straight through with no dialog, unlike the rule path.
				if (aResponseErrorListener != null) {
					aResponseErrorListener.onErrorResponse(error);
				}
			}
		});
	}
	
	/**
	 * Copies the quick buttons of aCameraId to every camera and to every zone that has a PirCam,
	 * and saves the result on the server. The new map holds only those targets, so on success it
	 * replaces the user's whole stored map, including any other entries.
	 */
	private static void quickButtonsApplyToAll(final Activity activity, int aCameraId) {
		HashMap<Integer, ArrayList<QuickButtonItem>> quickButtonPanelMap = RGUser.getInstance().getQuickButtonItems();
		final HashMap<Integer, ArrayList<QuickButtonItem>> mapQuickButtonsNew = new HashMap<Integer, ArrayList<QuickButtonItem>>();
		// The list for aCameraId is read without a null check. It must exist whenever a camera or
		// PirCam zone is present.
		ArrayList<QuickButtonItem> quickButtonArrayToCopy = quickButtonPanelMap.get(aCameraId);
		
		ArrayList<TCPCamera> cameraList = RGSystem.getInstance().getCameras();
		if (cameraList != null) {
			int size = cameraList.size();
			for (int i=0; i<size; i++) {
				TCPCamera camera = cameraList.get(i);
				
				int quickButtonCount = quickButtonArrayToCopy.size();
				ArrayList<QuickButtonItem> quickButtonArray = new ArrayList<QuickButtonItem>();
				for (int j=0; j < quickButtonCount; j++) {
					QuickButtonItem quickButton = quickButtonArrayToCopy.get(j);
					// Each target gets its own items from fromQuickButtonItem, which are then
					// re-tagged with that target's ID.
					QuickButtonItem quickButtonNew = QuickButtonItem.fromQuickButtonItem(quickButton);
					quickButtonNew.setCameraId(camera.ID);
					quickButtonArray.add(quickButtonNew);
				}
				
				// Cameras and zones share one map keyed by ID, so a zone whose ID equals a camera
				// ID overwrites that camera's entry.
				mapQuickButtonsNew.put(camera.ID, quickButtonArray);
			}
		}
		
		ArrayList<TCPZone> zoneList = RGSystem.getInstance().getZones();
		if (zoneList != null) {
			int size = zoneList.size();
			for (int i=0; i<size; i++) {
				TCPZone zone = zoneList.get(i);
				// Only zones with a PirCam take the copy; other zones get no entry.
				if (zone.PirCam != null) {
					int quickButtonCount = quickButtonArrayToCopy.size();
					ArrayList<QuickButtonItem> quickButtonArray = new ArrayList<QuickButtonItem>();
					for (int j=0; j < quickButtonCount; j++) {
						QuickButtonItem quickButton = quickButtonArrayToCopy.get(j);
						QuickButtonItem quickButtonNew = QuickButtonItem.fromQuickButtonItem(quickButton);
						quickButtonNew.setCameraId(zone.ID);
						quickButtonArray.add(quickButtonNew);
					}
					
					mapQuickButtonsNew.put(zone.ID, quickButtonArray);
				}
			}
		}
				
		// The loading dialog is shown on the calling thread before the background save starts.
		DialogManager.getInstance().showLoadingDialog(activity, activity.getString(R.string.loading));
		final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
		// The save runs inside the Runnable given to WUJsonClient.execute. UI changes are posted
		// back with runOnUiThread.
		WUJsonClient.execute(new Runnable() {
			@Override
			public void run() {
				WUJsonClient jsonClient = new WUJsonClient();
				RGUser currentUser = RGUser.getInstance();
				SetUserAppSettingsResponse setQuickButtonResponse = jsonClient.setUserAppSettings(RGSystem.getInstance()
						.getElasURL(), 
						currentUser.getUserName(), currentUser.getPassword(), mapQuickButtonsNew);
				// The activity is fetched after the network call, because the call can outlast it.
				Activity activity = weakActivity.get();
				// The result is an int compared with the ordinal of ASNoError.
				if (setQuickButtonResponse.getResult() == TASErrorCode.ASNoError.ordinal()) {
					
					// The local map is replaced before the activity check, so a successful save is
					// stored even when no screen is left to update.
					RGUser.getInstance().setQuickButtonItems(mapQuickButtonsNew);
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							DialogManager.getInstance().dismissDialog();
						}
					});
				} else {
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Activity activity = weakActivity.get();
							if (activity == null) {
								return;
							}
							DialogManager.getInstance().dismissDialog();
							DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.error), activity.getString(R.string.connection_error));
						}
					});
				}
			}
		});
	}
	
	/**
	 * Optionally asks the user to confirm before copying the camera's quick buttons to all cameras
	 * and PirCam zones. Declining does nothing.
	 */
	public static void quickButtonsApplyToAll(final Activity activity, final int aCameraId, boolean aShowConfirmDialog) {
		if (aShowConfirmDialog) {
			final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
			RiscoAlertDialog dialog = new RiscoAlertDialog(activity, activity.getString(R.string.name_of_app), activity.getString(R.string.message_applytoall), activity.getString(R.string.yes), true);
			dialog.setButtonListener(new OnButtonPressedListener() {
	
				@Override
				public void onPositiveButtonPressed() {
					Activity activity = weakActivity.get();
					if (activity == null) {
						return;
					}
					// The copy runs only if the activity still exists when the confirmation is
					// pressed.
					QuickButtonUtils.quickButtonsApplyToAll(activity, aCameraId);
				}
	
				// Declining leaves the stored quick buttons unchanged and sends nothing.
				@Override
				public void onNegativeButtonPressed() {
					
				}
			});
			dialog.show();
		} else {
			QuickButtonUtils.quickButtonsApplyToAll(activity, aCameraId);
		}
	}
	
	/**
	 * Only a MainScreen can switch to the detectors screen. For any other activity the call does
	 * nothing.
	 */
	private static void openDetectorsScreen(final Activity activity) {
		if (activity instanceof MainScreen) {
			((MainScreen)activity).onFragmentInteraction("open_detectors_screen");
		}
	}
	
	/**
	 * A panel counts as EL exactly when RGSystem reports that it can perform perimeter arm. The
	 * same test adds the perimeter button in getQuickButtonsAll.
	 */
	private static boolean isELPanel() {
		if (RGSystem.getInstance().canPerformPerimeterArm()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Decides whether an EL panel may move from the cached status to the requested one. A non-zero
	 * ExitDelayTO refuses every non-disarm target. From DISARMED, any arm is allowed and a disarm
	 * is refused. From ARMED, PARTIAL_ARMED or PERIMETER_ARM, only DISARMED is allowed. ALARM and
	 * other statuses allow anything.
	 */
	private static boolean isActionAllowedEL(SystemStatusCode aSystemStatusCode, SystemStatusCode aNewStatus) {
		// Example: ExitDelayTO 30 with target PARTIAL_ARMED returns false before the status is
		// even looked at. A missing status counts as a zero delay.
		if ( (aNewStatus!=SystemStatusCode.DISARMED)) {
			int exitDelay = 0;
			ExtendedCPStatus extendedStatus = RGSystem.getInstance().getSystemStatus();
			if (extendedStatus != null && extendedStatus.ECReply != null) {
				exitDelay = extendedStatus.ECReply.ExitDelayTO; 
			}
			if (exitDelay != 0) {
				return false;
			}		
		}
		
		// Example: PARTIAL_ARMED to ARMED returns false, and PERIMETER_ARM to DISARMED returns
		// true.
		switch (aSystemStatusCode) {
		case DISARMED:
			if (aNewStatus == SystemStatusCode.ARMED) {
				int exitDelay = 0;
				ExtendedCPStatus extendedStatus = RGSystem.getInstance().getSystemStatus();
				if (extendedStatus != null && extendedStatus.ECReply != null) {
					exitDelay = extendedStatus.ECReply.ExitDelayTO; 
				}
				if (exitDelay != 0) {
					return false;
				}
				return true;
			} else if (aNewStatus == SystemStatusCode.DISARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.PARTIAL_ARMED) {
				return true;
			} else if (aNewStatus == SystemStatusCode.PERIMETER_ARM) {
				return true;
			}
			// A target outside the four listed ones breaks out of the switch and is allowed by the
			// final return.
			break;
		// From full arm, every target except DISARMED is refused.
		case ARMED:
			if (aNewStatus == SystemStatusCode.ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.DISARMED) {
				return true;
			} else if (aNewStatus == SystemStatusCode.PARTIAL_ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.PERIMETER_ARM) {
				return false;
			}
			break;
		case PARTIAL_ARMED:
			if (aNewStatus == SystemStatusCode.ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.DISARMED) {
				return true;
			} else if (aNewStatus == SystemStatusCode.PARTIAL_ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.PERIMETER_ARM) {
				return false;
			}
			break;
		case PERIMETER_ARM:
			if (aNewStatus == SystemStatusCode.ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.DISARMED) {
				return true;
			} else if (aNewStatus == SystemStatusCode.PARTIAL_ARMED) {
				return false;
			} else if (aNewStatus == SystemStatusCode.PERIMETER_ARM) {
				return false;
			}
			break;
		// ALARM allows every target, so the callers' already-in-state replies do not appear while
		// the system is in alarm.
		case ALARM:
			return true;
		default:
			return true;
		}
		
		// Reached only after a break, for target codes that none of the branches names.
		return true;
	}
	
	/**
	 * Builds the list of every available quick button. With panel status cached, it starts with
	 * full arm, full disarm and partial arm, plus perimeter arm when allowed, then three buttons
	 * per partition. Next come utility outputs, home-automation devices other than thermostats,
	 * and manual rules with no schedules or events.
	 */
	public static ArrayList<QuickButtonItem> getQuickButtonsAll(Activity activity) {
		ArrayList<QuickButtonItem> panelQBItemList = new ArrayList<QuickButtonItem>();
		// Panel and partition buttons need a cached ECReply. Without it the list starts at the
		// utility outputs.
		if (RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null) {
			QuickButtonItem fullArm = new QuickButtonItem(activity);
			fullArm.setLabel(activity.getString(R.string.full_system_arm));
			fullArm.setActionType(QuickButtonItem.ACTION_TYPE_FULL_ARM);
			fullArm.setIconId(QuickButtonItem.ICON_ID_ARMED);
			panelQBItemList.add(fullArm);

			QuickButtonItem fullDisarm = new QuickButtonItem(activity);
			fullDisarm.setLabel(activity.getString(R.string.all_system_disarmed));
			fullDisarm.setActionType(QuickButtonItem.ACTION_TYPE_FULL_DISARM);
			fullDisarm.setIconId(QuickButtonItem.ICON_ID_DISARMED);
			panelQBItemList.add(fullDisarm);

			QuickButtonItem partialArm = new QuickButtonItem(activity);
			partialArm.setLabel(activity.getString(R.string.partial_arm));
			partialArm.setActionType(QuickButtonItem.ACTION_TYPE_PARTIAL_ARM);
			partialArm.setIconId(QuickButtonItem.ICON_ID_PARTIALARMED);
			panelQBItemList.add(partialArm);
			
			// Example: two partitions and no perimeter support give 3 + 2 × 3 = 9 panel buttons
			// before any device.
			if (RGSystem.getInstance().canPerformPerimeterArm()) {
				QuickButtonItem perimArm = new QuickButtonItem(activity);
				perimArm.setLabel(activity.getString(R.string.perimeter_arm));
				perimArm.setActionType(QuickButtonItem.ACTION_TYPE_PERIMETER_ARM);
				perimArm.setIconId(QuickButtonItem.ICON_ID_PERIMETERARMED);
				panelQBItemList.add(perimArm);				
			}

			ArrayList<PartStsOrCtrl> partitionList = RGSystem.getInstance().getPartitions();
			int partitionCount = (partitionList != null ? partitionList.size() : 0);
			for (int i = 0; i < partitionCount; i++) {
				PartStsOrCtrl partition = partitionList.get(i);
				// Labels join the partition name and the action word with a space, for example
				// "Garage" plus the text of R.string.arm.
				String partitionName = RGSystem.getInstance().getPartitionName(partition.ID);
				QuickButtonItem fullArmPartition = new QuickButtonItem(activity);
				fullArmPartition.setLabel(partitionName + " " + activity.getString(R.string.arm));
				fullArmPartition.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_ARM);
				fullArmPartition.setPartitionId(partition.ID);
				fullArmPartition.setIconId(QuickButtonItem.ICON_ID_ARMED);
				panelQBItemList.add(fullArmPartition);

				QuickButtonItem fullDisarmPartition = new QuickButtonItem(activity);
				fullDisarmPartition.setLabel(partitionName + " " + activity.getString(R.string.disarm));
				fullDisarmPartition
						.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_DISARM);
				fullDisarmPartition.setPartitionId(partition.ID);
				fullDisarmPartition.setIconId(QuickButtonItem.ICON_ID_DISARMED);
				panelQBItemList.add(fullDisarmPartition);

				QuickButtonItem partialArmPartition = new QuickButtonItem(activity);
				partialArmPartition.setLabel(partitionName + " " + activity.getString(R.string.partial_arm));
				partialArmPartition.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM);
				partialArmPartition.setPartitionId(partition.ID);
				partialArmPartition.setIconId(QuickButtonItem.ICON_ID_PARTIALARMED);
				panelQBItemList.add(partialArmPartition);
			}
		}

		// Every utility output gets a button labelled with its device name, which carries the
		// device ID but no partition.
		ArrayList<THADevice> utilityOutputList = RGSystem.getInstance().getDevices();
		if (utilityOutputList != null && utilityOutputList.size() > 0) {
			int size = utilityOutputList.size();
			for (int i = 0; i < size; i++) {
				THADevice device = utilityOutputList.get(i);
				QuickButtonItem utilityOutput = new QuickButtonItem(activity);
				utilityOutput.setLabel(device.Name);
				utilityOutput.setUtilityOutputDeviceId(device.ID);
				utilityOutput.setIconId(QuickButtonItem.ICON_ID_UTILITY_OUTPUT);
				// DoorLock, PGMToggle and HA outputs get the toggle action. Every other type gets
				// ACTION_TYPE_UTILITY_OUTPUT.
				if (device.DeviceType.code == HADevTypeCode.DoorLock
						|| device.DeviceType.code == HADevTypeCode.PGMToggle
						|| device.DeviceType.code == HADevTypeCode.HA) {
					utilityOutput
							.setActionType(QuickButtonItem.ACTION_TYPE_UTILITY_OUTPUT_TOGGLE);
				} else {
					utilityOutput
							.setActionType(QuickButtonItem.ACTION_TYPE_UTILITY_OUTPUT);
				}
				panelQBItemList.add(utilityOutput);
			}
		}
		
		HAManager haManager = RGSystem.getInstance().getHaManager();
		// Devices and rules are listed only when the HAManager holds at least one device. With no
		// devices, rules get no buttons either.
		if (haManager != null && haManager.getDevices() != null && haManager.getDevices().size() > 0) {
			ArrayList<Device> devList = haManager.getDevices();
			if (devList == null) {
				devList = new ArrayList<Device>();
			}
			
			int size = devList.size();
			for (int i=0; i<size; i++) {
				Device dev = devList.get(i);
				String labelString = "";
				String deviceTypeString = haManager.getDeviceTypeStr(dev);
				
				// Thermostats are left out of this list.
				if (deviceTypeString.equals("THERMOSTAT")) {
					continue;
				}
				
				QuickButtonItem homeAutomationDevice = new QuickButtonItem(activity);
				labelString = dev.getName();
				homeAutomationDevice.setHaDeviceUid(dev.getUid());
				homeAutomationDevice.setIconId(QuickButtonItem.ICON_ID_HA_DEVICE);
				
				// A type not named in the cases, or an entry-control device with another specific
				// type, still gets a button with a label, uid and icon, but no action type is set
				// here.
				switch (deviceTypeString) {
				case "BINARY_SWITCH":
					homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_BINARY_SWITCH);
					break;
				case "MULTILEVEL_SWITCH":
					homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_MULTILEVEL_SWITCH);
					break;
				case "BOILER":
					homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_BOILER);
					break;
				case "SHUTTER":
					homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_SHUTTER);
					break;
				// Entry-control devices are split by their specific type into door-lock and
				// garage-door actions.
				case "GENERIC_TYPE_ENTRY_CONTROL":
					String deviceTypeStringSpecific = HAManager.getDeviceTypeStrSpecific(dev);
					if (deviceTypeStringSpecific.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
						homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_DOOR_LOCK);
					} else if (deviceTypeStringSpecific.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
						homeAutomationDevice.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_GARAGE_DOOR);
					}
					break;
				}
				homeAutomationDevice.setLabel(labelString);
				panelQBItemList.add(homeAutomationDevice);
			}
			
			// Each rule is read through a builder. It is skipped when it has any schedule or
			// event, or when it is not marked manual.
			ArrayList<Rule> ruleList = haManager.getRules();
			if (ruleList != null && ruleList.size() > 0) {
				Rule.Builder ruleBuilder = null;
				Rule rule = null;
				size = ruleList.size();
				for (int i=0; i<size; i++) {
					rule = ruleList.get(i);
					// A builder is made from each rule just to read its schedule list, event list
					// and manual flag.
					ruleBuilder = Rule.newBuilder(rule);
					if ((ruleBuilder.getScheduleList() != null && ruleBuilder.getScheduleList().size() > 0) || (ruleBuilder.getEventList() != null && ruleBuilder.getEventList().size() > 0) || ruleBuilder.getIsManually() == false) {
						// only manual rules without schedules or events get a quick button
						continue;
					}
					
					QuickButtonItem homeAutomationRule = new QuickButtonItem(activity);
					homeAutomationRule.setLabel(rule.getName());
					homeAutomationRule.setRuleUid(rule.getUid());
					homeAutomationRule.setActionType(QuickButtonItem.ACTION_TYPE_HA_RULE);
					homeAutomationRule.setIconId(QuickButtonItem.ICON_ID_HA_RULE);
					panelQBItemList.add(homeAutomationRule);
				}
			}
		}

		return panelQBItemList;
	}
	
	/**
	 * When the HAManager holds no devices, returns a new list without the home-automation and rule
	 * action types. Otherwise it returns the same list object unchanged.
	 */
	public static ArrayList<QuickButtonItem> filterHA(ArrayList<QuickButtonItem> aQuickButtonList) {
		ArrayList<QuickButtonItem> result = aQuickButtonList;
		
		HAManager haManager = RGSystem.getInstance().getHaManager();
		ArrayList<Device> devList = haManager.getDevices();
		// The device list is used without a null check, so the HAManager and its list must already
		// exist.
		if (devList.size() == 0) {
			result = new ArrayList<QuickButtonItem>();
			int size = aQuickButtonList.size();
			for (int i=0; i<size; i++) {
				QuickButtonItem quickButton = aQuickButtonList.get(i);
				int actionType = quickButton.getActionType();
				// drop home automation action types
				if (actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_BINARY_SWITCH ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_MULTILEVEL_SWITCH ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_BOILER ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_THERMOSTAT ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_SHUTTER ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_DOOR_LOCK ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_RULE ||
					actionType == QuickButtonItem.ACTION_TYPE_HA_DEVICE_GARAGE_DOOR) {
					continue;
				}
				result.add(quickButton);
			}
		}
		
		// Example: buttons [full arm, HA rule, binary switch] with no HA devices give [full arm],
		// while any HA device present returns the input as is.
		return result;
	}

	/**
	 * Loads the user's quick buttons from the server and stores them in RGUser. The work runs in a
	 * Runnable handed to WUJsonClient.execute, which calls finished() once the items are stored,
	 * and isFinished() is then called on the caller's thread.
	 */
	public static void getQuickButtons() {
		final Finished finishedHADevices = new Finished();
		// The server call, and the setQuickButtonItems call that stores its result, both run
		// inside the Runnable.
		WUJsonClient.execute(new Runnable() {
			@Override
			public void run() {
				WUJsonClient jsonClient = new WUJsonClient();
				RGUser currentUser = RGUser.getInstance();
				// The settings reply is used without a null check before its quick buttons are
				// read.
				currentUser.setQuickButtonItems(jsonClient.getUserAppSettings(RGSystem.getInstance().getElasURL(), currentUser.getUserName(), currentUser.getPassword()).getQuickButtons());
				finishedHADevices.finished();
			}
		});
		
		// isFinished can throw InterruptedException. The exception is only printed, and only when
		// LogDebug.isDebug() is true.
		try {
			finishedHADevices.isFinished();
		} catch (InterruptedException e) {
			if(LogDebug.isDebug()) {
				e.printStackTrace();
			}
		}
	}
	
}
