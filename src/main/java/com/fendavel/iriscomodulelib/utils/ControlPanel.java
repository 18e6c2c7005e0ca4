/*
 * Holds one panel's login fields and image name. It checks that username, password and pincode are
 * all filled in, and compares two panels on those three fields only.
 */
package com.fendavel.iriscomodulelib.utils;

import com.fendavel.iriscomodulelib.module.RGUser;

public class ControlPanel {
    private String username;
    private String password;
    private String pincode;
    private String panelId;
    private String image;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A missing panel ID falls back to the current RGUser user name, which is then kept, so later
     * calls return it even if the user changes.
     */
    public String getPanelId() {
        if (panelId == null) {
            panelId = RGUser.getInstance().getUserName();
        }
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    /**
     * The index is the numeric value of the last character, so "panel3" gives 3. A null image
     * gives -1.
     */
    public int getImageIndex() {
        if (image == null) {
            return -1;
        }
        return Character.getNumericValue(image.charAt(image.length() - 1));
    }

    public boolean isValidInfo() {
        if ((username != null) && (username.length() > 0) && (password != null) && (password.length() > 0) && (pincode != null) &&
                (pincode.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * panelId and image are ignored. A null field on either side throws inside the try and ends as
     * false.
     */
    public boolean isPanelInfoEquals(ControlPanel panel) {
        try {
            if (username.equals(panel.getUsername()) &&
                    password.equals(panel.getPassword()) &&
                    pincode.equals(panel.getPincode())) {
                return true;
            }

        } catch (NullPointerException e) {
        }
        return false;
    }

    public String toString() {
        return "Username: " + username + "\nPassword: " + password + "\nPincode: " + pincode + "\nPanel ID: " + panelId + "\nImage: " + image;
    }
}
