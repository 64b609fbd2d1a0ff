/*
 * Wraps the outcome of one HTTP request: the status code is fetched during construction, and the
 * body is either dropped or read on a background daemon thread. The connection is disconnected on
 * both paths, and getResponse joins that thread before handing out the text.
 */
package jc.lib.io.net.messaging.telegram.entities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class JcTelegramResponse {

	public final int ResponseCode;
	public String ResponseText;

	private final boolean	ReadResponsetext;
	private Thread 			mThread;

	public JcTelegramResponse(final HttpURLConnection pConnection, final boolean pReadResponsetext) throws IOException {
		this.ResponseCode		= pConnection.getResponseCode();
		this.ReadResponsetext	= pReadResponsetext;
		// Without text reading the connection is released at once, so ResponseText stays null and
		// mThread is never set.
		if (!this.ReadResponsetext) { pConnection.disconnect(); return; }
		this.mThread = new Thread(()-> readResponse(pConnection));
		this.mThread.setDaemon(true);
		this.mThread.start();
	}

	private void readResponse(final HttpURLConnection pConnection) {
		try {
			// A 200 status reads the normal stream and any other code reads the error stream, so
			// error bodies also come back as text.
			try (InputStream is = (this.ResponseCode == 200) ? pConnection.getInputStream() : pConnection.getErrorStream()) {
				try (InputStreamReader isr = new InputStreamReader(is)) {
		            try (BufferedReader br = new BufferedReader(isr)) {
		                StringBuilder sb = new StringBuilder();
		                String line;
		                while ((line = br.readLine()) != null) {
		                    // readLine drops line terminators, so every line, the last included,
		                    // ends with a single \n; "a\r\nb" becomes "a\nb\n".
		                    sb.append(line + "\n");
		                }
		                this.ResponseText = sb.toString();
		            }
		        }
		    }
		} catch (final IOException ex) {
			// A failed read leaves a null text, which getResponse returns as it would for a
			// disabled read.
			this.ResponseText = null;
		} finally {
			pConnection.disconnect();
			this.mThread = null;
		}
	}

	public String getResponse() {
		if (!this.ReadResponsetext)
			return null;
		// Copied to a local because the reader thread sets mThread to null when it finishes; the
		// join also makes that thread's ResponseText write visible here.
		final Thread r = this.mThread;
		if (r!=null) try {
			// This waits until the reader thread has ended, also when it ended before this call.
			r.join();
		} catch (final InterruptedException ex) { Thread.currentThread().interrupt(); }
		return this.ResponseText;
	}

	@Override
	public String toString() {
		return "JcTelegramResponse [\n\tResponseCode=" + this.ResponseCode + "\n\tReadResponsetext=" + this.ReadResponsetext + "\n\tmThread=" + this.mThread
				+ "\n\tResponseText=" + this.ResponseText + "]";
	}
}
