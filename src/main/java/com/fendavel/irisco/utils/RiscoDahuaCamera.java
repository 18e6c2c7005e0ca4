/*
 * Drives one network camera, using NetSDK for login and PTZ and IPlaySDK for playback. The public
 * constructor reads host, port, user and password from the camera's stored parameters and reports
 * error 25 if any is missing, while the protected constructor leaves them unset. login first tears
 * down any earlier login and proxy port, then applies timeouts, logs in, checks for PTZ support,
 * starts live play and attaches the data and display callbacks. It reports 22 or the SDK error on
 * failure. Every PTZ method goes through ptzControl, so each one acts on whatever handle login
 * last stored.
 */
package com.fendavel.irisco.utils;

import android.app.Activity;
import android.view.SurfaceView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_PARAM;
import com.company.PlaySDK.IPlaySDK;
import com.eltanix.wurequest.client.TCPCamera;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.views.RiscoCamViewListener;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.net.URI;
import java.util.HashMap;

public class RiscoDahuaCamera extends RiscoCamera {

    private static final String TAG = "RiscoDahuaCamera";

    /**
     * PTZ command codes of the camera SDK, sent on channel 0. ptzMove and ptzMoveStop pass the
     * direction from RiscoCamView as it is, which is already the SDK's code for that move.
     */
    private static final int PTZ_ZOOM_IN = 4;
    private static final int PTZ_ZOOM_OUT = 5;
    private static final int PTZ_PRESET_MOVE = 10;
    private static final int PTZ_PRESET_SET = 11;
    private static final int PTZ_ROTATE_180 = 0x32;
    private static final int PTZ_HOME = 0x44;
    private static final byte PTZ_SPEED = 4;

    private VideoEventManager mVideoEventManager;

    public RiscoDahuaCamera(Activity context,
                            int cameraId,
                            CameraFragment.CameraScreenType cameraScreen,
                            SurfaceView surfaceView,
                            RiscoCamViewListener riscoCamViewListener)
    {
        super(context, cameraId, cameraScreen, surfaceView, riscoCamViewListener);

        // Parameters are looked up by exact key: lookinUri gives the host through URI parsing,
        // dahuaTCPPort gives the port, and user and pass give the credentials.
        TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);

        HashMap<String, String> params = GeneralMethods.getMapFromArrayOfKVPair(camera.CameraParameters);

        // Any failure stops the remaining assignments but keeps those already made. Examples are a
        // missing lookinUri, which gives new URI(null) a NullPointerException, or a non-numeric
        // port, which makes parseInt fail.
        try {
            URI uri = new URI(params.get("lookinUri"));
            // A URI with no scheme or authority parses with a null host, which the check below
            // then rejects.
            ipAddress = uri.getHost();

            port = Integer.parseInt(params.get("dahuaTCPPort"));

            username = params.get("user");
            password = params.get("pass");
        } catch (Exception e) {
            if(LogDebug.isDebug()) {
                e.printStackTrace();
            }
        }

