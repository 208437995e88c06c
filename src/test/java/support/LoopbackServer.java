package support;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** A WebSocket server on loopback that keeps what it receives; tests push and drop through its connections. */
public class LoopbackServer extends WebSocketServer {
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final CountDownLatch started = new CountDownLatch(1);

	public LoopbackServer() throws InterruptedException {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		setReuseAddr(true);
		start();
		started.await(5, TimeUnit.SECONDS);
	}

	public String url() {
		return "ws://127.0.0.1:" + getPort();
	}

	/** the next message received, null after 5 s */
	public String next() throws InterruptedException {
		return received.poll(5, TimeUnit.SECONDS);
	}

	public void dropAll() {
		for (WebSocket conn : getConnections()) {
			conn.close();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		received.add(message);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}
}
