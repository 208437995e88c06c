/*
 * Exposes a MyWebsocketClient to script, either one shared instance or one per module, depending
 * on the isGlobal feature value for myWebSocket. jsmethod_bindEvent registers the caller's context
 * with the client and remembers the index it got. onClean removes that context and shuts the
 * client down once none remain, and jsmethod_open checks its options before connecting. close,
 * send_sync and readyState_sync act on whichever client this module holds.
 */
package com.ixronex.mywebsocket;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebsocketApi extends UZModule {
	MyWebsocketClient thisClient;
	boolean _isGlobal;
	/**
	 * Index of this module's listener in the client's context map, read from the static
	 * MyWebsocketClient.index right after registering.
	 */
	private int currIndex;

	@Override
	public void onClean() {
		System.out.println("onClean...............");
		thisClient.deleteContextValue(currIndex);
		// Only the last module to be cleaned unregisters and closes, so a shared client survives
		// while other modules still listen.
		if (thisClient.getMethodContextSize() == 0){
			thisClient.unRegisterReceiver();
			thisClient.close();
		}
	}

	public MyWebsocketApi(UZWebView webView){
		super(webView);
		String key = "isGlobal";
		String value = getFeatureValue("myWebSocket",key);
		// A missing feature value means a private client; Boolean.valueOf gives true only for the
		// text true, in any letter case.
		_isGlobal = value!=null ? Boolean.valueOf(value) : false;
		if(_isGlobal){
			thisClient = MyWebsocketClient.getInstance(context());

		}else{
			thisClient = new MyWebsocketClient(context());
		}
	}



	public void jsmethod_bindEvent(UZModuleContext moduleContext){

		// The context from this module's earlier bind is removed before the new one is added.
		thisClient.deleteContextValue(currIndex);
		if(thisClient == null){
			thisClient = new MyWebsocketClient(context());
		}
		thisClient.addContextMap(moduleContext);
		currIndex = MyWebsocketClient.index;
	}


	public void jsmethod_close(UZModuleContext moduleContext){

		JSONObject jsonObject = new JSONObject();
		if(thisClient!=null && thisClient.isConnected()){
			thisClient.close();
			try {
				jsonObject.put("status", true);
				jsonObject.put("data", "\u5173\u95ed\u6210\u529f");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(jsonObject, true);
		}else{
			try {
				jsonObject.put("status", false);
				jsonObject.put("data", "\u5c1a\u672a\u521d\u59cb\u5316\u5b9e\u4f8b\u6216\u5df2\u65ad\u5f00\u8fde\u63a5");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(null, jsonObject, true);
		}

	}

	public ModuleResult jsmethod_send_sync(UZModuleContext moduleContext){

		ModuleResult moduleResult = null;

		if(thisClient!=null && thisClient.isConnected()){
			String msg = moduleContext.optString("msg");
			boolean flag =thisClient.send(msg);
			moduleResult = new ModuleResult(flag ? "success" : "fail");
		}else{
			// Without a connection this reports fail and does not try to send.
			moduleResult = new ModuleResult("fail");
		}

		return moduleResult;
	}


	public ModuleResult jsmethod_readyState_sync(UZModuleContext moduleContext){
		ModuleResult moduleResult = null;
		if(thisClient==null){
			// An empty string instead of a number tells script that there is no client.
			moduleResult = new ModuleResult("");
		}else{
			int state = thisClient.readyState();
			moduleResult = new ModuleResult(state);
		}
		return moduleResult;
	}

	public void jsmethod_open(UZModuleContext moduleContext){
		String ping = moduleContext.optString("pingInterval");
		String pingData = moduleContext.optString("pingData");
		String reconnect = moduleContext.optString("autoReconnect");
		// Only the exact text true turns reconnecting on; anything else, including an empty value,
		// leaves it off.
		boolean autoReconnect = "true".equals(reconnect);


		String url = moduleContext.optString("url");
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty interval means 0; non-numeric text throws, and the catch block answers with
			// the exception message.
			int pingInterval = TextUtils.isEmpty(ping) ? 0 : Integer.valueOf(ping);
			if(TextUtils.isEmpty(url)){
				jsonObject.put("status", false);
				jsonObject.put("data", "url\u4E0D\u80FD\u4E3A\u7A7A");
				moduleContext.error(null, jsonObject, true);
			}else{
				URI uri = new URI(url);
				String scheme = uri.getScheme();
				// Only the ws and wss schemes pass; a URL with scheme http, or with no scheme,
				// gets an error reply.
				if("wss".equals(scheme) || "ws".equals(scheme)){

				}else{
					jsonObject.put("status", false);
					jsonObject.put("data", "\u8BF7\u4F7F\u7528 wss \u6216ws \u534F\u8BAE\u7684\u94FE\u63A5");
					moduleContext.error(null, jsonObject, true);
					return;
				}

				// Values above 120 are rejected, so 150 fails here while 0 and 30 go on.
				if(pingInterval>120){
					jsonObject.put("status", false);
					jsonObject.put("data", "pingInterval \u53D6\u503C\u8303\u56F4[1-120]");
					moduleContext.error(null, jsonObject, true);
					return;
				}

				jsonObject.put("status", true);

				if(_isGlobal){
					thisClient = MyWebsocketClient.getInstance(context());
				}else{
					if(thisClient == null){
						thisClient = new MyWebsocketClient(context());
					}

				}


				// An already connected client is not reconnected; the caller gets an error reply
				// instead.
				if(thisClient.isConnected()==false){
					jsonObject.put("data", "\u6B63\u5728\u6253\u5F00websocket...");
					thisClient.setAutoReconnect(autoReconnect);
					thisClient.connect(url,pingInterval,pingData);
					moduleContext.success(jsonObject, true);
				}else{
					jsonObject.put("data", "\u5DF2\u8FDE\u63A5\uFF0C\u8BF7\u65AD\u5F00\u8FDE\u63A5");
					moduleContext.error(null, jsonObject, true);
				}


			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				jsonObject.put("status", false);
				jsonObject.put("data", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			moduleContext.error(null, jsonObject, true);
		}
	}
}
