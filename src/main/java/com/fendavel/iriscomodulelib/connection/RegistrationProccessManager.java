package com.fendavel.iriscomodulelib.connection;

import android.content.Context;

import com.eltanix.wurequest.client.SelfRegistrationInfo;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.iriscomodulelib.module.RGSystem;

/**
 * Registers a new account for a panel with the web service (_protSelfRegUser). The listener gets
 * the _protSelfRegUserResponse, whose result tells the outcome, or the failure text.
 */
public class RegistrationProccessManager {

    private final Context context;

    public RegistrationProccessManager(Context context) {
        this.context = context;
    }

    public void selfRegisterUser(String email, String firstName, String lastName, String companyName, String panelId,
            String password, int timeZoneServerIndex, boolean agreeToReceiveMarketingInformation,
            WURequestClientListener listener) {
        SelfRegistrationInfo info = new SelfRegistrationInfo();
        info.email = email;
        info.fName = firstName;
        info.lName = lastName;
        info.companyName = companyName;
        info.PID = panelId;
        info.password = password;
        info.TZ = timeZoneServerIndex;
        info.agreeToReceiveMarketingInformation = agreeToReceiveMarketingInformation;
        // No account exists yet, so the request goes without credentials.
        new WURequestClient(null, null, RGSystem.getInstance().getElasURL())._protSelfRegUser(info, listener);
    }
}
