/*
 * Sends one bhub command over a new TCP socket. When a response handler is set, it reads a fixed
 * 8-byte header, asks the handler for the body length and reads that many bytes for the handler.
 * Failures are logged rather than thrown, and the streams and socket are closed in every case.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class BhubCommandRunnable implements Runnable {
	/**
	 * Read timeout in milliseconds; a read that blocks longer throws and ends the run through the
	 * catch block.
	 */
	private static final int TIMEOUT = 10000;
	private static final String LOG_TAG = BhubCommandRunnable.class.getSimpleName();
	private final String ipAddress;
	private final int port;
	private final BhubCommand command;
	private BhubResponseHandler responseHandler;
	
	public BhubCommandRunnable(String ipAddress, int port, BhubCommand command) {
		this.ipAddress = ipAddress;
		this.port = port;
		this.command = command;
	}
	
	public void setResponseHandler(BhubResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	public void run() {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			socket = new Socket(ipAddress, port);
			socket.setSoTimeout(TIMEOUT);
			out = socket.getOutputStream();
			WLog.v(LOG_TAG, "request to bhub = "+Arrays.toString(command.getBytes()));
			out.write(command.getBytes());
			out.flush();
			if(responseHandler != null) {
				in = socket.getInputStream();
				byte [] headerBuffer = new byte [8];
				if(readFully(in, headerBuffer) == -1) {
					WLog.e(LOG_TAG, "response from bhub: can't read header!");
					return;
				}
				WLog.v(LOG_TAG, "received header: "+ Arrays.toString(headerBuffer));
				// The handler turns the header into a body length; zero or a negative value means
				// no body is read and handleMessage is not called.
				int responseSize = responseHandler.handleHeader(headerBuffer);
				if(responseSize > 0) {
					byte [] responseBody = new byte [responseSize];
					if(readFully(in, responseBody) == -1) {
						WLog.e(LOG_TAG, "response from bhub: can't read body!");
						return;
					}
					WLog.v(LOG_TAG, "received message: "+ Arrays.toString(responseBody));
					responseHandler.handleMessage(responseBody);
				}
			}
		} catch (Exception e){
			WLog.e(LOG_TAG, "can't interact with BHub", e);
			Thread.currentThread().interrupt();
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (Exception e) {
					WLog.e(LOG_TAG, "can't close out", e);
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch (Exception e) {
					WLog.e(LOG_TAG, "can't close in", e);
				}
			}
			if(socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					WLog.e(LOG_TAG, "can't close socket", e);
				}
			}
		}
		// Drops the handler after the run, so running the same instance again sends the command
		// without reading any reply.
		responseHandler = null;
	}

	/**
	 * Loops because one read may return fewer bytes than asked. Returns -1 if the stream ends
	 * before the buffer is full, otherwise the buffer length.
	 */
	private static int readFully(InputStream in, byte [] buffer) throws IOException {
		int offset = 0;
		while(offset < buffer.length) {
			int count = in.read(buffer, offset, buffer.length - offset);
			if(count == -1) {
				return -1;
			}
			offset += count;
		}
		return offset;
	}
}
