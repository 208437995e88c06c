/*
 * Tests of the MyWebSocket module against a LoopbackServer that records what it receives. The
 * module keeps its socket and ping settings in the static MyWebSocketUtil. For that reason
 * tearDown closes it and zeroes pingInterval; otherwise the next test would inherit an open socket
 * or ping timer. The bindEvent Call serves as an event stream: every event is added to its
 * answers, and await searches all of them.
 */
package com.ixronex.mywebsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import demo.EchoServer;
import support.Call;
import support.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebSocketTest {
	private LoopbackServer server;
	private MyWebSocket module;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		module = new MyWebSocket(new UZWebView(RuntimeEnvironment.getApplication(), new JSONObject()));
	}

	@After
	public void tearDown() throws Exception {
		MyWebSocketUtil.close();
		MyWebSocketUtil.pingInterval = 0;
		server.stop(1000);
	}

	private Call open(String url) throws Exception {
		// pingData "beat" makes each ping arrive at the server as a text message, read back after
		// "hello".
		Call open = new Call("{\"url\":\"" + url + "\",\"pingInterval\":\"1\",\"pingData\":\"beat\"}");
		module.jsmethod_open(open.context);
		return open;
	}

	@Test
	public void opensSendsReceivesPingsAndCloses() throws Exception {
		Call events = new Call("{}");
		module.jsmethod_bindEvent(events.context);
		assertTrue(open(server.url()).await("success").contains("\"status\":true"));
		events.await("\"type\":\"opened\"");

		server.broadcast("from server");
		events.await("\"type\":\"receive\",\"data\":\"from server\"");
		// The message must reach the server before the next ping, so the queue yields "hello"
		// first.
		assertEquals("success", module.jsmethod_send_sync(new Call("{\"msg\":\"hello\"}").context).toString());
		assertEquals("hello", server.next());
		// A readyState of 1 is the WebSocket OPEN state.
		assertEquals("1", module.jsmethod_readyState_sync(new Call("{}").context).toString());
		assertEquals("beat", server.next());

		Call close = new Call("{}");
		module.jsmethod_close(close.context);
		assertTrue(close.await("success").contains("\"status\":true"));
		// After close, send_sync must answer "fail".
		assertEquals("fail", module.jsmethod_send_sync(new Call("{\"msg\":\"x\"}").context).toString());
	}

	@Test
	public void emptyUrlAndOpeningWhileOpenAnswerErrors() throws Exception {
		assertTrue(open("").await("error").contains("\"status\":false"));
		// An empty url must answer an error and open no connection.
		assertEquals(0, server.getConnections().size());

		open(server.url());
		// Waiting for OPEN makes the second open hit the already-open case rather than race the
		// first.
		Call.waitFor(() -> MyWebSocketUtil.readyState() == 1);
		assertTrue(open(server.url()).await("error").contains("\"status\":false"));
		assertEquals(1, server.getConnections().size());
	}

	@Test
	public void demoClientSendsOnOpenAndPrintsTheEcho() throws Exception {
		EchoServer echo = new EchoServer(0);
		echo.start();
		// Port 0 lets the server pick a free port, so the test waits until it is bound.
		Call.waitFor(() -> echo.getPort() != 0);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what the demo client prints. The finally block restores
		// it and stops the server even on a timeout.
		System.setOut(new PrintStream(printed, true));
		try {
			MyWebSocketUtil.main(new String[] {"ws://127.0.0.1:" + echo.getPort()});
			// The demo client is expected to send "123" on open and print the echo as
			// "onMessage:123".
			Call.waitFor(() -> printed.toString().contains("onMessage:123"));
		} finally {
			System.setOut(out);
			echo.stop(1000);
		}
	}
}
