package com.fendavel.irisco.wuws.response;

/**
 * Result code of the JSON SetUserAppSettings call. 0 (ASNoError) means success.
 */
public class SetUserAppSettingsResponse {

  /**
   * Stays -1 when no result was parsed, for example when the request failed or the reply lacked
   * "result", so a failed request does not read as success.
   */
  private int result = -1;

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }
}
