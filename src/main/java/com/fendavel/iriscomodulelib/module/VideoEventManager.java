package com.fendavel.iriscomodulelib.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import com.federal.R;
import com.eltanix.wurequest.client.ArrayOfContentSeq;
import com.eltanix.wurequest.client.ArrayOfTCPLogRecord;
import com.eltanix.wurequest.client.ContentSeq;
import com.eltanix.wurequest.client.GetCPEventLogExWithPagingResponse;
import com.eltanix.wurequest.client.GetVideoEventByUIDResponse;
import com.eltanix.wurequest.client.PIRCamInfo;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError.TASErrorCode;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TriggerZoneCameraResponse;
import com.eltanix.wurequest.client.VideoEvent;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class VideoEventManager implements WURequestClientListener {

	private final static String TAG = "VideoEventManager";
	public final static String DIRECTORY_VIDEOS = "videos";
	public final static String IP_CAM_MANUFACTURE_KEY = "manufacturer";
	public final static String IP_CAM_MODEL_KEY = "model";
	public final static String IP_CAM_FIRMWARE_KEY = "firmware";
	public final static String IP_CAM_USERNAME_KEY = "user";
	public final static String IP_CAM_PASSWORD_KEY = "pass";
	public final static String IP_CAM_LOOKIN_URI_KEY = "lookinUri";
	public final static String IP_CAM_LOOKIN_MOBILE_URI_KEY = "lookinUriMobile";
	public final static String IP_CAM_LOOKIN_MJPEG_URI_KEY = "lookinUriMJPEG";
	public final static String IP_CAM_SNAPSHOT_URI_KEY = "snapshotUri";
	public final static String IP_CAM_HARDWARE_ID_KEY = "hardwareId";
	public final static String IP_CAM_SERIAL_NUMBER_KEY = "SN";
	public final static String IP_CAM_ONVIF_URI_KEY = "onvifDeviceUri";
	
	// TCP and UDP ports for Dahua NVR cameras.
	public final static String IP_CAM_TCP_PORT = "dahuaTCPPort";
	public final static String IP_CAM_UDP_PORT = "dahuaUDPPort";

    private final int NUM_OF_PICTURES_TO_TAKE = 1;
	private final int ELAS_SNAPSHOT_EVENT_ID = 113;
	private final int SNAPSHOT_TIMEOUT = 80 * 1000;
	private final int ALARM_IMAGE_LOADING_TIMEOUT = 120 * 1000;
	private final int ALARM_IMAGE_LOADING_FRQUANCY_EXTAND = 20 * 1000;
	private final int SNAPSHOT_POLLING_INTERVAL = 5 * 1000;
	
	private int cameraId;
	private String eventViUID;
	private boolean isSnapshot;
	private boolean isGetVideoEvent;

    private WeakReference<Context> mWeakContext;
    
    // Type of screen in use
    private CameraFragment.CameraScreenType mCameraScreenType;

	/** Time at which the image was taken from PIR camera */
	private SoapDate mDateTakeImageFromPIRCamera;

	/** used to calculate how long did it take to load the images */
	private long actionStartTime;

	private volatile boolean mShouldRefresh;

	private ArrayList<Pair<Integer, Bitmap>> eventImages;
	private boolean isGettingVideoEventForAlarm = false;

	private ExecutorService mExecutorService;

	private VideoEventListener listener;

	public VideoEventManager(Context context, VideoEventListener listener, CameraFragment.CameraScreenType cameraScreenType) {
		this.listener = listener;
		isSnapshot = false;
		mExecutorService = Executors.newSingleThreadExecutor();
		mWeakContext = new WeakReference<>(context);
		mCameraScreenType = cameraScreenType;
	}

	// ----------------------------------------------------
	// Methods for getting images from IP/PIR camera
	// ----------------------------------------------------

	/**
	 * Asks system to take image from specific camera
	 *
	 * @param cameraID
	 */
	public void takeImageWithCamera(int cameraID) {

		cameraId = cameraID;
		isSnapshot = true;
		isGetVideoEvent = false;
		mShouldRefresh = true;
		eventViUID = null;

		if (isCameraIP(cameraID)) {
			// IP camera
			takeImageFromIPCam();
		} else {
			// PIR camera
			takeImageFromPIRCam();
		}
	}

	/**
	 * Gets the images from the videoEvent object via download
	 */
	public void getImagesForEvent(VideoEvent videoEvent) {

		isSnapshot = false;
		isGetVideoEvent = false;
		eventImages = new ArrayList<Pair<Integer, Bitmap>>();
		mShouldRefresh = true;
		actionStartTime = new Date().getTime();
		eventViUID = videoEvent.UID;

		// Get images from event
		getImagesForVideoEvent(videoEvent);
	}

	/**
	 * Gets a VideoEvent object by its ViUID
	 *
	 * @param viUID
	 */
	public void getVideoEvent(String viUID) {
		
		LogDebug.i(TAG, "getVideoEvent, viuid=" + viUID);

		isSnapshot = false;
		isGetVideoEvent = true;
		WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance()
				.getPassword(), RGSystem.getInstance().getElasURL());
		wuRequestClient.GetVideoEventByUID(RGUser.getInstance().getLanguageCode(), viUID, RGSystem.getInstance()
				.getPinCode(), this);
	}

	/**
	 * Gets a VideoEvent object by its ViUID for alarm event. This is different from the normal event
	 * 
	 * @param viUID
	 */
	public void getVideoEventForAlarm(String viUID) {

		isSnapshot = false;
		isGetVideoEvent = false;
		isGettingVideoEventForAlarm = true;
		actionStartTime = new Date().getTime();
		eventImages = new ArrayList<Pair<Integer, Bitmap>>();
		eventViUID = viUID;
		mShouldRefresh = true;
		waitForEventImageToLoad(eventViUID);
	}

	/**
	 * Saves bitmap image to the user's gallery
	 */
	public static void saveImageToGallery(final Activity context, final Bitmap bitmapImage, final String nameOfApp) {

		// bitmap is null, alert the user.
		if (bitmapImage == null) {
			String alertTitle = context.getString(R.string.general_error);
			String alertMessage = context.getString(R.string.save_image_failed);
			DialogManager.getInstance().showErrorDialog(context, alertMessage, alertTitle);
			return;
		}
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			final WeakReference<Activity> weakActivity = new WeakReference<Activity>(context);

			Runnable retrySave = new Runnable() {
				@Override
				public void run() {
					Activity activity = weakActivity.get();
					if (activity == null) {
						bitmapImage.recycle();
						return;
					}

					saveImageToGallery(activity, bitmapImage, nameOfApp);
				}
			};

			SharedState.getInstance().setMapRunnable(ConstantsRisco.PERMISSION_WRITE_EXTERNAL_STORAGE, retrySave);
			ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					ConstantsRisco.PERMISSION_WRITE_EXTERNAL_STORAGE);

			return;
		}
		File imageFile = getNewFileInGallery(nameOfApp, "jpg");
		LogDebug.i(TAG, "saveImageToGallery, imageFile=" + imageFile.getAbsolutePath());
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(imageFile);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			galleryAddPic(context, imageFile);
		} catch (Exception e) {
			e.printStackTrace();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException closeException) {
				}
			}
			// error saving image, alert the user.
			String alertTitle = context.getString(R.string.general_error);
			String alertMessage = context.getString(R.string.save_image_failed);
			DialogManager.getInstance().showErrorDialog(context, alertMessage, alertTitle);
			return;
		}

		// file successfully saved, alert the user.
		String alertTitle = context.getString(R.string.save_image);
		String alertMessage = context.getString(R.string.save_image_success);
		DialogManager.getInstance().showErrorDialog(context, alertMessage, alertTitle);

	}

	/**
	 * Gets the live stream URL from IP camera
	 * 
	 * @param cameraID
	 */
	public static String getLiveViewUrl(int cameraID) {

		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraID);

		if (camera == null) {
			return null;
		}

		// Get parameters map
		HashMap<String, String> paramsMap = GeneralMethods.getMapFromArrayOfKVPair(camera.CameraParameters);

		// 19 is the MJPEG camera type
		if (camera.Type == ConstantsRisco.CAMERA_TYPE_IP_CAM_ONVIF) {
			// For Axis and Vivotek cameras, build the MJPEG stream URL from the snapshot URI

			String cameraManufacture = paramsMap.get(IP_CAM_MANUFACTURE_KEY);
			String url = null;
			if (cameraManufacture != null && cameraManufacture.toLowerCase().contains("axis")) {
				url = getUrlForAxisCamera(paramsMap);
			} else if (cameraManufacture != null && cameraManufacture.toLowerCase().contains("vivotek")) {
				url = getUrlForVivotekCamera(paramsMap);
			}

			if (url != null) {
				return url;
			}
		}

		// Return the default url
		return makeUrlWithCredentials(paramsMap.get(IP_CAM_LOOKIN_URI_KEY), paramsMap.get(IP_CAM_USERNAME_KEY),
				paramsMap.get(IP_CAM_PASSWORD_KEY));
	}

	/**
	 * Gets the username of the given camera ID
	 * 
	 * @param cameraID
	 * @return
	 */
	public static String getCameraUsername(int cameraID) {
		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraID);
		if (camera == null) {
			return null;
		}
		return GeneralMethods.getMapFromArrayOfKVPair(camera.CameraParameters).get(IP_CAM_USERNAME_KEY);
	}

	/**
	 * Gets the password of the given camera ID
	 * 
	 * @param cameraID
	 * @return
	 */
	public static String getCameraPassword(int cameraID) {
		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraID);
		if (camera == null) {
			return null;
		}
		return GeneralMethods.getMapFromArrayOfKVPair(camera.CameraParameters).get(IP_CAM_PASSWORD_KEY);
	}

	/**
	 * Gets the URL string of the given camera if it is of Axis Type
	 * 
	 * @param paramsMap
	 * @return
	 */
	private static String getUrlForAxisCamera(HashMap<String, String> paramsMap) {

		URL url = null;
		try {
			url = new URL(paramsMap.get(IP_CAM_SNAPSHOT_URI_KEY));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (url != null) {
			return url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort())
					+ "/axis-cgi/mjpg/video.cgi?ftp=0&resolution=640x480";
		}

		return null;
	}

	/**
	 * Gets the URL string of the given camera if it is of vivotek Type
	 * 
	 * @param paramsMap
	 * @return
	 */
	private static String getUrlForVivotekCamera(HashMap<String, String> paramsMap) {

		URL url = null;
		try {
			url = new URL(paramsMap.get(IP_CAM_SNAPSHOT_URI_KEY));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (url != null) {
			return url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort())
					+ "/video2.mjpg";
		}

		return null;
	}

	/**
	 * Takes the image from the IP camera according to its ID
	 *
	 */
	private void takeImageFromIPCam() {

		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);

		if (camera == null) {
			return;
		}

		// if camera parameters were not filled up, notify error to caller.
		if (camera.CameraParameters == null) {
			// Notify listener of error
			listener.didFailOperation(cameraId, "", null);
			return;
		}
		// Get parameters map
		HashMap<String, String> paramsMap = GeneralMethods.getMapFromArrayOfKVPair(camera.CameraParameters);
		final String url = paramsMap.get(IP_CAM_SNAPSHOT_URI_KEY);
		final String username = paramsMap.get(IP_CAM_USERNAME_KEY);
		final String password = paramsMap.get(IP_CAM_PASSWORD_KEY);

		new Thread(new Runnable() {
			@Override
			public void run() {
				getImageFromUrl(url, username, password, 0, -1, false);
			}
		}).start();
	}

	/**
	 * Takes the image from the PIR camera according to its ID
	 *
	 */
	private void takeImageFromPIRCam() {

		TCPZone tcpZone = RGSystem.getInstance().getZone(cameraId);

		if (tcpZone == null) {
			errorOccured("Zone information not available", TASErrorCode.ASUnknownQueueError);
			return;
		}

		PIRCamInfo pirCamInfo = tcpZone.PirCam;

		if (pirCamInfo != null) {

			// Stop auto refresh
			RGSystem.getInstance().stopAutoStatusRefresh();

			// Set start time for action
			actionStartTime = new Date().getTime();

			// Trigger zone
			WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser
					.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
			pirCamInfo.TotalPictures = NUM_OF_PICTURES_TO_TAKE;
			wuRequestClient.TriggerZoneCamera(RGSystem.getInstance().getPinCode(), cameraId, pirCamInfo, this);

		} else {
			errorOccured("Camera information not available", TASErrorCode.ASUnknownQueueError);
		}
	}

	// ----------------------------------------------------
	// Notify the Android gallery of a new image
	// ----------------------------------------------------

	/**
	 * Notifies the Android gallery system of a new image
	 *
	 * @param context
	 * @param imageFile
	 */
	public static void galleryAddPic(Context context, File imageFile) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(imageFile);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	// ----------------------------------------------------
	// Methods for loading for PIR cameras
	// ----------------------------------------------------

	/**
	 * Gets the CP event log
	 *
	 * @param dateTime
	 */
	private void getCPEventLogExWithPagingRequest(SoapDate dateTime) {
		WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance()
				.getPassword(), RGSystem.getInstance().getElasURL());
		wuRequestClient.GetCPEventLogExWithPaging(RGSystem.getInstance().getPinCode(), RGUser.getInstance()
				.getLanguageCode(), dateTime, 0, RGSystem.NUM_OF_EVENTS_FOR_LOAD, this);
	}

	/**
	 * Gets the last date of the event log
	 *
	 * @return
	 */
	private SoapDate getEventLogLastDate() {

		SoapDate lastDate = null;
		ArrayList<TCPLogRecord> eventLogArrayList = RGSystem.getInstance().getEventLog();
		if (eventLogArrayList == null || eventLogArrayList.size() == 0) {

			lastDate = new SoapDate();
			lastDate.setTime(new Date(0).getTime());

		} else {
			lastDate = eventLogArrayList.get(0).LogTime;
		}

		return lastDate;
	}

	/**
	 * Finds the snapshot event, if exists
	 *
	 * @param tcpLogRecordArrayList
	 */
	private void findSnapshotEvent(ArrayOfTCPLogRecord tcpLogRecordArrayList) {

		boolean isSnapshotEventFound = false;
		if (tcpLogRecordArrayList != null) {
			for (int i = 0; i < tcpLogRecordArrayList.size(); i++) {
				TCPLogRecord tcpLogRecord = tcpLogRecordArrayList.get(i);
				if (tcpLogRecord.EventId == ELAS_SNAPSHOT_EVENT_ID
                        && tcpLogRecord.LogTime.after(mDateTakeImageFromPIRCamera)) {
					// Snapshot event found
					eventViUID = tcpLogRecord.ViUID;
					isSnapshotEventFound = true;
					break;
				}
			}
		}

		if (isSnapshotEventFound) {

			// Now that UID is known, wait for event image to load
			waitForEventImageToLoad(eventViUID);

		} else {

			// Check for timeout
			if (new Date().getTime() - actionStartTime > SNAPSHOT_TIMEOUT) {
				errorOccured("Snapshot timeout", null);
			} else {

				try {
					Thread.sleep(SNAPSHOT_POLLING_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Get the event log again
				getCPEventLogExWithPagingRequest(mDateTakeImageFromPIRCamera);
			}
		}
	}

	/**
	 * Requests the video event again if the given ViUID is still the current one.
	 *
	 * @param viUID
	 */
	private void waitForEventImageToLoad(final String viUID) {

		LogDebug.i("VideEventManager", "waitForEventImageToLoad, viuid=" + viUID);

		if (eventViUID != null && eventViUID.equals(viUID)) {
			// Now get the video event
			WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser
					.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
			wuRequestClient.GetVideoEventByUID(RGUser.getInstance().getLanguageCode(), viUID, RGSystem.getInstance()
					.getPinCode(), this);
		}
	}

	/**
	 * Gets the images from the video event. Events for another ViUID are ignored; while refreshing, the event is
	 * requested again after a delay.
	 *
	 * @param videoEvent
	 */
	private void getImagesForVideoEvent(final VideoEvent videoEvent) {

		LogDebug.i(TAG, "getImagesForVideoEvent, eventViUID=" + eventViUID + ", mShouldRefresh=" + mShouldRefresh
				+ ", actionStartTime=" + actionStartTime + ", videoEvent=" + videoEvent);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				if (videoEvent != null && eventViUID != null && !eventViUID.equals(videoEvent.UID)) {
					return;
				} else if (videoEvent != null && videoEvent.streams != null) {

					int imagesCount = numberOfImagesInEvent(videoEvent);
					if (imagesCount > 0) {

						// Download all image streams within the event

						downloadImages(videoEvent.streams);
						downloadVideos(videoEvent);
					} else {
						int videosCount = numberOfVideosInEvent(videoEvent);

						if (videosCount > 0) {
							downloadVideos(videoEvent);
						}
					}

					// Check for timeout
					long delta_time = new Date().getTime() - actionStartTime;
					LogDebug.i(TAG, "getImagesForVideoEvent, timeTaken=" + delta_time);
					if (isSnapshot && delta_time > SNAPSHOT_TIMEOUT) {

						mShouldRefresh = false;

						if (imagesCount == 0) {
							errorOccured("Snapshot timeout", null);
						}

					} else if (delta_time > ALARM_IMAGE_LOADING_TIMEOUT) {

						mShouldRefresh = false;

						// Load a null image
						if (videoEvent.streams.size() == 1) {
							ContentSeq contentSeq = videoEvent.streams.get(0);
							if (contentSeq.itemsPath == null || contentSeq.itemsPath.size() == 0) {
								if (eventImages == null) {
									eventImages = new ArrayList<Pair<Integer, Bitmap>>();
								}
								if (listener != null) {
									int cameraId = contentSeq.cameraId;
                                    Pair<Integer, Bitmap> bitmapPair = new Pair<>(cameraId, (Bitmap) null);
									eventImages.add(bitmapPair);
									listener.didReceiveNewImages(eventImages);
								}
							}
						}
					}

				} else {
					// No streams yet, check for timeout
					long delta_time = new Date().getTime() - actionStartTime;
					if (isSnapshot && delta_time > SNAPSHOT_TIMEOUT) {
						mShouldRefresh = false;
						errorOccured("Snapshot timeout", null);
					} else if (delta_time > ALARM_IMAGE_LOADING_TIMEOUT) {
						mShouldRefresh = false;
					}
				}

				LogDebug.i(TAG, "getImagesForVideoEvent, mShouldRefresh=" + mShouldRefresh);

				if (!mShouldRefresh) {

					if (isSnapshot) {

						// Start auto refresh
						RGSystem.getInstance().startAutoStatusRefresh();
					}

					if (listener != null) {
						listener.didFinishOperation();
					}

				} else {

					long sleep_time = SNAPSHOT_POLLING_INTERVAL;
					long delta_time = new Date().getTime() - actionStartTime;
					if (delta_time > ALARM_IMAGE_LOADING_FRQUANCY_EXTAND) {
						sleep_time = SNAPSHOT_POLLING_INTERVAL * 3;
					}

					try {
						Thread.sleep(sleep_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					String eventViUIDTmp = eventViUID;

					if (videoEvent != null) {
						eventViUIDTmp = videoEvent.UID;
					}

					// Event image is not available, so now wait for it to be
					// loaded
					waitForEventImageToLoad(eventViUIDTmp);
				}
			}
		};

		// Run on the single background executor thread
		mExecutorService.execute(runnable);
	}

	/**
	 * Returns the number of images in the event
	 *
	 * @param videoEvent
	 * @return
	 */
	public static int numberOfImagesInEvent(VideoEvent videoEvent) {

		if (videoEvent == null || videoEvent.streams == null) {
			return 0;
		}

		int imagesCount = 0;
		for (int i = 0; i < videoEvent.streams.size(); i++) {

			ContentSeq contentSeq = videoEvent.streams.get(i);
			if (contentSeq.itemsPath == null || contentSeq.fileType != ContentSeq.FILETYPE_IMAGE) {
				continue;
			}
			for (int j = 0; j < contentSeq.itemsPath.size(); j++) {
				if (contentSeq.itemsPath.get(j) != null) {
					imagesCount++;
				}
			}
		}

		return imagesCount;
	}

	/**
	 * Returns the number of videos in the event
	 *
	 * @param videoEvent
	 * @return
	 */
	public static int numberOfVideosInEvent(VideoEvent videoEvent) {

		if (videoEvent == null || videoEvent.streams == null) {
			return 0;
		}

		int videosCount = 0;
		for (int i = 0; i < videoEvent.streams.size(); i++) {

			ContentSeq contentSeq = videoEvent.streams.get(i);
			if (contentSeq.itemsPath == null || contentSeq.fileType != ContentSeq.FILETYPE_VIDEO) {
				continue;
			}
			for (int j = 0; j < contentSeq.itemsPath.size(); j++) {
				if (contentSeq.itemsPath.get(j) != null) {
					videosCount++;
				}
			}
		}

		return videosCount;
	}

	/**
	 * Downloads the images from each stream
	 *
	 * @param streams
	 */
	private void downloadImages(ArrayOfContentSeq streams) {

		eventImages = new ArrayList<Pair<Integer, Bitmap>>();
		int numOfImage = 0;

		// Iterate over all event video streams
		for (int i = 0; i < streams.size(); i++) {

			ContentSeq contentSeq = streams.get(i);

			if (contentSeq.itemsPath == null || contentSeq.fileType != ContentSeq.FILETYPE_IMAGE) {
				// Not an image stream; if it is the only stream and has no items, report a null image
				if (streams.size() == 1) {
					if (contentSeq.itemsPath == null || contentSeq.itemsPath.size() == 0) {

						if (eventImages == null) {
							eventImages = new ArrayList<Pair<Integer, Bitmap>>();
						}

						if (listener != null) {
							int imageCameraId = contentSeq.cameraId;
                            Pair<Integer, Bitmap> bitmapPair = new Pair<>(imageCameraId, (Bitmap) null);
							if (eventImages != null && numOfImage >= 0 && numOfImage <= eventImages.size()) {
								eventImages.add(numOfImage, bitmapPair);
							} else if (eventImages != null) {
								eventImages.add(bitmapPair);
							}
							listener.didReceiveNewImages(eventImages);
						}
					}
				}
				continue;
			}

			if (listener != null) {
				listener.didFindCameraInfo(contentSeq.cameraId);
			}

			// Iterate over available images and download each one
			for (int j = 0; j < contentSeq.itemsPath.size(); j++) {

				String eventImageUrl = RGSystem.getInstance().getElasURL();
				String serviceBaseUrl = RGSystem.getInstance().getElasURL()
						.substring(0, eventImageUrl.lastIndexOf('/') + 1);
				String imageUrl = contentSeq.itemsPath.get(j);
				boolean isRelativeImage = false;

				if (!imageUrl.startsWith("http")) {
					// Relative URL
					isRelativeImage = true;
					imageUrl = serviceBaseUrl + imageUrl;
				}

				if (isRelativeImage) {
					getImageFromUrl(imageUrl, RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(),
							numOfImage, contentSeq.cameraId, true);
				} else {
					getImageFromUrl(imageUrl, null, null, numOfImage, contentSeq.cameraId, true);
				}

				// A snapshot takes a single image only
				if (isSnapshot) {
					mShouldRefresh = false;
					break;
				}
				// Next image index
				numOfImage++;
			}
		}
	}

	/**
	 * Downloads the videos from event
	 *
	 * @param videoEvent
	 */
	public void downloadVideos(VideoEvent videoEvent) {

		if(mCameraScreenType == CameraFragment.CameraScreenType.ALARM_TYPE){
			return;
        }

		if (videoEvent == null) {
			return;
		}
		ArrayOfContentSeq streams = videoEvent.streams;
		if (streams == null) {
			return;
        }

		ArrayList<Pair<Integer, String>> videosList = new ArrayList<Pair<Integer, String>>();
		int numOfVideo = 0;

		int streamsSize = streams.size();
		// Iterate over all event video streams
		for (int i = 0; i < streamsSize; i++) {

			ContentSeq contentSeq = streams.get(i);

			if (contentSeq.itemsPath == null || contentSeq.fileType != ContentSeq.FILETYPE_VIDEO) {
				// Stream is of images type, ignore
				continue;
			}

			if (listener != null) {
				listener.didFindCameraInfo(contentSeq.cameraId);
			}

			// Iterate over videos and download each one
			int itemsSize = contentSeq.itemsPath.size();
			for (int j = 0; j < itemsSize; j++) {

				String videoUrl = contentSeq.itemsPath.get(j);
				boolean isRelativeUrl = false;

				LogDebug.i(TAG, "downloadVideos, path=" + videoUrl);
				if (!videoUrl.startsWith("http")) {
					// Relative URL
					isRelativeUrl = true;
					String serviceBaseUrl = RGSystem.getInstance().getElasURL()
							.substring(0, RGSystem.getInstance().getElasURL().lastIndexOf('/') + 1);
					videoUrl = serviceBaseUrl + videoUrl;
				}

				String fileName = null;
				Context context = mWeakContext.get();
				if(context == null){
					return;
				}
				if (isRelativeUrl) {
					fileName = getVideoFromUrl(context, videoUrl, RGUser.getInstance().getUserName(), RGUser
							.getInstance().getPassword());
				} else {
					fileName = getVideoFromUrl(context, videoUrl, null, null);
				}
				Pair<Integer, String> videoPair = new Pair<Integer, String>(contentSeq.cameraId, fileName);
				videosList.add(videoPair);
				if (listener != null) {
					listener.didReceiveNewVideos(numOfVideo, videoPair);
				}
				numOfVideo++;
			}
		}
	}

	/**
	 * Reads the whole stream into a growing buffer, then decodes a sampled bitmap from it.
	 *
	 * @param iStream
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream iStream, int reqWidth, int reqHeight) {

		Bitmap result = null;
		byte buffer[] = new byte[1024];
		byte[] tmpByteArray = new byte[0];
		int tmpSize = 0;

		try {

			int count = 0;
			while ((count = iStream.read(buffer)) > -1) {

				// Nothing to read, retry
				if (count == 0) {
					continue;
				}

				tmpSize += count;
				if (tmpSize > tmpByteArray.length) {
					byte newTmpByteArray[] = new byte[tmpSize * 2];
					System.arraycopy(tmpByteArray, 0, newTmpByteArray, 0, tmpSize - count);
					tmpByteArray = newTmpByteArray;
				}
				System.arraycopy(buffer, 0, tmpByteArray, tmpSize - count, count);
			}

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(tmpByteArray, 0, tmpSize, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			result = BitmapFactory.decodeByteArray(tmpByteArray, 0, tmpSize, options);

			// Discard a bitmap with invalid dimensions
			if (result != null && (options.outWidth < 0 || options.outHeight < 0)) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Decoding failed, return null instead of trying to display a bitmap
			result = null;
		}
		return result;
	}

	/**
	 * Calculates a sample size value
	 *
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Gets the image from the given URL
	 *
	 * @param url
	 */
	private void getImageFromUrl(String url, String username, String password, int numOfImage, int cameraIdParam,
			boolean emitBitmapNull) {

		LogDebug.i(TAG, "getImageFromUrl, url=" + url + ", username=" + username);

		if (url != null && listener != null) {

			HttpClient httpClient = null;
			try {
				URL urlForDomain = new URL(url);
				HttpGet httpGet = new HttpGet(url);
				httpClient = getTrustClient();
				if (username != null && password != null) {
					((AbstractHttpClient) httpClient).getCredentialsProvider().setCredentials(
							new AuthScope(urlForDomain.getHost(), urlForDomain.getPort()),
							new UsernamePasswordCredentials(username, password));
				}

				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
				InputStream inputStream = bufferedEntity.getContent();
				Bitmap image = decodeSampledBitmapFromResourceMemOpt(inputStream, 320, 240);
				if (!emitBitmapNull && image == null) {
					errorOccured("image is null", null);
				} else {
					if (isSnapshot) {
						// Start auto refresh
						RGSystem.getInstance().startAutoStatusRefresh();
						if (listener != null) {
							listener.didFinishSnapshot(cameraId, image);
						}
					} else {
						Pair<Integer, Bitmap> bitmapPair = new Pair<Integer, Bitmap>(cameraIdParam, image);
						if (eventImages != null && numOfImage >= 0 && numOfImage <= eventImages.size()) {
							eventImages.add(numOfImage, bitmapPair);
						} else if (eventImages != null) {
							eventImages.add(bitmapPair);
						}

						if (listener != null && eventImages != null) {
							listener.didReceiveNewImages(eventImages);
						}
					}
				}
			} catch (Exception e) {

				if (emitBitmapNull) {
					Pair<Integer, Bitmap> bitmapPair = new Pair<Integer, Bitmap>(cameraIdParam, (Bitmap) null);
					if (eventImages != null && numOfImage >= 0 && numOfImage <= eventImages.size()) {
						eventImages.add(numOfImage, bitmapPair);
					} else if (eventImages != null) {
						eventImages.add(bitmapPair);
					}

					if (listener != null && eventImages != null) {
						listener.didReceiveNewImages(eventImages);
					}
				} else {
					errorOccured("Camera error", null);
				}
				if (LogDebug.isDebug()) {
					e.printStackTrace();
				}
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}

		} else if (url == null) {

			if (eventImages == null) {
				eventImages = new ArrayList<Pair<Integer, Bitmap>>();
			}

			if (listener != null) {
				Pair<Integer, Bitmap> bitmapPair = new Pair<Integer, Bitmap>(cameraIdParam, (Bitmap) null);
				if (eventImages != null && numOfImage >= 0 && numOfImage <= eventImages.size()) {
					eventImages.add(numOfImage, bitmapPair);
				} else if (eventImages != null) {
					eventImages.add(bitmapPair);
				}
				listener.didReceiveNewImages(eventImages);
			}
		}
	}

	/**
	 * Save the file in a content storage provider
	 *
	 * @return File name
	 */
	private String getVideoFromUrl(Context context, String videoFilePath, String username, String password) {

		LogDebug.i(TAG, "getVideoFromUrl, url=" + videoFilePath + ", username=" + username);

		if (videoFilePath != null && listener != null) {

			String strFileName = null;
			try {

				URL urlFile = new URL(videoFilePath);
				strFileName = urlFile.getPath();
				strFileName = strFileName.replaceAll("/", "");
				LogDebug.i(TAG, "getVideoFromUrl, urlFile.getPath=" + urlFile.getPath());

			} catch (MalformedURLException e) {
				if (LogDebug.isDebug()) {
					e.printStackTrace();
				}
			}

			if (strFileName == null) {
				// Has to have a constant file name (to avoid saving the same content more than once), the file name
				// is the last path segment without the query
				int fileNameFirstIndex = videoFilePath.lastIndexOf("/") + 1;
				int fileNameLastIndex = videoFilePath.lastIndexOf("?");
				if (fileNameLastIndex < 0) {
					fileNameLastIndex = videoFilePath.length();
				}
				strFileName = videoFilePath.substring(fileNameFirstIndex, fileNameLastIndex);

				// Split into name and extension
				String strFileExtension = "";
				int dotIndex = strFileName.lastIndexOf(".");
				if (dotIndex != -1) {
					strFileExtension = strFileName.substring(dotIndex, strFileName.length());
					strFileName = strFileName.substring(0, dotIndex);
				}
				strFileName = strFileName + strFileExtension;

				LogDebug.i(TAG, "getVideoFromUrl, strFileName=" + strFileName
						+ ", strFileExtension=" + strFileExtension);
			}

			int timeout = 60 * 1000;
			HttpURLConnection urlConnection = null;
			File videoDirectory = getVideoFilesDir(context);
			InputStream inputStream = null;
			OutputStream outputStream = null;

			if (!videoDirectory.exists()) {
				videoDirectory.mkdirs();
			}

			File fileToSave = new File(videoDirectory, strFileName);
			LogDebug.i(TAG, "getVideoFromUrl, strFileName=" + strFileName + ", fileToSave=" + fileToSave);
			if (fileToSave.exists()) {
				return strFileName;

			}

			try {

				urlConnection = (HttpURLConnection) new URL(videoFilePath).openConnection();
				urlConnection.setConnectTimeout(timeout);
				urlConnection.setRequestMethod("GET");
				if (username != null && password != null) {
					urlConnection.addRequestProperty("Authorization",
							ConstantsRisco.getAuthorizationHeader(username, password));
				}

				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					InputStream errorStream = urlConnection.getErrorStream();
					if (errorStream == null) {
						throw new IOException("No response body, responseCode=" + urlConnection.getResponseCode());
					}
					BufferedReader reader2 = new BufferedReader(new InputStreamReader(errorStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = reader2.readLine()) != null) {
						stringBuilder.append(line);
					}
					LogDebug.i(TAG, "getVideoFromUrl, getErrorStream=" + stringBuilder.toString());
					reader2.close();
					urlConnection.disconnect();
					return "";
				} else {
					int bufferSize = 1024 * 8;
					inputStream = new BufferedInputStream(urlConnection.getInputStream(), bufferSize);

					long total = urlConnection.getContentLength();
					if (videoDirectory.getFreeSpace() < total) {

						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
							}
						}

						urlConnection.disconnect();
						return "";
					} else {
						byte[] buffer = new byte[bufferSize];
						int len = 0;
						outputStream = new BufferedOutputStream(new FileOutputStream(fileToSave), bufferSize);
						while ((len = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						outputStream.flush();
					}
				}
			} catch (IOException e) {
				if (LogDebug.isDebug()) {
					e.printStackTrace();
				}
				strFileName = "";
				fileToSave.delete();
			} finally {

				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}

				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			return strFileName;
		}

		return "";
	}

	/**
	 * Delete all video files
	 * 
	 * @param context
	 */
	public static void deleteVideoFiles(Context context) {
		if (context == null) {
			return;
		}

		File videoDirectory = getVideoFilesDir(context);
		if (!videoDirectory.exists()) {
			return;
		}

		File[] files = videoDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Delete all video files
	 */
	public void deleteVideoFiles() {

        mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				Context context = mWeakContext.get();

				if (context == null) {
					return;
				}

				File videoDirectory = getVideoFilesDir(context);
				if (!videoDirectory.exists()) {
					return;
				}

				File[] files = videoDirectory.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
            }

		});
	}

	// Create an SSL Socket Factory that trust all certificates
	public static HttpClient getTrustClient() {
		HttpClient httpClient = null;
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			SSLSocketFactory sslSocketFactory = new TrustSSLSocketFactory(keyStore);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams,
					schemeRegistry);
			httpClient = new DefaultHttpClient(connectionManager, httpParams);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Makes an URL string with the credentials within it
	 * 
	 * @param urlString
	 * @param username
	 * @param password
	 * @return
	 */
	private static String makeUrlWithCredentials(String urlString, String username, String password) {
		int parseIndexTmp1;
		int parseIndexTmp2;
		int parseIndex;
		String protocolString;
		String urlWithoutProcol;
		String result = null;

		if (urlString == null || urlString.equals("")) {
			return null;
		}

		if (username == null || username.equals("") || password == null || password.equals("")) {
			return urlString;
		}

		parseIndexTmp1 = urlString.indexOf("://");
		parseIndexTmp2 = -1;
		parseIndex = -1;
		if (parseIndexTmp1 != -1) {
			parseIndex = parseIndexTmp1 + 3;
		} else {
			parseIndexTmp2 = urlString.indexOf(":/");
			if (parseIndexTmp2 != -1) {
				parseIndex = parseIndexTmp2 + 2;
			}
		}

		if (parseIndex != -1) {
			protocolString = urlString.substring(0, parseIndex);
			urlWithoutProcol = urlString.substring(parseIndex);
			username = percentEscapeString(username);
			password = percentEscapeString(password);
			result = protocolString + username + ":" + password + "@" + urlWithoutProcol;
		}

		return result;
	}

	/**
	 * Does the percent escape process to a string
	 * 
	 * @param inputData
	 * @return
	 */
	private static String percentEscapeString(String inputData) {
		String encodedParam = null;
		try {
			encodedParam = URLEncoder.encode(inputData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedParam;
	}

	// ----------------------------------------------------
	// WURequestClientListener implementations
	// ----------------------------------------------------

	@Override
	public void onRequestDone(Object webServiceResponseObject) {

		if (webServiceResponseObject instanceof TriggerZoneCameraResponse) {

			TriggerZoneCameraResponse reponseObject = (TriggerZoneCameraResponse) webServiceResponseObject;
			TASErrorCode errorCode = reponseObject.TriggerZoneCameraResult.code;

			if (errorCode == TASErrorCode.ASNoError) {

				// Date receives the last event log result, used for comparison to get latest logs for getting
				// the snapshot image
				mDateTakeImageFromPIRCamera = getEventLogLastDate();
				getCPEventLogExWithPagingRequest(mDateTakeImageFromPIRCamera);

			} else {
				errorOccured(null, errorCode);
			}

		}else if (webServiceResponseObject instanceof GetCPEventLogExWithPagingResponse) {

			GetCPEventLogExWithPagingResponse reponseObject = (GetCPEventLogExWithPagingResponse) webServiceResponseObject;
			TASErrorCode errorCode = reponseObject.GetCPEventLogExWithPagingResult.code;

			if (errorCode == TASErrorCode.ASNoError) {
				findSnapshotEvent(reponseObject.Records);
			} else {
				errorOccured(null, errorCode);
			}

		} else if (webServiceResponseObject instanceof GetVideoEventByUIDResponse) {

			LogDebug.i(TAG, "onRequestDone, GetVideoEventByUIDResponse=" + webServiceResponseObject);
			isGettingVideoEventForAlarm = false;
			GetVideoEventByUIDResponse videoEventResponse = (GetVideoEventByUIDResponse) webServiceResponseObject;
			TASErrorCode errorCode = videoEventResponse.GetVideoEventByUIDResult.code;

			if (errorCode == TASErrorCode.ASNoError) {

				VideoEvent videoEvent = videoEventResponse.videoEvent;

				// If the VideoEvent has valid streams, check whether the camera IDs are IP cameras,
				// and for those which aren't, subtract 1.
				if (videoEvent != null && videoEvent.streams != null) {
					int streamsSize = videoEvent.streams.size();
					for (int i = 0; i < streamsSize; i++) {
						ContentSeq contentSeq = videoEvent.streams.get(i);
						if (!isCameraIP(contentSeq.cameraId)) {
							contentSeq.cameraId = contentSeq.cameraId - 1;
						}
					}
				}

				if (isGetVideoEvent) {

					if (listener != null) {
						listener.didGetVideoEvent(videoEventResponse.videoEvent);
					}

				} else {

					// Get images from event
					getImagesForVideoEvent(videoEventResponse.videoEvent);
				}

			} else {
				errorOccured(null, errorCode);
			}
		}
	}

	@Override
	public void onRequestFailed(String errorString, Object webServiceRequestObject) {

		if (isGettingVideoEventForAlarm && new Date().getTime() - actionStartTime <= ALARM_IMAGE_LOADING_TIMEOUT) {
			mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(SNAPSHOT_POLLING_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					waitForEventImageToLoad(eventViUID);
				}
			});
		} else {
			errorOccured(errorString, null);
		}
	}

	// --------------------------------------------------------------------------
	// Error handling
	// --------------------------------------------------------------------------

	/**
	 * Reports a given error
	 *
	 * @param errorString
	 * @param errorCode
	 */
	private void errorOccured(String errorString, TASErrorCode errorCode) {
		
		LogDebug.i(TAG, "errorOccured, error=" + errorString + ", errorCode=" + errorCode);

		// Start auto refresh
		RGSystem.getInstance().startAutoStatusRefresh();

		if (listener != null) {
			listener.didFailOperation(cameraId, errorString, errorCode);
		}
	}

	/**
	 * Releases all resource involved
	 */
	public void releaseResources() {
		listener = null;
		eventImages = null;
	}

	// ----------------------------------------------------
	// Methods for managing media directory
	// ----------------------------------------------------

	/**
	 * Returns a File object to the video files folder inside the private internal storage
	 *
	 * @return
	 */
	public static File getVideoFilesDir(Context context) {
		File root = new File(context.getFilesDir() + File.separator + DIRECTORY_VIDEOS + File.separator);
		if (!root.exists()) {
			root.mkdirs();
		}

		return root;
	}

	/**
	 * Get a new file (uniquely generated) in the gallery directory
	 *
	 * @return
	 */
	public static File getNewFileInGallery(String nameOfApp) {

		// add a timestamp till the millisecond to the filename in order to have unique filenames
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy_HHmmssSSS");
		String filename = sdf.format(new Date());
		File root = getAppMediaDirectory(nameOfApp);
		File imageFile = new File(root, filename + "." + "jpg");
		return imageFile;
	}

	/**
	 * Get a new file (uniquely generated) in the gallery directory
	 * 
	 * @param extension
	 *            The file's extension
	 * 
	 * @return
	 */
	public static File getNewFileInGallery(String nameOfApp, String extension) {

		// add a time till the milliseconds to the filename in order to have unique filenames
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy_HHmmssSSS");
		String filename = sdf.format(new Date());
		File root = getAppMediaDirectory(nameOfApp);
		File imageFile = new File(root, filename + "." + extension);
		LogDebug.i(TAG, "getNewFileInGallery, imageFile.absolutePath=" + imageFile.getAbsolutePath());

		return imageFile;
	}

	/**
	 * Returns a File object to the app's specific directories, it generates it if does not exist
	 * 
	 * @param nameOfApp
	 * @return
	 */
	public static File getAppMediaDirectory(String nameOfApp) {
		File root = new File(Environment.getExternalStorageDirectory() + File.separator + nameOfApp + File.separator);

		// check if the app's directory does not exist
		if (!root.exists()) {

			// Create folder
			if (!root.mkdir()) {
                LogDebug.i(TAG,"cannot create directory, ="+nameOfApp);
			}
		}

		LogDebug.i(TAG, "getAppMediaDirectory, root.absolutePath=" + root.getAbsolutePath());

		return root;
	}

	/**
	 * Get a new file (uniquely generated) in the cache directory
	 *
	 * @param extension
	 *            The file's extension
	 * @return
	 */
	public static File getNewFileInCacheDir(Context context, String extension) {

		// add a time till the milliseconds to the filename in order
		// to have unique filenames
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy_HHmmssSSS");
		String filename = sdf.format(new Date());
		File tempFile = new File(context.getCacheDir(), filename + "." + extension);
		return tempFile;
	}

	/**
	 * Checks if external storage is available for read and write
	 *
	 * @return
	 */
	public static boolean isExternalStorageAvailable() {

		boolean external_storage_available = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			external_storage_available = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			external_storage_available = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			external_storage_available = false;
		}

		return external_storage_available;
	}

	/**
	 * Checks if the external storage is sufficient
	 *
	 * @return
	 */
	public static boolean hasFreeSpace() {

		if (!isExternalStorageAvailable()) {
			return false;
		}

		// Get the external storage information
		File sd = Environment.getExternalStorageDirectory();

		// Available size in the external storage
		long free = sd.getFreeSpace();

		// Calculate 5% of the user's storage space
		long threshold = (long) (sd.getTotalSpace() * 0.05f);

		// Checkpoint
		if (free < threshold) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets true to refresh the display (e.g. check for images)
	 *
	 * @param shouldRefresh
	 */
	public void setShouldRefresh(boolean shouldRefresh) {
		this.mShouldRefresh = shouldRefresh;
	}

	/**
	 * Sets event listener
	 * 
	 * @param listener
	 */
	public void setVideoEventListener(VideoEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true if this is IP Camera
	 * 
	 * @param cameraId
	 * @return
	 */
	public static boolean isCameraIP(int cameraId) {
		// IP camera IDs start at 1000
		return cameraId >= 1000;
	}

	/**
	 * Gets cache event about the given event
	 * 
	 * @param viUID
	 * @return
	 */
	public ArrayOfContentSeq getCachedEvent(String viUID) {

		if (viUID == null) {
			return null;
		}

		return null;
	}

	// ----------------------------------------------------
	// Listeners
	// ----------------------------------------------------

	public static interface VideoEventListener {

		/**
		 * Notifies observer that some operation has failed
		 */
		public void didFailOperation(int cameraId, String errorString, TASErrorCode errorCode);

		/**
		 * Notifies observer that the operations successfully finished
		 */
		public void didFinishOperation();

		/**
		 * Notifies observer that a new image has been received
		 * 
		 * @param eventImages
		 */
		public void didReceiveNewImages(ArrayList<Pair<Integer, Bitmap>> eventImages);

		/**
		 * Notifies observer that a new video has been received
		 * 
		 * @param numOfvidoes
		 * @param videosPair
		 */
		public void didReceiveNewVideos(int numOfvidoes, Pair<Integer, String> videosPair);

		/**
		 * Notifies observer that the camera info for several data is retrieved
		 * 
		 * @param cameraId
		 */
		public void didFindCameraInfo(int cameraId);

		/**
		 * Notifies observer that snapshot has been taken
		 * 
		 * @param cameraId
		 * @param snapshotBitmap
		 */
		public void didFinishSnapshot(int cameraId, Bitmap snapshotBitmap);

		/**
		 * Called when got a video event info
		 * 
		 * @param event
		 */
		public void didGetVideoEvent(VideoEvent event);

	}

}
