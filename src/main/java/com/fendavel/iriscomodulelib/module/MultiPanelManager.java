/*
 * Keeps a list of extra control-panel accounts besides the signed-in one. Each is stored by user
 * name as one comma-joined string of four Base64 fields, and the app can add, edit, remove and
 * switch to them. Adding or changing a panel is first checked with the server through GetCPState
 * and then GetCustomerDetailsEx, removing one first sends LogoutEx, and each step continues in
 * onRequestDone. The panel and listener of the action in progress live in fields, so a new add or
 * remove call replaces both before earlier replies arrive. Results reach the caller only through
 * MultiPanelManagerListener.
 */
package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.util.Base64;

import com.eltanix.wurequest.client.GetCPStateResponse;
import com.eltanix.wurequest.client.GetCustomerDetailsExResponse;
import com.eltanix.wurequest.client.LogoutExResponse;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MultiPanelManager implements WURequestClientListener {

    private final String TAG = "MultiPanelManager";
    private Context context;
    /**
     * Panel of the add or remove in progress; the server reply handlers read, save or delete it.
     */
    private ControlPanel panelForAction;
    /**
     * Listener of the most recent add or remove call; when null, results and failures are dropped
     * silently.
     */
    private MultiPanelManagerListener listener;

    /**
     * Limit that counts the signed-in panel, so checkIfCanAddPanel allows at most 14 other stored
     * panels.
     */
    public static final int RG_MAX_NUMBER_OF_PANELS = 15;

    public interface MultiPanelManagerListener {
        public void onMultiPanelActionDone();
        public void onMultiPanelActionFailed(String error, Object obj);
    }

    public MultiPanelManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a ControlPanel for every stored key and skips entries that fail to parse. Returns
     * null only when storage gives no key list; otherwise it returns a list that may be empty.
     */
    public ArrayList<ControlPanel> getAllPanels() {
        DataStorageManager datastorageManager = new DataStorageManager(context);
        ArrayList<String> userNames = datastorageManager.getAllMultiPanelkeys();
        if (userNames == null) return null;
        ArrayList<ControlPanel> panels = new ArrayList<ControlPanel>();
        ControlPanel controlPanel;
        for (String userName : userNames) {
            controlPanel = getPanelForUser(userName);
            if (controlPanel != null) {
                panels.add(controlPanel);
            }
        }
        return panels;
    }
    
    /**
     * The stored record holds four comma-separated fields in the order image, password, PIN code
     * and panel ID, each Base64 of UTF-8 text. Base64 output contains no commas, so splitting on
     * ',' keeps fields apart; a missing or empty record, or one without exactly four fields,
     * yields null.
     */
    public ControlPanel getPanelForUser(String userName) {
        DataStorageManager datastorageManager = new DataStorageManager(context);
        String data = datastorageManager.getMultiPanelData(userName);
        if (data == null || data.length() <= 0) return null;
        String[] splitedStrings = data.split(",");
        if (splitedStrings != null && splitedStrings.length == 4) {
            ControlPanel controlPanel = new ControlPanel();
            controlPanel.setUsername(userName);
            controlPanel.setImage(decodeBase64String(splitedStrings[0]));
            controlPanel.setPassword(decodeBase64String(splitedStrings[1]));
            controlPanel.setPincode(decodeBase64String(splitedStrings[2]));
            controlPanel.setPanelId(decodeBase64String(splitedStrings[3]));
            return controlPanel;
        }
        return null;
    }
    
    /**
     * Linear search over all stored panels, parsing each record again on every call.
     */
    public ControlPanel getPanelForPanelId(String panelId) {
        ArrayList<ControlPanel> controlPanels = getAllPanels();
        if (controlPanels == null) return null;
        for (ControlPanel panel : controlPanels) {
            if (panel.getPanelId().equals(panelId))
                return panel;
        }
        return null;
    }
    
    /**
     * Writes the record in the same field order that getPanelForUser reads. When editing the
     * signed-in user, nothing is stored: only the panel image on RGUser is updated and true is
     * returned. Invalid info returns false without touching storage.
     */
    private boolean savePanelDetails(ControlPanel controlPanel, boolean isEditUser) {
        if (controlPanel == null || !controlPanel.isValidInfo()) {
            LogDebug.i(TAG, "Invalid panel information");
            return false;
        }
        if (isEditUser && controlPanel.getUsername().equals(RGUser.getInstance().getUserName())) {
            RGUser.getInstance().setPanelImage(controlPanel.getImage());
            return true;
        }
        DataStorageManager datastorageManager = new DataStorageManager(context);
        // A missing image becomes an empty first field instead of reaching encodeBase64String as
        // null.
        if (controlPanel.getImage() == null) controlPanel.setImage("");
        String data = encodeBase64String(controlPanel.getImage()) +"," + encodeBase64String(controlPanel.getPassword()) +
        		"," + encodeBase64String(controlPanel.getPincode()) + "," + encodeBase64String(controlPanel.getPanelId());
        return datastorageManager.saveMultiPanelData(controlPanel.getUsername(), data);
    }

    public boolean deletePanelForUser(String userName) {
        DataStorageManager datastorageManager = new DataStorageManager(context);
        return datastorageManager.deleteMultiPanelData(userName);
    }
    
    /**
     * True means the server must verify the panel: either a new name with no stored entry, or a
     * stored one whose details differ. The signed-in user has no stored entry and returns false,
     * so edits to it skip the server round trip.
     */
    private boolean isPanelInfoChanged(ControlPanel controlPanel) {
        if (controlPanel == null) {
            LogDebug.i(TAG, "Cannot check if changed - given panel is null");
            return false;
        }
        ControlPanel prev = getPanelForUser(controlPanel.getUsername());
        if (prev == null && controlPanel.getUsername().equals(RGUser.getInstance().getUserName()))
            return false;
        
        return prev != null ? !prev.isPanelInfoEquals(controlPanel) : true;
    }

    public boolean isPanelExist(String userName) {
        DataStorageManager datastorageManager = new DataStorageManager(context);
        return datastorageManager.getMultiPanelData(userName) != null;
    }

    /**
     * Swaps the signed-in account with a stored one. The current session is saved as a stored
     * panel, both singletons are logged out, and the destination's credentials, image and PIN are
     * loaded into them. The destination's entry is then deleted so the active account is not also
     * listed. Returns false if the save or the delete fails, and nothing is logged out when the
     * save fails.
     */
    public boolean switchToPanel(String userName) {
        ControlPanel controlPanel = new ControlPanel();
        controlPanel.setUsername(RGUser.getInstance().getUserName());
        controlPanel.setPassword(RGUser.getInstance().getPassword());
        controlPanel.setPincode(RGSystem.getInstance().getPinCode());
        controlPanel.setImage(RGUser.getInstance().getPanelImage());
        controlPanel.setPanelId(RGUser.getInstance().getPanelID());
        
        // Passing false bypasses the signed-in-user shortcut in savePanelDetails, so the record is
        // really written.
        boolean isSaved = savePanelDetails(controlPanel, false);
        if (isSaved) {
            RGSystem.getInstance().logout();
            RGUser.getInstance().logout();
            ControlPanel destPanel = getPanelForUser(userName);
            RGUser.getInstance().setPassword(destPanel.getPassword());
            RGUser.getInstance().setUserName(destPanel.getUsername());
            RGUser.getInstance().setPanelImage(destPanel.getImage());
            RGSystem.getInstance().setPinCode(destPanel.getPincode());
            RGSystem.getInstance().updatePINCodeEnterTime();
            isSaved = deletePanelForUser(userName);
        }
        return isSaved;
    }
    
    /**
     * Returns null if UTF-8 is reported unsupported; Base64.decode itself throws
     * IllegalArgumentException on malformed input.
     */
    private String decodeBase64String(String encoded) {
        String result;
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        try {
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private String encodeBase64String(String plain) {
        byte[] data = null;
        try {
            data = plain.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The DEFAULT flag adds a line break to the output, which decoding with DEFAULT ignores.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
    
    /**
     * Local checks run before any server call. A new panel is refused when the stored count
     * already reaches 14, or when its name is already stored or is the signed-in user. An edit is
     * refused when the name is neither stored nor signed in. Example: with 14 stored keys, 14 >=
     * 15 - 1 rejects another one.
     */
    private boolean checkIfCanAddPanel(ControlPanel controlPanel, boolean isEdit) {
        if (controlPanel == null || !controlPanel.isValidInfo()) {
            LogDebug.i(TAG, "Invalid panel information");
            return false;
        }
        DataStorageManager datastorageManager = new DataStorageManager(context);
        if (isEdit == false) {
            ArrayList<String> userNames = datastorageManager.getAllMultiPanelkeys();
            if (userNames != null && userNames.size() >= RG_MAX_NUMBER_OF_PANELS - 1) {
                LogDebug.i(TAG, "Number of panels exceed the maximum");
                return false;
            }
            if (datastorageManager.getMultiPanelData(controlPanel.getUsername()) != null ||
                controlPanel.getUsername().equals(RGUser.getInstance().getUserName())) {
                LogDebug.i(TAG, "This user is already exist");
                return false;
            }
        } else {
            if (datastorageManager.getMultiPanelData(controlPanel.getUsername()) == null && 
                !controlPanel.getUsername().equals(RGUser.getInstance().getUserName())) {
                LogDebug.i(TAG, "This user cannot be edited. user does not exist");
                return false;
            }
        }
        
        return true;
        
    }
    
    /**
     * Validates, then either saves at once when nothing changed or starts the server check, whose
     * result arrives in onRequestDone. The listener is stored first so that even a local failure
     * reaches it, with a null error message.
     */
    public void addPanel(ControlPanel controlPanel, boolean isEdit, MultiPanelManagerListener listener) {
        this.listener = listener;
        if (checkIfCanAddPanel(controlPanel, isEdit) == false) {
            // TODO: add proper string
            announceOnSystemError(null, null);
            return;
        }
        
        if (isPanelInfoChanged(controlPanel)) {
            this.panelForAction = controlPanel;
            WURequestClient client = new WURequestClient(panelForAction.getUsername(), panelForAction.getPassword(), RGSystem.getInstance().getElasURL());
            // Continues in onRequestDone with a GetCPStateResponse.
            client.GetCPState(panelForAction.getPincode(), this);
        } else {
            savePanelDetails(controlPanel, isEdit);
            if (listener != null) listener.onMultiPanelActionDone();
        }
    }
    
    /**
     * Removes a stored panel only after the server answers its LogoutEx; the deletion itself
     * happens in onRequestDone.
     */
    public void removePanel(ControlPanel controlPanel, MultiPanelManagerListener listener) {
        this.listener = listener;
        if (controlPanel == null || !isPanelExist(controlPanel.getUsername())) {
            // TODO: add proper string
            announceOnSystemError(null, null);
            return;
        }
        this.panelForAction = controlPanel;
        WURequestClient client = new WURequestClient(controlPanel.getUsername(), controlPanel.getPassword(), RGSystem.getInstance().getElasURL());
        client.LogoutEx(controlPanel.getPincode(), RGUser.getInstance().getRegistrationIdForSending(), this);
    }
    
    @Override
    public void onRequestDone(Object object) {
        // GetCPState step: besides success, panels that never connected or lost connection are
        // accepted. The flow then fetches customer details with the same credentials.
        if (object instanceof GetCPStateResponse) {
            TASError.TASErrorCode errorCode = ((GetCPStateResponse)object).GetCPStateResult.code;
            if (errorCode == TASError.TASErrorCode.ASNoError || 
                errorCode == TASError.TASErrorCode.ASCPNeverConnected ||
                errorCode == TASError.TASErrorCode.ASCPLostConnection) {
                WURequestClient client = new WURequestClient(panelForAction.getUsername(), panelForAction.getPassword(), RGSystem.getInstance().getElasURL());
                client.GetCustomerDetailsEx(RGUser.getInstance().getLanguageCode(), RGUser.getInstance().getRegistrationIdForSending(), null, 
                    panelForAction.getPincode(), "YOUR_APP_TYPE_ID", this);
            } else {
                announceOnSystemError(GeneralMethods.stringFromTASError(context, errorCode), null);
            }
            // Handle all error codes here. For success code - login and set all required details                
        } else if (object instanceof GetCustomerDetailsExResponse) {
            // Final add step: the panel ID is taken from the server's CPLoginID, replacing what
            // the caller set. The record is saved before the listener is told.
            GetCustomerDetailsExResponse resp = (GetCustomerDetailsExResponse) object;
            TASError.TASErrorCode errorCode = resp.GetCustomerDetailsExResult.code;
            if (errorCode == TASError.TASErrorCode.ASNoError) {
                panelForAction.setPanelId(resp.details.CPLoginID);
                savePanelDetails(panelForAction, false);
                if (listener != null) listener.onMultiPanelActionDone();
            } else {
                announceOnSystemError(GeneralMethods.stringFromTASError(context, errorCode), null);
            }
        } else if (object instanceof LogoutExResponse) {
            // Handle all error codes here. For success code - logout and delete                
            TASError.TASErrorCode errorCode = ((LogoutExResponse)object).LogoutExResult.code;
            // Logout step: success and three connection or rejection codes all count as logged
            // out, so the local entry is deleted. Other codes are reported as errors and the entry
            // stays.
            if (errorCode == TASError.TASErrorCode.ASNoError || errorCode == TASError.TASErrorCode.ASCPLostConnection || errorCode == TASError.TASErrorCode.ASCPAuthRejectedRequest || errorCode == TASError.TASErrorCode.ASCPNeverConnected) {
                boolean deleted = deletePanelForUser(panelForAction.getUsername());
                if (deleted && listener != null) listener.onMultiPanelActionDone();
                else {
                    LogDebug.i(TAG, "Could not delete panel for user");
                    // TODO: add proper string
                    announceOnSystemError(null, null);
                }
            } else {
                announceOnSystemError(GeneralMethods.stringFromTASError(context, errorCode), null);
            }
        }
        
    }

    @Override
    public void onRequestFailed(String error, Object object) {
        // Transport failures pass the client's message and object straight through to the
        // listener.
        announceOnSystemError(error, object);
    }
    
    /**
     * Every failure path ends here; the error text is null for local failures.
     */
    private void announceOnSystemError(String error, Object object) {
        if (listener != null) {
            listener.onMultiPanelActionFailed(error, object);
        }
    }

}
