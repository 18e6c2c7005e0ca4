/*
 * Base for a request whose subclasses name the method and add their own parameters, while
 * getParams assembles the shared parameter map. After a call, the response is kept as raw text
 * through parseResponse or a failure through setException, and setProcessed reports one or the
 * other to the listener. setListener must run before setProcessed for anything to be reported.
 */
package com.pushwoosh.internal.b;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class h
{
  /**
   * Raw response text; empty until parseResponse receives a non-null object.
   */
  String a = "";
  private Exception exception = null;
  private i listener = null;
  
  /**
   * Subclass hook that runs after the shared keys are set, so any key it puts replaces the shared
   * one.
   */
  protected void buildParams(Context context, Map<String, Object> map) {}
  
  public Exception getException()
  {
    return this.exception;
  }
  
  public abstract String getMethod();
  
  public final Map<String, Object> getParams(Context context)
  {
    HashMap map = new HashMap();
    map.put("application", com.pushwoosh.internal.utils.h.e(context));
    map.put("hwid", com.pushwoosh.internal.utils.b.a(context));
    map.put("v", "4.8.4");
    int deviceType;
    // device_type is 9 when the helper check returns true, otherwise 3.
    if (com.pushwoosh.internal.utils.b.a()) {
      deviceType = 9;
    } else {
      deviceType = 3;
    }
    map.put("device_type", Integer.valueOf(deviceType));
    String userId = com.pushwoosh.internal.utils.h.j(context);
    // userId is left out of the map when it is null or empty.
    if (!TextUtils.isEmpty(userId)) {
      map.put("userId", userId);
    }
    buildParams(context, map);
    return map;
  }
  
  public String getRawResponse()
  {
    return this.a;
  }
  
  public void parseResponse(JSONObject object)
    throws JSONException
  {
    // A null response leaves the previous raw text in place.
    if (object == null) {
      return;
    }
    this.a = object.toString();
  }
  
  public void setException(Exception exception)
  {
    this.exception = exception;
  }
  
  public void setListener(i listener)
  {
    this.listener = listener;
  }
  
  /**
   * An exception takes precedence: the listener gets it instead of the request, and with no
   * listener nothing happens.
   */
  public void setProcessed()
  {
    if (this.listener == null) {
      return;
    }
    if (getException() != null)
    {
      this.listener.a(getException());
      return;
    }
    this.listener.a(this);
  }
}
