/*
 * Holds one process-wide WebSocket client and its optional ping timer as static state. open
 * replaces any existing client with a new one whose callbacks forward to MyWebSocket's static
 * hooks. Opening starts the ping timer, and a close or error stops it. pingInterval and pingData
 * are read when the connection opens, so they must be set before then. main is a standalone
 * harness that connects to a URL taken from its arguments.
 */
package com.ixronex.mywebsocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketUtil {
	private static boolean timerSwitch = true;

	static public int pingInterval = 0;
	static public String pingData = "ping";
	public static ScheduledExecutorService serviceTimer;

	public static String _url;

	public static WebSocketClient client = null;


	static void open(final String url){
		try {
			_url = url;

			// The previous client is closed so that only one connection stays referenced.
			if(client!=null){
				client.close();
			}

			client = new WebSocketClient(new URI(url),new Draft_6455()) {
				@Override
				public void onOpen(ServerHandshake handshakedata) {
					System.out.println("onOpen....");
					MyWebSocket.onOpen(handshakedata);
					MyWebSocketUtil.initPing();
				}
				@Override
				public void onMessage(String message) {
					System.out.println("onMessage:"+message);
					MyWebSocket.onMessage(message);
				}
				@Override
				public void onClose(int code, String reason, boolean remote) {
					System.out.println("onClose:"+reason);
					MyWebSocket.onClose(code,reason,remote);
					MyWebSocketUtil.clearPing();

				}
				@Override
				public void onError(Exception ex) {
					System.out.println("onError:"+ex.getMessage());
					MyWebSocket.onError(ex);
					MyWebSocketUtil.clearPing();
				}
			};
			client.connect();

		} catch (URISyntaxException e) {
			// A malformed URL reaches script by the same path as a socket error.
			MyWebSocket.onError(e);
			e.printStackTrace();
		}

	}


	static void initPing(){

		// An interval of zero or less disables pinging.
		if (pingInterval <= 0){
			return;
		}

		// The earlier timer is stopped first so that reconnects never stack two ping schedules.
		clearPing();

		//初始化定时器计划任务
		Runnable runnable = new Runnable() {
			public void run() {
				send(pingData);
				// send returns false instead of throwing when there is no client, and this check
				// then stops the timer.
				if (client == null){
					clearPing();
				}
			}
		};
		// With pingInterval 30, the first ping goes out 30 seconds after opening and then one goes
		// out every 30 seconds.
		serviceTimer = Executors.newSingleThreadScheduledExecutor();
		// 第三个参数为间隔时间
		serviceTimer.scheduleAtFixedRate(runnable, pingInterval, pingInterval,TimeUnit.SECONDS);
	}

	static void clearPing(){
		if (serviceTimer != null){
			serviceTimer.shutdown();
			serviceTimer = null;
		}
	}

	static void close() {
		if(client!=null){
			client.close();
			client = null;
		}
	}

	static boolean send(String msg){
		if(client!=null){
			client.send(msg);
			return true;
		}
		return false;
	}

	static int readyState(){
		// Having no client reports 0, the same code as NOT_YET_CONNECTED.
		int state = 0;
		if(client!=null){
			ReadyState s = client.getReadyState();
			switch (s) {
			case NOT_YET_CONNECTED:
				state = 0;
				break;
			case OPEN:
				state = 1;
				break;
			case CLOSING:
				state = 2;
				break;
			case CLOSED:
				state = 3;
				break;
			default:
				break;
			}
		}
		return state;
	}


	public static void main(String[] args) throws URISyntaxException {
		String url = args.length > 0 ? args[0] : "ws://api.demo.example/webSocket/msg";
		client = new WebSocketClient(new URI(url),new Draft_6455()) {
			@Override
			public void onOpen(ServerHandshake hand) {
				System.out.println("连接成功！");
				client.send("123");
			}
			@Override
			public void onMessage(String msg) {
				System.out.println("onMessage:"+msg);
			}
			@Override
			public void onClose(int code, String reason, boolean remote) {
				System.out.println("onClose:"+reason);
			}
			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
			}

			public void onWebsocketPong(){
				System.out.println("onPong");
			}

		};
		client.connect();
	}
}
