/* Stand-in for the demo WebSocket server that MyWebSocketUtil.main names, which can't be reached from here:
 * it listens on loopback and sends each message back. Run: EchoServer [port], 8887 by default. */
package demo;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class EchoServer extends WebSocketServer {

	public EchoServer(int port) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	@Override
	public void onStart() {
		System.out.println("echo server on ws://127.0.0.1:" + getPort());
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		conn.send(message);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	public static void main(String[] args) {
		new EchoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8887).start();
	}
}
