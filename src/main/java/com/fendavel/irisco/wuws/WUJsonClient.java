/*
 * Sends JSON calls to a remote RPC service whose address comes from a profile URL, and turns the
 * replies into response objects. Each public call rewrites the profile URL into an rpc/v1/ base
 * and appends a method name. It builds an optional JSON body and hands it to getResponse, which
 * posts it with Basic authentication and returns the whole reply text, including error-status
 * bodies. An IOException or JSONException is caught and printed only in debug builds, so the
 * caller still gets the response object with whatever fields were filled before the failure. A
 * static single-thread executor is exposed through execute so these blocking calls can run off the
 * calling thread, one at a time.
 */
package com.fendavel.irisco.wuws;

import android.util.Base64;

import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.wuws.response.GetUserAppSettingsResponse;
import com.fendavel.irisco.wuws.response.NewP2PCameraSessionResponse;
import com.fendavel.irisco.wuws.response.SetUserAppSettingsResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WUJsonClient {


    private static final String TAG = "WUJsonClient";
    /**
     * Shared by every instance, so commands passed to execute run one after another in submission
     * order on a single background thread.
     */
    private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

  /**
   * Posts PassCode and camId; the result keeps the response's own default of -1 unless the reply
   * carries a non-null "result", and absent data fields stay null or 0.
   */
  public NewP2PCameraSessionResponse newP2PCameraSession(String profileUrl, String user, String password, String authenticationToken, String camId) {
    NewP2PCameraSessionResponse response = new NewP2PCameraSessionResponse();
    try {

      URL url;
      String rpcUrl;
      JSONObject jsonResponse;
      String body;
      String responseStr;
      rpcUrl = profileUrl.toLowerCase().replace("wurequest.asmx", "rpc/v1/");
      url = new URL(rpcUrl + "NewP2PCameraSession");
      body = new JSONObject()
              .put("PassCode", authenticationToken)
              .put("camId", camId)
              .toString();
      // Error-status bodies come back here too, so this may be a server error payload; text that
      // is not JSON raises a JSONException that is caught below.
      responseStr = getResponse(url, body, user, password);
      jsonResponse = new JSONObject(responseStr);

      // isNull is true both for a missing key and for an explicit JSON null, so either case keeps
      // the default.
      if (!jsonResponse.isNull("result")) {
        response.setResult(jsonResponse.getInt("result"));
      }

      if (!jsonResponse.isNull("data")) {
          JSONObject data = jsonResponse.getJSONObject("data");

          if (!data.isNull("p2pUid")) {
              response.setP2pUid(data.getString("p2pUid"));
          }
          if (!data.isNull("authenticationToken")) {
              response.setAuthenticationToken(data.getString("authenticationToken"));
          }
          if (!data.isNull("p2pSessionTimeOut")) {
              response.setP2pSessionTimeOut(data.getInt("p2pSessionTimeOut"));
          }
      }

    } catch (IOException | JSONException e) {
        if (LogDebug.isDebug()) {
            e.printStackTrace();
        }
    }
    return response;

  }

  /**
   * The settings list holds Key/Val pairs; only the first "quickbuttons" pair is used, and its Val
   * is JSON array text that is parsed a second time, e.g.
   * {"Key":"QuickButtons","Val":"[{\"camId\":3,\"quickbuttons\":[...]}]"}.
   */
  public GetUserAppSettingsResponse getUserAppSettings(String profileUrl, String user, String password) {
    GetUserAppSettingsResponse response = new GetUserAppSettingsResponse();

    try {

      URL url;
      String rpcUrl;
      JSONObject jsonResponse;
      String responseStr;

      rpcUrl = profileUrl.toLowerCase().replace("wurequest.asmx", "rpc/v1/");
      url = new URL(rpcUrl + "GetUserAppSettings");

      // A null body makes getResponse send a POST with no output stream and no Content-Length.
      responseStr = getResponse(url, null, user, password);
      jsonResponse = new JSONObject(responseStr);

      if (!jsonResponse.isNull("result")) {
        response.setResult(jsonResponse.getInt("result"));
      }

      // The result has already been stored, so the caller still sees it alongside an empty
      // quick-button map.
      if (jsonResponse.isNull("data")) {
          return response;
      }
      // If "data" is an object rather than an array this throws a JSONException; the result set
      // above survives.
      JSONArray jsonArr = jsonResponse.getJSONArray("data");
      int len = jsonArr.length();
      String qbtns = null;
      for (int i = 0; i < len; i++) {
            JSONObject jsonItem = jsonArr.getJSONObject(i);

            if (jsonItem.isNull("Key")) {
                continue;
            }
            String key = jsonItem.getString("Key");

            // The key match ignores case, and break stops at the first match even when its Val is
            // null, so later entries with the same key are never read.
            if (key.equalsIgnoreCase("quickbuttons")) {
                if (!jsonItem.isNull("Val")) {
                    qbtns = jsonItem.getString("Val");
                }
                break;
            }
      }
        // With no usable entry the response keeps its initial empty map.
        if (qbtns != null) {
            jsonArr = new JSONArray(qbtns);
            response.setQuickButtons(jsonArr);
        }

    } catch (IOException | JSONException e) {
        if (LogDebug.isDebug()) {
            e.printStackTrace();
        }
    }
    return response;
  }

  /**
   * The body nests the serialized map as a string, e.g.
   * {"appSettings":[{"Key":"quickbuttons","Val":"[{\"camId\":1,\"quickbuttons\":[...]}]"}]}; a
   * null map sends "[]" as Val.
   */
  public SetUserAppSettingsResponse setUserAppSettings(String profileUrl, String user, String password, HashMap<Integer, ArrayList<QuickButtonItem>> mapQuickButtons) {
        SetUserAppSettingsResponse response = new SetUserAppSettingsResponse();

        try {

            URL url;
            String rpcUrl;
            JSONObject jsonResponse;
            String body;
            String responseStr;
            rpcUrl = profileUrl.toLowerCase().replace("wurequest.asmx", "rpc/v1/");
            url = new URL(rpcUrl + "SetUserAppSettings");
            String qbtns;
            if (mapQuickButtons != null) {
              qbtns = quickButtonsToJsonArray(mapQuickButtons).toString();
            } else {
              qbtns = (new JSONArray()).toString();
            }
            JSONArray jsonArr = new JSONArray();
            // Val is stored as a string, not a nested array, which matches getUserAppSettings
            // parsing it a second time.
            JSONObject keyVal = new JSONObject().put("Key", "quickbuttons").put("Val", qbtns);
            jsonArr.put(keyVal);
            body = new JSONObject().put("appSettings", jsonArr).toString();
            responseStr = getResponse(url, body, user, password);
            jsonResponse = new JSONObject(responseStr);

            if (!jsonResponse.isNull("result")) {
                response.setResult(jsonResponse.getInt("result"));
            }

        } catch (IOException | JSONException e) {
            if (LogDebug.isDebug()) {
                e.printStackTrace();
            }
        }
        return response;
    }

  /**
   * Builds the Basic scheme value from UTF-8 bytes of "user:password", e.g. user "a" and password
   * "b" give "Basic YTpi"; NO_WRAP keeps the value on one line without a trailing newline.
   */
  private String getAuthorizationHeader(String user, String password) throws UnsupportedEncodingException {
    String authValue = user + ":" + password;
    String encoding = Base64.encodeToString(authValue.getBytes("UTF-8"), Base64.NO_WRAP);
    return "Basic " + encoding;
  }

  /**
   * Opens a POST with 60-second connect and read timeouts, writes the body if there is one, and
   * reads the reply from the input stream on 2xx or from the error stream otherwise. Any
   * IOException is held until the streams are closed and the connection is disconnected, then
   * rethrown.
   */
  private String getResponse(URL url, String body, String user, String password) throws IOException {
    HttpURLConnection connection = null;
    IOException exception = null;
    BufferedReader in = null;
    DataOutputStream os = null;
    String response;
      StringBuilder webContent = new StringBuilder();
    try {

      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(60 * 1000);
      connection.setReadTimeout(60 * 1000);
      connection.setRequestMethod("POST");
      connection.setDoInput(true);
      // Output is enabled only when there is a body, so a body-less call never opens the output
      // stream.
      if (body != null) {
        connection.setDoOutput(true);
      }

      connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.addRequestProperty("Authorization", getAuthorizationHeader(user, password));
        LogDebug.i(TAG, "url=" + url);

      if (body != null) {
        // The length counts UTF-8 bytes, not characters, so "é" counts as 2.
        connection.addRequestProperty("Content-Length", Integer.toString(body.getBytes(Charset.forName("UTF-8")).length));
          // Headers are logged before getOutputStream because HttpURLConnection refuses to return
          // request properties once connected.
          LogDebug.i(TAG, "Headers=\n" + getRequestHeaders(connection) + "\nbody=" + body);
        os = new DataOutputStream(connection.getOutputStream());
        os.write(body.getBytes(Charset.forName("UTF-8")));
        os.flush();
      } else {
          LogDebug.i(TAG, "Headers=\n" + getRequestHeaders(connection) + "\nbody=" + body);
      }

      int responseCode = connection.getResponseCode();

        LogDebug.i(TAG, "responseCode=" + responseCode);
      // Only 200 to 299 read the normal stream, e.g. 204 yields an empty string while 404 reads
      // the error stream.
      if (HttpURLConnection.HTTP_OK <= responseCode && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      } else {
        InputStream errorStream = connection.getErrorStream();
        if (errorStream == null) {
          // Thrown inside the try, so the catch below stores it and it is rethrown only after
          // cleanup.
          throw new IOException("No response body, responseCode=" + responseCode);
        }
        in = new BufferedReader(new InputStreamReader(errorStream));
      }

      String line;
      // readLine drops line terminators, so a multi-line body is joined with no newlines between
      // lines.
      while ((line = in.readLine()) != null) {
        webContent.append(line);
      }

    } catch (IOException e) {
      // Holding the exception instead of rethrowing at once lets the finally block release
      // resources first.
      exception = e;

    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
        }
      }

      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }

    if (exception != null) {
      throw exception;
    }

    response = webContent.toString();
    LogDebug.i(TAG, "response=" + response);
    return response;
  }

  /**
   * Formats each request header as "key:value" lines for the debug log; a null key is skipped, and
   * each value under Authorization is replaced by "***".
   */
  private String getRequestHeaders(HttpURLConnection connection) {

      StringBuilder sb = new StringBuilder();
      Map<String, List<String>> headers = connection.getRequestProperties();
    for (String key: headers.keySet()) {
        if (key == null) {
            continue;
        }
        List<String> list = headers.get(key);
        for (String v: list) {
            // Credentials are kept out of the log
            if ("Authorization".equalsIgnoreCase(key)) {
                v = "***";
            }
            sb.append(key).append(":").append(v).append("\n");
        }
    }

    return sb.toString();
  }

    /**
     * Emits one {"camId":id,"quickbuttons":[...]} object per camera with a non-empty list; HashMap
     * iteration fixes no order. A JSONException while building one camera's entry drops only that
     * entry.
     */
    private JSONArray quickButtonsToJsonArray(HashMap<Integer, ArrayList<QuickButtonItem>> mapQuickButtons) {
        JSONArray jsonArr = new JSONArray();
        for (Integer key: mapQuickButtons.keySet()) {
            ArrayList<QuickButtonItem> qbtns = mapQuickButtons.get(key);
            if (qbtns == null || qbtns.size() <= 0)  {
                continue;
            }
            try {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("camId", key);

                int len = qbtns.size();

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < len; i++) {
                    JSONObject json = qbtns.get(i).toJSON();
                    jsonArray.put(json);
                }
                jsonItem.put("quickbuttons", jsonArray);
                jsonArr.put(jsonItem);
            } catch (JSONException e) {
                if (LogDebug.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArr;
    }

  /**
   * Queues the command on the shared single-thread executor; it runs after any commands submitted
   * earlier.
   */
  public static void execute(Runnable command) {
    sExecutorService.execute(command);
  }

}
