package com.fendavel.irisco.wuws.response;

/**
 * Local reply of a quick button action: a message to show and whether the button plays the
 * "vibrate" animation. It carries no error code, so it counts as success.
 */
public class QuickButtonResponse {

  private final String displayMessage;
  private final boolean displayVisualFeedback;

  /**
   * The third flag is passed as false by every caller and is not read.
   */
  public QuickButtonResponse(String displayMessage, boolean displayVisualFeedback, boolean unused) {
    this.displayMessage = displayMessage;
    this.displayVisualFeedback = displayVisualFeedback;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }

  public boolean isDisplayVisualFeedback() {
    return displayVisualFeedback;
  }
}
