package com.fendavel.iriscomodulelib.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltanix.wurequest.client.TASError.TASErrorCode;
import com.fendavel.irisco.AppTestBase;
import com.federal.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The texts shown for the web service's error codes and for transport errors. */
public class GeneralMethodsTest extends AppTestBase {

    @Test
    public void errorTexts() {
        Context context = RuntimeEnvironment.getApplication();
        RGSystem.initialize(context, "http://127.0.0.1/elas/wuws/wurequest.asmx", "112");
        assertEquals(context.getString(R.string.panel_offline_error), GeneralMethods.stringFromTASError(context, TASErrorCode.ASCPLostConnection));
        assertEquals(context.getString(R.string.enter_correct_pincode), GeneralMethods.stringFromTASError(context, TASErrorCode.ASCPAuthRejectedRequest));
        assertEquals(context.getString(R.string.request_timed_out), GeneralMethods.stringFromTASError(context, TASErrorCode.ASCPCommandTimedOut));
        assertEquals(context.getString(R.string.unknown_error_message), GeneralMethods.stringFromTASError(context, TASErrorCode.ASDBError));
        // a code's name, as the logout passes it, gives the code's text; other texts pass through
        assertEquals(context.getString(R.string.ms_event_expired_error), GeneralMethods.stringFromErrorString(context, "ASMSDEventExpired"));
        assertEquals("HTTP request failed, HTTP status: 500", GeneralMethods.stringFromErrorString(context, "HTTP request failed, HTTP status: 500"));
        // no text at all: the panel is not online (nothing loaded), so it reads as offline
        assertEquals(context.getString(R.string.panel_offline_error), GeneralMethods.stringFromErrorString(context, null));
    }
}
