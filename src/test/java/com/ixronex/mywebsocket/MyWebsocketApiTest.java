/*
 * Robolectric tests of MyWebsocketApi together with the MyWebSocketDelegate, which receives app
 * lifecycle calls. setUp makes the shadow ConnectivityManager report connected Wi-Fi and starts
 * the delegate before any module exists. Tests then open against a LoopbackServer and force
 * reconnects by dropping the server's connections, sending CONNECTIVITY_ACTION broadcasts and
 * calling onActivityResume. The features JSON given to UZWebView plays the app config, where
 * myWebSocket.isGlobal is expected to make pages share one client. tearDown closes and clears the
 * static MyWebsocketClient.instance so a shared client does not carry into the next test.
 */
package com.ixronex.mywebsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import support.Call;
import support.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebsocketApiTest {
	private Application app;
	private LoopbackServer server;
	private MyWebSocketDelegate delegate;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every test runs with an active, connected Wi-Fi network; the connectivity broadcasts
		// below are sent under this state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		delegate = new MyWebSocketDelegate();
		delegate.onApplicationCreate(app, new AppInfo());
		server = new LoopbackServer();
	}

	@After
	public void tearDown() throws Exception {
		// The shared client is static and outlives the module objects, so it has to be cleared
		// here.
		if (MyWebsocketClient.instance != null) {
			MyWebsocketClient.instance.close();
			MyWebsocketClient.instance = null;
		}
		server.stop(1000);
	}

	private MyWebsocketApi module(String features) throws Exception {
		return new MyWebsocketApi(new UZWebView(app, new JSONObject(features)));
	}

	private Call open(MyWebsocketApi module, String params) throws Exception {
		Call open = new Call("{\"url\":\"" + server.url() + "\"," + params + "}");
		module.jsmethod_open(open.context);
		return open;
	}

	@Test
	public void opensSendsReceivesAndCloses() throws Exception {
		MyWebsocketApi module = module("{}");
		Call events = new Call("{}");
		module.jsmethod_bindEvent(events.context);
		// An empty pingInterval is passed where the test reads server.next() for its own message,
		// so no "beat" is expected ahead of "hello".
		assertTrue(open(module, "\"pingInterval\":\"\"").await("success").contains("\"status\":true"));
		events.await("\"type\":\"opened\"");

		server.broadcast("from server");
		events.await("from server");
		assertEquals("success", module.jsmethod_send_sync(new Call("{\"msg\":\"hello\"}").context).toString());
		assertEquals("hello", server.next());
		assertEquals("1", module.jsmethod_readyState_sync(new Call("{}").context).toString());

		Call close = new Call("{}");
		module.jsmethod_close(close.context);
		assertTrue(close.await("success").contains("\"status\":true"));
	}

	@Test
	public void checkedMistakesAnswerOneErrorAndOpenNothing() throws Exception {
		MyWebsocketApi module = module("{}");
		// Three mistakes: an empty url, an http url, and pingInterval "200". Each must give
		// exactly one error answer.
		for (String params : new String[] {"{\"url\":\"\"}", "{\"url\":\"http://127.0.0.1:1\"}",
				"{\"url\":\"" + server.url() + "\",\"pingInterval\":\"200\"}"}) {
			Call open = new Call(params);
			module.jsmethod_open(open.context);
			// The pause lets any late second answer arrive, so a duplicate would fail the size
			// check.
			Call.idle(200);
			assertEquals(params, 1, open.answers.size());
			assertTrue(open.answers.get(0).startsWith("error"));
		}
		assertEquals(0, server.getConnections().size());

		Call close = new Call("{}");
		module.jsmethod_close(close.context);
		// Closing when nothing is open must answer an error; sending must answer "fail".
		assertTrue(close.await("error").contains("\"status\":false"));
		assertEquals("fail", module.jsmethod_send_sync(new Call("{\"msg\":\"x\"}").context).toString());

		Call events = new Call("{}");
		module.jsmethod_bindEvent(events.context);
		open(module, "\"pingInterval\":\"\"");
		events.await("opened");
		// A second open while connected must error and leave the single connection as it is.
		open(module, "\"pingInterval\":\"\"").await("error");
		assertEquals(1, server.getConnections().size());
	}

	@Test
	public void remoteCloseEndsInClosedStateAndPingsGoOut() throws Exception {
		MyWebsocketApi module = module("{}");
		Call events = new Call("{}");
		module.jsmethod_bindEvent(events.context);
		open(module, "\"pingInterval\":\"1\",\"pingData\":\"beat\"");
		events.await("opened");
		assertEquals("beat", server.next());
		// Two pings in a row show that pings repeat, not just fire once.
		assertEquals("beat", server.next());

		// The server closes every connection, so "closed" and readyState 3 (CLOSED) must follow.
		server.dropAll();
		events.await("closed");
		assertEquals("3", module.jsmethod_readyState_sync(new Call("{}").context).toString());
	}

	@Test
	public void globalClientIsSharedAndReconnectsUntilTheLastPageCloses() throws Exception {
		String features = "{\"myWebSocket\":{\"isGlobal\":\"true\"}}";
		MyWebsocketApi first = module(features);
		MyWebsocketApi second = module(features);
		Call firstEvents = new Call("{}");
		Call secondEvents = new Call("{}");
		first.jsmethod_bindEvent(firstEvents.context);
		second.jsmethod_bindEvent(secondEvents.context);
		open(first, "\"pingInterval\":\"\",\"autoReconnect\":\"true\"");
		// The second page hears "opened" even though only the first called open, which shows the
		// client is shared.
		secondEvents.await("opened");
		assertEquals("1", second.jsmethod_readyState_sync(new Call("{}").context).toString());

		// onClean on the first page must stop its events while the second still receives them.
		first.onClean();
		server.broadcast("after first left");
		secondEvents.await("after first left");
		assertTrue(firstEvents.answers.stream().noneMatch(a -> a.contains("after first left")));
		server.dropAll();
		Call.waitFor(() -> second.thisClient.readyState() == 3);
		// After the remote drop, a connectivity broadcast must reconnect the client for the page
		// still open, with exactly one connection.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Call.waitFor(() -> second.thisClient.isConnected());
		assertEquals(1, server.getConnections().size());

		// Cleaning up the last page must close the shared client.
		second.onClean();
		Call.waitFor(() -> server.getConnections().isEmpty());
	}

	@Test
	public void autoReconnectOnNetworkAndOnResumeButNotAfterClose() throws Exception {
		MyWebsocketApi module = module("{}");
		Call events = new Call("{}");
		module.jsmethod_bindEvent(events.context);
		open(module, "\"pingInterval\":\"\",\"autoReconnect\":\"true\"");
		Call.waitFor(() -> server.getConnections().size() == 1);

		server.dropAll();
		Call.waitFor(() -> module.thisClient.readyState() == 3);
		// The first reconnect is triggered by a connectivity broadcast, the second by
		// onActivityResume.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Call.waitFor(() -> module.thisClient.isConnected());

		server.dropAll();
		Call.waitFor(() -> module.thisClient.readyState() == 3);
		// buildActivity(...).setup() only supplies a created and resumed Activity to pass in.
		delegate.onActivityResume(Robolectric.buildActivity(Activity.class).setup().get(), new AppInfo());
		Call.waitFor(() -> module.thisClient.isConnected());

		module.jsmethod_close(new Call("{}").context);
		Call.waitFor(() -> server.getConnections().isEmpty());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// After an explicit close, neither trigger may reconnect; the 300 ms idle gives a wrong
		// reconnect time to show up.
		delegate.onActivityResume(Robolectric.buildActivity(Activity.class).setup().get(), new AppInfo());
		Call.idle(300);
		assertEquals(0, server.getConnections().size());
	}
}
