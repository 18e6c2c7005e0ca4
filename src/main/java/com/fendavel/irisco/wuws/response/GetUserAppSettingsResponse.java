/*
 * Holds the outcome of the settings fetch: an integer result code and a map from camera id to that
 * camera's quick-button list. setQuickButtons(JSONArray) rebuilds the map from the decoded array.
 * Each element carries camId and a quickbuttons array whose entries become QuickButtonItem objects
 * via fromJSON with ConstantsRisco.getActivity(). The map starts empty, so getQuickButtons returns
 * an empty map when nothing was parsed.
 */
package com.fendavel.irisco.wuws.response;

import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.ConstantsRisco;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAppSettingsResponse {

  private static final String TAG = "GetuserAppSettingsResponse";
  private int result;

private HashMap<Integer, ArrayList<QuickButtonItem>> mMapQuickButtonItems = new HashMap<Integer, ArrayList<QuickButtonItem>>();



    public int getResult() {
      return result;
    }

    public void setResult(int result) {
      this.result = result;
    }

    /**
     * The map is replaced up front, so a JSONException midway leaves only the cameras parsed so
     * far. An element without camId is dropped even if it has buttons, a repeated camId overwrites
     * the earlier list, and a missing quickbuttons array gives an empty list.
     */
    public void setQuickButtons(JSONArray qButtonsJsonArray) throws JSONException {
        mMapQuickButtonItems = new HashMap<>();
        int len = qButtonsJsonArray.length();
        for (int i = 0; i < len; i++) {

            JSONObject jsonItem = qButtonsJsonArray.getJSONObject(i);

            ArrayList<QuickButtonItem> items = new ArrayList<>();
            if (!jsonItem.isNull("quickbuttons")) {

                JSONArray jsonQuickbuttons = jsonItem.getJSONArray("quickbuttons");
                int quickLen = jsonQuickbuttons.length();
                for (int j = 0; j < quickLen; j++) {
                    JSONObject jsonQuickItem = jsonQuickbuttons.getJSONObject(j);
                    items.add(QuickButtonItem.fromJSON(ConstantsRisco.getActivity(), jsonQuickItem));

                }
            }
            if (!jsonItem.isNull("camId")) {
                int camId = jsonItem.getInt("camId");
                mMapQuickButtonItems.put(camId, items);
            }
        }
    }

    /**
     * Stores the caller's map reference, so later changes on either side are shared; passing null
     * makes getQuickButtons return null.
     */
    public void setQuickButtons(HashMap<Integer, ArrayList<QuickButtonItem>> mMapQuickButtonItems) {
        this.mMapQuickButtonItems = mMapQuickButtonItems;
    }
    public HashMap<Integer, ArrayList<QuickButtonItem>> getQuickButtons() {
        return mMapQuickButtonItems;
    }
}
