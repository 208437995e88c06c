/*
 * Passes WebSocket events from MyWebSocketUtil to one script listener, and exposes open, close,
 * send and readyState to script. The static listenerContext, set by jsmethod_bindEvent, is shared
 * by every module instance. The static onOpen, onMessage, onClose and onError hooks are called
 * from the client's callbacks; each wraps its event as an object with type and data keys and hands
 * it to callbackFunc. Events that arrive while no listener is bound are dropped, and a close or
 * error unbinds the listener.
 */
package com.ixronex.mywebsocket;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebSocket extends UZModule {
	public static UZModuleContext listenerContext;

	public MyWebSocket(UZWebView webView){
		super(webView);
	}

	static void onOpen(ServerHandshake handshakedata){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "opened");
			jsonObject.put("data", "");
			callbackFunc(jsonObject, null);
		} catch (Exception e) {
		}
	}


	static void onClose(int code, String reason, boolean remote){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "closed");
			jsonObject.put("data", reason);
			callbackFunc(jsonObject, null);
			// Because the listener is unbound here, events from a later connection reach script
			// only after jsmethod_bindEvent is called again.
			listenerContext = null;
		} catch (Exception e) {
		}
	}

	static void onError(Exception ex){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "closed");
			jsonObject.put("data", ex.getMessage());
			callbackFunc(jsonObject, null);
			listenerContext = null;
		} catch (Exception e) {
		}
	}

	static void onMessage(String result){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "receive");
			jsonObject.put("data", result);
			callbackFunc(jsonObject, null);
		} catch (Exception e) {
		}
	}

	static void callbackFunc(JSONObject success, JSONObject error){
		UZModuleContext context = listenerContext;
		if(context!=null){
			if(success!=null){
				// The false flag keeps the listener usable for later events, unlike the one-shot
				// replies in this class that pass true.
				context.success(success, false);
			}else{
				context.error(null, error, false);
			}
		}
	}


	public void jsmethod_bindEvent(UZModuleContext moduleContext){
		listenerContext = moduleContext;
	}


	public void jsmethod_close(UZModuleContext moduleContext){
		MyWebSocketUtil.close();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", true);
			jsonObject.put("data", "\u5173\u95ed\u6210\u529f");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listenerContext = null;
		moduleContext.success(jsonObject, true);

	}


	public ModuleResult jsmethod_readyState_sync(UZModuleContext moduleContext){
		int state = MyWebSocketUtil.readyState();
		ModuleResult moduleResult = new ModuleResult(state);
		return moduleResult;
	}

	public ModuleResult jsmethod_send_sync(UZModuleContext moduleContext){
		String msg = moduleContext.optString("msg");
		boolean flag =MyWebSocketUtil.send(msg);
		// Reports success whenever a client object exists, whatever its connection state.
		ModuleResult moduleResult = new ModuleResult(flag ? "success" : "fail");
		return moduleResult;
	}



	public void jsmethod_open(UZModuleContext moduleContext){
		String url = moduleContext.optString("url");
		String ping = moduleContext.optString("pingInterval");
		String pingData = moduleContext.optString("pingData");

		try {
			if(TextUtils.isEmpty(ping)){
				ping = "0";
			}
			// A non-numeric value throws here and is only printed, so the previous interval and
			// the previous ping text both stay in place.
			int pingInterval =Integer.valueOf(ping);
			MyWebSocketUtil.pingInterval = pingInterval;
			MyWebSocketUtil. pingData = pingData;

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		try {

			if(TextUtils.isEmpty(url)){
				jsonObject.put("status", false);
				jsonObject.put("data", "url\u4E0D\u80FD\u4E3A\u7A7A");
				moduleContext.error(null, jsonObject, true);

			}else{
				// State 1 means OPEN in MyWebSocketUtil.readyState, so an open connection is
				// refused; any other state, including no client, goes on to open.
				if(MyWebSocketUtil.readyState()==1){
					jsonObject.put("status", false);
					jsonObject.put("data", "\u8BF7\u65AD\u5F00\u8FDE\u63A5...");
					moduleContext.error(null, jsonObject, true);
				}else{
					jsonObject.put("status", true);
					jsonObject.put("data", "\u6B63\u5728\u6253\u5F00websocket...");
					MyWebSocketUtil.open(url);
					// Success means the connect was started, not that it finished; the outcome
					// arrives later through the bound listener.
					moduleContext.success(jsonObject, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
