// Tests of the alarm web service stand-in (stubs/server), through the app's own client code.
package webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.eltanix.wurequest.client.GetAlertsResponse;
import com.eltanix.wurequest.client.GetCPEventLogExWithPagingResponse;
import com.eltanix.wurequest.client.GetCPStateResponse;
import com.eltanix.wurequest.client.GetCustomerDetailsExResponse;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError.TASErrorCode;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.eltanix.wurequest.client.__GetELAllowedOptionsResponse;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.DeviceArrayParser;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DeviceArray;

/**
 * Each test gets a new server and client and stops the server afterwards. Tests therefore start
 * from the server's initial state, with the panel disarmed.
 */
public class StandInServerTest {

    private static final String USER = "home", PASSWORD = "home1234", PIN = "1234";

    private StandInServer server;
    private WURequestClient client;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        // The client reaches the server only through serviceUrl(), so no address is fixed here.
        client = new WURequestClient(USER, PASSWORD, server.serviceUrl());
    }

    @After
    public void stop() {
        // Runs even when a test fails, so no server outlives its test.
        server.stop();
    }

    /** Runs one asynchronous client call and waits for its reply; a failure throws its message. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<WURequestClientListener> request) throws Exception {
        // Bridges the listener's callbacks into one blocking result that the test can wait on.
        CompletableFuture<Object> reply = new CompletableFuture<>();
        request.accept(new WURequestClientListener() {
            @Override
            public void onRequestDone(Object response) {
                reply.complete(response);
            }

            @Override
            public void onRequestFailed(String error, Object request) {
                // The error string becomes the exception message, so tests can compare it exactly,
                // for example an HTTP 401 text.
                reply.completeExceptionally(new Exception(error));
            }
        });
        try {
            // Waits at most 30 seconds; the cast to T is unchecked, so a reply of another type
            // fails at the caller's assignment.
            return (T) reply.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Rethrows the listener's exception itself rather than the ExecutionException wrapper.
            throw (Exception) e.getCause();
        }
    }

    /**
     * A date at time 0, the Unix epoch, given as the event log's start so that every record
     * qualifies.
     */
    private static SoapDate epoch() {
        SoapDate date = new SoapDate();
        date.setTime(new Date(0).getTime());
        return date;
    }

    @Test
    public void loginSequenceReadsPartitionsZonesAndEventLog() throws Exception {
        GetCPStateResponse state = call(l -> client.GetCPState(PIN, l));
        assertEquals(TASErrorCode.ASNoError, state.GetCPStateResult.code);
        assertEquals(3, state.Rep.ECReply.Partitions.size());
        assertEquals(9, state.Rep.ECReply.Zones.size());
        assertEquals(TZStatus.TZStatusCode.On, state.Rep.ECReply.Zones.get(2).Status.code);   // the open window

        GetCustomerDetailsExResponse details = call(l -> client.GetCustomerDetailsEx("en", null, null, PIN, "YOUR_COMPANY_ID", l));
        assertEquals(TASErrorCode.ASNoError, details.GetCustomerDetailsExResult.code);
        assertEquals("CP-10001", details.details.CPLoginID);
        assertTrue(details.details.ZWaveHAPresent);

        // Offset 0 and count 100 give the first page.
        GetCPEventLogExWithPagingResponse page1 = call(l -> client.GetCPEventLogExWithPaging(PIN, "en", epoch(), 0, 100, l));
        assertEquals(100, page1.Records.size());
        assertTrue(page1.totalCount > 100);
        assertTrue(page1.Records.get(0).LogTime.after(page1.Records.get(99).LogTime));      // newest first
        GetCPEventLogExWithPagingResponse page2 = call(l -> client.GetCPEventLogExWithPaging(PIN, "en", epoch(), 100, 100, l));
        // The second page holds the rest; for example, a total of 130 leaves 30. The check also
        // requires the total to be at most 200.
        assertEquals(page1.totalCount - 100, page2.Records.size());

        GetAlertsResponse alerts = call(l -> client.GetAlerts(l));
        assertEquals(2, alerts.alerts.size());
        __GetELAllowedOptionsResponse options = call(l -> client.__GetELAllowedOptions(l));
        assertTrue(options.__GetELAllowedOptionsResult.IsThereValidLicense);
    }

    @Test
    public void armThenStateShowsArmed() throws Exception {
        TSysStatus fullArm = new TSysStatus();
        fullArm.code = TSysStatus.TSysStatusCode.FullArm;
        GetCPStateResponse before = call(l -> client.GetCPState(PIN, l));
        assertEquals(TSysStatus.TSysStatusCode.Disarmed, before.Rep.ECReply.SysStat.code);

        Object armed = call(l -> client.CPArm(PIN, fullArm, l));
        // The arm reply's class is checked by simple name only.
        assertEquals("CPArmResponse", armed.getClass().getSimpleName());

        GetCPStateResponse after = call(l -> client.GetCPState(PIN, l));
        assertEquals(TSysStatus.TSysStatusCode.FullArm, after.Rep.ECReply.SysStat.code);
        // Every partition must report away arm with a running exit delay, not just the system
        // status.
        for (PartStsOrCtrl partition : after.Rep.ECReply.Partitions) {
            assertEquals(PartArmState.PartArmStateCode.AwayArm, partition.ArmedState.code);
            assertTrue(partition.ExitDelayTO > 0);
        }
    }

    @Test
    public void wrongPasswordFailsWith401() throws Exception {
        // A wrong password is refused at the HTTP layer, so the listener's failure callback gets
        // the transport message.
        WURequestClient wrong = new WURequestClient(USER, "not-the-password", server.serviceUrl());
        try {
            call(l -> wrong.GetCPState(PIN, l));
            fail("a wrong password must fail");
        } catch (Exception e) {
            assertEquals("HTTP request failed, HTTP status: 401", e.getMessage());
        }
    }

    @Test
    public void wrongPinIsRejectedByThePanel() throws Exception {
        // A wrong PIN passes HTTP authentication and comes back as a normal reply whose result
        // code is the panel's rejection.
        GetCPStateResponse state = call(l -> client.GetCPState("0000", l));
        assertEquals(TASErrorCode.ASCPAuthRejectedRequest, state.GetCPStateResult.code);
    }

    @Test
    public void deviceListParsesThroughDeviceArrayParser() throws Exception {
        // Derives the device REST address from the SOAP URL. The whole URL is lowercased so that
        // the file name matches the lowercase replacement.
        String url = server.serviceUrl().toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/device/");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Basic authentication: Base64 of user:password in UTF-8, with the same credentials as the
        // SOAP client.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, connection.getResponseCode());
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            body = in.readAllBytes();
        }
        // The body is handed unchanged to the app's parser, which yields a DeviceArray.
        DeviceArray devices = (DeviceArray) new DeviceArrayParser().parse(body);
        assertEquals(4, devices.getDeviceCount());
        // The type is a comma-separated string; its second field is the device kind.
        assertEquals("BINARY_SWITCH", devices.getDevice(0).getType().split(",")[1]);
        assertEquals("SWITCH_BINARY", devices.getDevice(0).getFunction(0).getName());
    }
}