        // An empty field, or a port still at -1, reports error 25. The constructor still completes
        // normally.
        if(ipAddress == null || ipAddress.length() == 0 || port == -1 || username == null || username.length() == 0 || password == null || password.length() == 0) {
            reportError("25");
        }
    }

    /**
     * For RiscoDahuaP2PCamera, whose host, port and password come from its P2P session at login:
     * no direct-connection parameters are read here.
     */
    protected RiscoDahuaCamera(Activity context,
                               int cameraId,
                               CameraFragment.CameraScreenType cameraScreen,
                               SurfaceView surfaceView,
                               RiscoCamViewListener riscoCamViewListener,
                               boolean viaP2P)
    {
        super(context, cameraId, cameraScreen, surfaceView, riscoCamViewListener);
    }

    @Override
    public long login(int cameraId, RiscoCameraListener riscoCameraListener)
    {
        this.mRiscoCameraListener = riscoCameraListener;

        //初始化SDK库
        INetSDK.Init(new DeviceDisConnectR());

        //获取一个准备进行播放的通道
        playPort = IPlaySDK.PLAYGetFreePort();

        // Release 上次LOGIN的账号
        if (mLoginHandle != 0) {
            INetSDK.Logout(mLoginHandle);
            mLoginHandle = 0;
        }

        if (mLocalPort > 0)
        {
            // 如果有新的连接先关闭原来的连接
            if (mDHProxyClient != null)
            {
                int iResult = mDHProxyClient.delPort(mLocalPort);

                if (iResult != 0)
                {
                    LogDebug.i(TAG, "login, mP2PClient.delPort failed");
                }
            }

            // The port is reset even when delPort fails, so the next login does not try to delete
            // it again.
            mLocalPort = 0;
        }

        // 中转服务器转发退出
        if (mDHProxyClient != null)
        {
            // exit runs whenever a proxy client exists, even if no port was open. A non-zero
            // return is only logged, and login carries on.
            if (mDHProxyClient.exit() != 0)
            {
                LogDebug.i(TAG, "login, mP2PClient.exit failed");
            }
        }

        //设置登录时的相关属性，必须放在INetSDK.LoginEx接口之前调用
        NET_PARAM netParam = new NET_PARAM();
        //设置登录设备时的尝试次数和等待时间
        netParam.nConnectTime = TIMEOUT;	//登录设备超时时间,当设备不在线、或者路由不通时，登录返回超时时间
        netParam.nConnectTryNum = TRY_NUMBER;	//登录设备尝试次数
        //设置枚举设备时的尝试次数和等待时间
        netParam.nWaittime = TIMEOUT;	//提供搜索设备超时时间
        INetSDK.SetNetworkParam(netParam);
        //登录设备
        NET_DEVICEINFO deviceInfo = new NET_DEVICEINFO();
        Integer error = new Integer(0);
        // A zero handle means the login failed, and the error value is then reported as text.
        mLoginHandle = INetSDK.LoginEx(ipAddress, port, username, password, 20, null, deviceInfo, error);

        if(mLoginHandle != 0)
        {
            // PTZ support is queried only on a real handle, so when login fails mIsPtz keeps its
            // earlier value.
            mIsPtz = isPtzRequest(mLoginHandle);
        }

        if (mLoginHandle != 0)
        {
            LogDebug.i(TAG, "login, Login Success");

            // If startRealPlay fails, no callbacks are registered and error 22 is reported. The
            // login handle still stays open and is returned.
            if(startRealPlay())
            {
                m_callback = new RealDataCallBackExR();

                // The data callback is attached only when lRealHandle is non-zero.
                if(lRealHandle != 0) {
                    INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback, 1);
                }

                PlayCallBackR r = new PlayCallBackR();
                IPlaySDK.PLAYSetDisplayCallBack(playPort, r, 0); //该接口要放到PLAYOpenStream接口的后面调用
            }
            else
            {
                reportError("22");
            }
        } else {
            reportError(error + "");
        }
        // Returns the handle, or 0 when login failed. The next call to login logs this handle out
        // first.
        return mLoginHandle;
    }

    /**
     * Sends one PTZ command on the login handle; param is the speed, or the preset number for the
     * preset commands. Returns whether the camera took it.
     */
    private boolean ptzControl(int command, byte param, boolean stop) {
        // PTZ_SPEED always fills the speed slot, on channel 0. As a result a directional move
        // sends 4 in both slots, while home and rotate send 0 as param.
        boolean result = INetSDK.PTZControlEx(mLoginHandle, 0, command, PTZ_SPEED, param, (byte) 0, stop);
        ptzIsError(result, "INetSDK.PTZControlEx");
        return result;
    }

    @Override
    public void ptzMoveToHome() {
        ptzControl(PTZ_HOME, (byte) 0, false);
    }

    @Override
    public boolean ptzMove(int ptzDirection) {
        return ptzControl(ptzDirection, PTZ_SPEED, false);
    }

    @Override
    public void ptzMoveStop(int ptzDirection) {
        // Stopping sends the same command with stop set, so the caller must pass the direction
        // that it started with.
        ptzControl(ptzDirection, PTZ_SPEED, true);
    }

    @Override
    public void ptzZoomIn() {
        ptzControl(PTZ_ZOOM_IN, PTZ_SPEED, false);
    }

    @Override
    public void ptzZoomInStop() {
        // Each zoom stop repeats its zoom command with stop set to true.
        ptzControl(PTZ_ZOOM_IN, PTZ_SPEED, true);
    }

    @Override
    public void ptzZoomOut() {
        ptzControl(PTZ_ZOOM_OUT, PTZ_SPEED, false);
    }

    @Override
    public void ptzZoomOutStop() {
        ptzControl(PTZ_ZOOM_OUT, PTZ_SPEED, true);
    }

    @Override
    public void ptzRotate180() {
        ptzControl(PTZ_ROTATE_180, (byte) 0, false);
    }

    @Override
    public boolean ptzPresetSet(byte presetIndex) {
        // presetIndex goes in the param slot, the same slot that ptzPresetMoveTo uses for its
        // preset.
        return ptzControl(PTZ_PRESET_SET, presetIndex, false);
    }

    @Override
    public void ptzPresetMoveTo(byte presetIndex) {
        ptzControl(PTZ_PRESET_MOVE, presetIndex, false);
    }

    @Override
    public void takeImage(Activity context,
                          int cameraId,
                          int snapWidth,
                          int snapHeight,
                          RiscoCamViewListener riscoCamViewListener,
                          VideoEventManager.VideoEventListener taskListener) {

        // The manager is created once, with the first listener and the current screen type. Later
        // calls only swap the listener, so the screen type stays the one from the first capture.
        if(mVideoEventManager == null) {
           mVideoEventManager = new VideoEventManager(context, taskListener, mScreenType);
        } else {
            mVideoEventManager.setVideoEventListener(taskListener);
        }

        // The capture uses the mCameraId field, not the cameraId argument.
        mVideoEventManager.takeImageWithCamera(mCameraId);
    }
}
