package support;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;

import demo.EchoServer;

/** A WebSocket server on loopback that keeps what it receives instead of echoing it; tests push and drop through its connections. */
public class LoopbackServer extends EchoServer {
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final CountDownLatch started = new CountDownLatch(1);

	public LoopbackServer() throws InterruptedException {
		super(0);
		setReuseAddr(true);
		start();
		// Blocks until onStart, so url() has the bound port. The await result is ignored, so after
		// 5 s the constructor goes on anyway.
		started.await(5, TimeUnit.SECONDS);
	}

	public String url() {
		return "ws://127.0.0.1:" + getPort();
	}

	/** the next message received, null after 5 s */
	public String next() throws InterruptedException {
		// Returns null instead of hanging, so a missing message fails the assertion rather than
		// the whole run.
		return received.poll(5, TimeUnit.SECONDS);
	}

	public void dropAll() {
		for (WebSocket conn : getConnections()) {
			// Closes from the server side, which is the remote close the client must notice.
			conn.close();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		received.add(message);
	}
}
