/*
 * Value object for the reply to a peer-to-peer camera session request: a result code, a uid, a
 * token and a timeout. result starts at -1 and stays there when the reply carries no result or the
 * request failed, while the other fields default to null or 0. equals and hashCode both use all
 * four fields, so two objects that are equal also hash alike.
 */
package com.fendavel.irisco.wuws.response;

public class NewP2PCameraSessionResponse {

  /**
   * -1 marks that no result was received.
   */
  private int result = -1;
  private String p2pUid;
  private String authenticationToken;
  private int p2pSessionTimeOut;

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public String getP2pUid() {
    return p2pUid;
  }

  public void setP2pUid(String p2pUid) {
    this.p2pUid = p2pUid;
  }

  public String getAuthenticationToken() {
    return authenticationToken;
  }

  public void setAuthenticationToken(String authenticationToken) {
    this.authenticationToken = authenticationToken;
  }

  public int getP2pSessionTimeOut() {
    return p2pSessionTimeOut;
  }

  public void setP2pSessionTimeOut(int p2pSessionTimeOut) {
    this.p2pSessionTimeOut = p2pSessionTimeOut;
  }

  @Override
  public String toString() {
    return "NewP2PCameraSessionResponse{" +
            "result=" + result +
            ", p2pUid='" + p2pUid + '\'' +
            ", authenticationToken='" + authenticationToken + '\'' +
            ", p2pSessionTimeOut=" + p2pSessionTimeOut +
            '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewP2PCameraSessionResponse that = (NewP2PCameraSessionResponse) o;

    if (result != that.result) return false;
    if (p2pSessionTimeOut != that.p2pSessionTimeOut) return false;
    // Null-safe comparison: two null uids count as equal, while one null and one non-null do not.
    if (p2pUid != null ? !p2pUid.equals(that.p2pUid) : that.p2pUid != null) return false;
    return authenticationToken != null ? authenticationToken.equals(that.authenticationToken) : that.authenticationToken == null;

  }

  @Override
  public int hashCode() {
    // Folds the fields with a 31 multiplier, e.g. result 0, null uid and token, timeout 5 give
    // ((0*31+0)*31+0)*31+5 = 5.
    int result1 = result;
    result1 = 31 * result1 + (p2pUid != null ? p2pUid.hashCode() : 0);
    result1 = 31 * result1 + (authenticationToken != null ? authenticationToken.hashCode() : 0);
    result1 = 31 * result1 + p2pSessionTimeOut;
    return result1;
  }
}
