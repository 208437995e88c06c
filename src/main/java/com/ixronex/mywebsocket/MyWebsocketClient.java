/*
 * Wraps one Java-WebSocket client and turns its open, message, close and error events into JSON
 * objects with "type" and "data" keys, which are passed to every registered UZModuleContext
 * callback. Once a connection opens, an optional timer sends pingData every pingInterval seconds
 * and stops itself when the socket is no longer open. When autoReconnect is set, connect registers
 * two broadcast receivers, one for connectivity changes and one for a custom resume action, and
 * both call reconnect while the device is online. The connecting, isReconnect and isClose flags
 * keep reconnect from starting a second attempt while one is in flight or after close.
 */
package com.ixronex.mywebsocket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebsocketClient {

    //全局上下文
    Context context;
    private WebSocketClient client;
    private int keepAlive = 30;
    //心跳间隔时间 单位秒
    public int pingInterval = 0;
    //自定义心跳内容
    public String pingData = "ping";
    //存储多个回调 identification
    private Map<Integer,UZModuleContext> contextMap = new ConcurrentHashMap<Integer,UZModuleContext>();
    /**
     * Holds the current ping scheduler; initPing replaces it and clearPing shuts it down and sets
     * it to null.
     */
    public ScheduledExecutorService serviceTimer;
    /**
     * Static, so all instances share one key counter for contextMap.
     */
    static int index;
    static MyWebsocketClient instance;

    private String  url;

    //是否开启自动重连机制
    private boolean autoReconnect;

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Creates the shared instance lazily; only the context from the first call is kept, and later
     * calls ignore their argument.
     */
    public static MyWebsocketClient getInstance(Context context){
        if(instance == null){
            instance = new MyWebsocketClient(context);
        }
        return instance;
    }
    public MyWebsocketClient(Context context) {
        this.context = context;
    }


    /**
     * Set by close and cleared by onOpen; while true, reconnect does nothing.
     */
    boolean isClose;

    /**
     * Set by reconnect and cleared on open, close or error, so only one reconnect attempt runs at
     * a time.
     */
    boolean isReconnect;

    private boolean receiverRegistered;
    private NetworkConnectionIntentReceiver networkConnectionIntentReceiver;
    private OnResumeReceiver onResumeReceiver;

    /**
     * The receiverRegistered guard means repeated connect calls with autoReconnect register each
     * receiver only once.
     */
    public void registerReceiver() {
        if (!receiverRegistered) {
            networkConnectionIntentReceiver = new NetworkConnectionIntentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkConnectionIntentReceiver, filter);
            onResumeReceiver = new OnResumeReceiver();
            IntentFilter onResumeFilter = new IntentFilter();
            onResumeFilter.addAction("com.ixronex.mywebsocket.onResumeReceiver");
            context.registerReceiver(onResumeReceiver, onResumeFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Skipped when nothing is registered, so close also works on connections made without
     * autoReconnect.
     */
    public void unRegisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(onResumeReceiver);
            context.unregisterReceiver(networkConnectionIntentReceiver);
            receiverRegistered = false;
        }
    }

    private class NetworkConnectionIntentReceiver extends BroadcastReceiver {
        private static final String TAG = "NetworkConnectionIntentReceiver";

        @SuppressLint("Wakelock")
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // A partial wake lock keeps the CPU awake while the online check runs and reconnect
            // starts.
            wakeLock.acquire();
            if (isOnline()) {
                System.out.println(TAG + ":网络恢复：Reconnect for Network recovery.");
                reconnect();
            } else {
                System.out.println(TAG + ":断线了：  Online,reconnect.");
            }
            wakeLock.release();
        }
    }
    /**
     * Listens only for the custom action registered in registerReceiver and reconnects only when a
     * network is available.
     */
    private class OnResumeReceiver extends BroadcastReceiver {
        public OnResumeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            System.out.println("进入前台");
            if (isOnline()) {
                    reconnect();
            }
        }
    }


    //添加 当前模板 上下文
    public void addContextMap(UZModuleContext moduleContext){
        // The counter is incremented before use, so the first callback gets key 1; keys are never
        // reused after deleteContextValue.
        index ++;
        contextMap.put(index,moduleContext);
    }
    public void deleteContextValue(Integer key){
        if(contextMap.containsKey(key)){
            contextMap.remove(key);
        }
    }

    public int getMethodContextSize(){
        return contextMap.size();
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    //调用回调函数
    public void callContextFunction(JSONObject obj, boolean keep){
        // Every callback gets the same JSONObject; all calls in this class pass keep as false.
        for (UZModuleContext m:contextMap.values()) {
            m.success(obj,keep);
        }
    }

    public synchronized void connect(String url) {
        try {
            // A call made while an earlier attempt has not yet opened or closed is ignored, and
            // url is left unchanged.
            if(!connecting) {
                this.connecting = true;
                // Closes an open socket first, so only one live connection sends events to the
                // callbacks.
                if (client != null && isConnected()) {
                    client.close();
                }
                // The anonymous subclass forwards each library event to the outer handler of the
                // same name.
                client = new WebSocketClient(new URI(url), new Draft_6455()) {

                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        MyWebsocketClient.this.onOpen(handshakedata);
                    }

                    @Override
                    public void onMessage(String message) {
                        MyWebsocketClient.this.onMessage(message);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        MyWebsocketClient.this.onClose(code, reason, remote);
                    }

                    @Override
                    public void onError(Exception ex) {
                        MyWebsocketClient.this.onError(ex);
                    }
                };
                // Only "wss" URIs get the TLS socket; "ws" uses the client as built.
                if ("wss".equals(client.getURI().getScheme())) {
                    setupSsl(client);
                }
                client.connect();
                // Stored so reconnect can reuse the last address passed to connect.
                this.url = url;
                if(autoReconnect) {
                    this.registerReceiver();
                }
            }
        }catch (Exception e){
            onError(e);
        }
    }

    /**
     * The new ping settings take effect at the next onOpen; for example, pingInterval 10 sends the
     * first ping 10 s after the socket opens and then one every 10 s.
     */
    public void connect(String url, int pingInterval, String pingData) {
        this.pingInterval = pingInterval;
        this.pingData = pingData;
        connect(url);
    }

    private boolean connecting;

    public void onOpen(ServerHandshake handshakedata){
        JSONObject result =new JSONObject();
        try {
            result.put("type","opened");
            result.put("data","connected");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调
        callContextFunction(result,false);
        // Starts the ping timer only after the callbacks have been told the socket is open.
        initPing();
        isClose = false;
        isReconnect = false;
        this.connecting = false;
    }
    public void onMessage(String message){
        JSONObject result =new JSONObject();
        try {
            result.put("type","receive");
            result.put("data",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调
        callContextFunction(result,false);
    }
    public void onClose(int code, String reason, boolean remote){
        JSONObject result =new JSONObject();
        try {
            result.put("type","closed");
            result.put("data",reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调
        callContextFunction(result,false);
        // Clearing both flags lets a later reconnect try again; isClose is untouched, so a close
        // from the server can still be followed by a reconnect.
        this.connecting = false;
        isReconnect = false;

    }
    public void onError(Exception ex){
        JSONObject result =new JSONObject();
        try {
            result.put("type","error");
            // getMessage can return null, and putting null removes the key, so the callback may
            // get an error object with no "data".
            result.put("data",ex.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调
        callContextFunction(result,false);
        isReconnect = false;

    }

    public boolean isConnected() {
        return client != null ? client.isOpen() : false;
    }

    /**
     * Returns false without queuing anything when the socket is not open.
     */
    public boolean send(String message){
        boolean isSuccess = false;
        if (isConnected()) {
            client.send(message);
            isSuccess = true;
        }
        return isSuccess;
    }
    // 主动关闭链接
    public void close() {
        if (client != null) {
            client.close();
        }
        isClose = true;
        // Clearing client also makes reconnect's client != null check fail until connect is called
        // again.
        client = null;
        this.connecting = false;

        unRegisterReceiver();

    }
    // 重新建立链接
    public void reconnect(){
        // Reconnects only if a client was made before, close was not called, the socket is not
        // open, and no attempt is pending.
        if(client != null && !isClose && !isConnected() && !isReconnect && !this.connecting){
            isReconnect = true;
            connect(url);
        }
    }

    public int readyState(){
        // Uses the browser WebSocket numbering: 0 for no client or not yet connected, 1 open, 2
        // closing, 3 closed.
        int readyState = 0;
        if(client != null){
            ReadyState state = client.getReadyState();
            switch (state){
                case CLOSING:readyState = 2; break;
                case CLOSED:readyState = 3; break;
                case OPEN:readyState = 1; break;
            }
        }
        return  readyState;
    }

    void initPing(){
        if(pingInterval > 0) {
            // Stops any earlier timer so a second onOpen does not leave two timers sending pings.
            clearPing(); //清除定时器
            Runnable runnable = new Runnable() {
                public void run() {
                    if (client != null && isConnected()) {
                        send(pingData);
                    } else {
                        clearPing();
                    }
                }
            };
            serviceTimer = Executors.newSingleThreadScheduledExecutor();
            // Both the first delay and the period are pingInterval seconds.
            serviceTimer.scheduleAtFixedRate(runnable, pingInterval, pingInterval, TimeUnit.SECONDS);
        }
    }

    void clearPing(){
        if(serviceTimer != null){
            // shutdown lets a run already in progress finish but starts no further runs.
            serviceTimer.shutdown();
            serviceTimer = null;
        }
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network that reports both available and connected.
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    // 使用系统默认证书校验的 TLS socket
    private static void setupSsl(WebSocketClient appClient) {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            // Null key and trust managers make the context use the platform's default keys and
            // certificate checks.
            sc.init(null, null, new SecureRandom());

            // The factory socket is created unconnected and handed to the client, which connects
            // it later; any failure is only printed and leaves the client's socket unchanged.
            appClient.setSocket(sc.getSocketFactory().createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
