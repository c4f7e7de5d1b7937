package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Client of the remote CLI agent (the proxy that runs navicli, evaperf and the
 * like on a host where the vendor CLI is installed, e.g. on TCP port 2323).
 * A command is sent as a line; the agent answers with the command's output
 * and closes the connection.
 */
public class NavicliTcpUtil {

	static SANLogger out = new SANLogger(NavicliTcpUtil.class.getName());

	private final Socket socket;
	private final int timeout;

	/**
	 * Connects to the agent.
	 *
	 * @param host the agent's host
	 * @param port the agent's port
	 * @param timeout connect and read timeout in milliseconds
	 */
	public NavicliTcpUtil(String host, int port, int timeout) throws IOException {
		this.timeout = timeout;
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		out.finest("[NavicliTcpUtil] Connected to " + host + ":" + port);
	}

	/** Sends the first len bytes of the command, ended by a newline when it has none, and ends the request. */
	public void write(byte[] cmd, int len) throws IOException {
		OutputStream os = socket.getOutputStream();
		os.write(cmd, 0, len);
		if (len == 0 || cmd[len - 1] != '\n') {
			os.write('\n');
		}
		os.flush();
		socket.shutdownOutput();
	}

	/**
	 * Reads the agent's answer up to the end of the connection. When the
	 * timeout passes, what came so far is returned; a timeout before anything
	 * came is an error.
	 */
	public byte[] read() throws IOException {
		InputStream is = socket.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		try {
			int n;
			while ((n = is.read(b)) != -1) {
				buf.write(b, 0, n);
			}
		} catch (SocketTimeoutException e) {
			if (buf.size() == 0) {
				throw e;
			}
			out.warning("[NavicliTcpUtil] No more data after " + timeout + " ms; returning the " + buf.size() + " bytes read");
		}
		return buf.toByteArray();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			out.throwing(e);
		}
	}
}
