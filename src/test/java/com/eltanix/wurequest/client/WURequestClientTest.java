/*
 * Tests WURequestClient end to end against a JDK HttpServer on an ephemeral loopback port. Each
 * test sets status and reply before calling the client, and the server's handler records the raw
 * request body and Authorization header, then answers with those two fields. The client reports
 * back on another thread through the listener, which stores the result or error and releases the
 * latch, so the test thread waits on the latch before reading any of them. One test checks the
 * SOAP 1.2 request the client writes and the typed objects it parses from the reply; the other
 * checks that an error status reaches onRequestFailed.
 */
package com.eltanix.wurequest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

/**
 * Sends requests through WURequestClient to a loopback HTTP server that answers with a fixed
 * status and body.
 */
public class WURequestClientTest {
	/**
	 * The SOAP 1.2 envelope namespace, which the request's root element must carry.
	 */
	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	/**
	 * Namespace of the operation element, its parameters and the reply's content.
	 */
	private static final String NS = "http://elecline.com/ELAS";

	private HttpServer server;
	private String url;
	private int status;
	private String reply = "";
	/**
	 * Volatile because the server's handler thread writes these and the test thread reads them.
	 */
	private volatile String requestBody;
	private volatile String authorization;

	// Result handed to the listener on the client's worker thread.
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile Object response;
	private volatile String error;

	private final WURequestClientListener listener = new WURequestClientListener() {
		public void onRequestDone(Object r) {
			response = r;
			done.countDown();
		}

		public void onRequestFailed(String e, Object request) {
			error = e;
			done.countDown();
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back below when url is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
			// A length of -1 means no body, used for the empty reply of the failure test; status
			// and reply are read here per request, so they must be set before the client is
			// called.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// The context "/" matches any path, so the path only shapes the URL the client posts to.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/elas/wuws/WURequest.asmx";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getCPStateSendsSoap12AndReadsTypedReply() throws Exception {
		status = 200;
		reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<GetCPStateResponse xmlns=\"" + NS + "\">"
				+ "<GetCPStateResult>ASNoError</GetCPStateResult>"
				+ "<Rep><ECReply>"
				+ "<Zones><ID>1</ID><Name>Front door</Name><ZoneType>EntryExit</ZoneType><Status>Off</Status><Unknown>x</Unknown></Zones>"
				+ "<Zones><ID>2</ID><Name>Kitchen</Name><ZoneType>Fire</ZoneType><Status>Bypass</Status></Zones>"
				+ "<SysStat>Disarmed</SysStat><SystemReady>true</SystemReady>"
				+ "<Partitions><ID>1</ID><ArmedState>AwayArm</ArmedState><ReadyState>AwayReady</ReadyState>"
				+ "<AlarmState>NoAlarm</AlarmState><Groups><GroupStsOrCtrl><ID>3</ID><State>Ready</State></GroupStsOrCtrl></Groups></Partitions>"
				+ "<Partitions><ID>2</ID><ArmedState>Disarm</ArmedState><ReadyState>NotReady</ReadyState>"
				+ "<AlarmState>NoAlarm</AlarmState><Groups/></Partitions>"
				+ "</ECReply><CPTime>2024-05-06T07:08:09</CPTime></Rep>"
				+ "</GetCPStateResponse></soap:Body></soap:Envelope>";

		new WURequestClient("user", "secret", url).GetCPState("1234", listener);
		// Fails if neither callback arrives within 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(requestBody.getBytes(StandardCharsets.UTF_8)));
		assertEquals(ENV, doc.getDocumentElement().getNamespaceURI());
		assertEquals("Envelope", doc.getDocumentElement().getLocalName());
		// Found by namespace, so this also proves the operation element is in NS; the next line
		// checks it sits directly in Body.
		Element op = (Element) doc.getElementsByTagNameNS(NS, "GetCPState").item(0);
		assertEquals("Body", op.getParentNode().getLocalName());
		assertEquals("1234", op.getElementsByTagNameNS(NS, "PassCode").item(0).getTextContent());
		// Basic authentication: user and password joined by a colon, then Base64 encoded.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8)), authorization);

		// The first zone carries an extra Unknown element, so the count of 2 shows parsing skips
		// it; partition two's empty Groups must give an empty list.
		GetCPStateResponse r = (GetCPStateResponse) response;
		assertEquals(TASError.TASErrorCode.ASNoError, r.GetCPStateResult.code);
		TCPStateReply state = r.Rep.ECReply;
		assertEquals(2, state.Zones.size());
		assertEquals("Front door", state.Zones.get(0).Name);
		assertEquals(TZoneType.TZoneTypeCode.Fire, state.Zones.get(1).ZoneType.code);
		assertEquals(TZStatus.TZStatusCode.Bypass, state.Zones.get(1).Status.code);
		assertTrue(state.SystemReady);
		assertEquals(2, state.Partitions.size());
		assertEquals(PartArmState.PartArmStateCode.AwayArm, state.Partitions.get(0).ArmedState.code);
		assertEquals(GroupState.GroupStateCode.Ready, state.Partitions.get(0).Groups.get(0).State.code);
		assertEquals(0, state.Partitions.get(1).Groups.size());
		assertEquals(PartArmState.PartArmStateCode.Disarm, state.Partitions.get(1).ArmedState.code);
	}

	@Test
	public void unauthorizedReachesOnRequestFailed() throws Exception {
		status = 401;
		new WURequestClient("user", "wrong", url).GetCPState("1234", listener);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// A 401 with no body; the error text is built by the client from the status.
		assertEquals("HTTP request failed, HTTP status: 401", error);
	}
}
