/*
 * Runs the first command of a list as a local process and returns its standard output keyed by the
 * command string. A MonitorProcess thread destroys the process once the timeout passes unless it
 * is interrupted first. A daemon thread discards the error stream so a full pipe cannot block the
 * process, and the reading loop answers a host key prompt with "y" once.
 */
package com.me.opstor.utils.ibm.svc;

import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.ssh.CLIHelper;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVCLocalCLIHelperImpl implements CLIHelper {
	static SANLogger out = new SANLogger(SVCLocalCLIHelperImpl.class.getName());

	/**
	 * Timeout in milliseconds, used by MonitorProcess through Thread.sleep; the constructor always
	 * replaces this default.
	 */
	private  long timeOut = 20000L;
	
	public SVCLocalCLIHelperImpl(long timeOut){
		this.timeOut = timeOut;
	}
	@Override
	public Map<String,String> getResponse(List<String> commandList) throws Exception {
		out.info("SVCLocalCLIHelperImpl.getResponse] Command to run :"+commandList);
		Map<String,String> responseMap = new HashMap<String,String>();
		// A null or empty list returns an empty map without starting a process.
		if(commandList != null && commandList.size() >0){
			String respString =null;
			// Only the first command runs; any further entries are ignored.
			String command = commandList.get(0);
			InputStream is = null;
			OutputStream os = null;
			// Runtime.exec with one string splits the command on whitespace and starts it
			// directly, without a shell.
			Process p = Runtime.getRuntime().exec(command);

			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			final InputStream es = p.getErrorStream();
			Thread errDrain = new Thread() {
				@Override
				public void run() {
					try {
						while (es.read() != -1) {
						}
					} catch (Exception e) {
						out.warning(e.getMessage());
					} finally {
						closeQuietly(es);
					}
				}
			};
			errDrain.setDaemon(true);
			errDrain.start();
			try {
			is = p.getInputStream();
			int b = -1;
			StringBuffer sb = new StringBuffer();
			boolean optionProvided = false;
			// Output is read one byte at a time and each byte is cast to a char, so multi-byte
			// characters are not decoded.
			while((b = is.read()) != -1 ) {
				sb.append((char)b);
				out.info("SVCLocalCLIHelperImpl.getResponse] Partial Response Received from the server : "+sb);
				// Answer the host key prompt once with "y"
				if(!((sb.toString().toLowerCase().indexOf("store key in cache") != -1)||(sb.indexOf("Accept and") !=-1 )) || optionProvided){
					continue;
				}
				os = p.getOutputStream();
				os.write(("y"+System.getProperty("line.separator")).getBytes());
				os.flush();
				out.info("SVCLocalCLIHelperImpl.getResponse] Output Flushed to the stream  ");
				optionProvided = true;
			}
			respString = sb.toString();
			} finally {
				closeQuietly(is);
				closeQuietly(os);
				// Waits for exit only after the streams are closed, then interrupts the monitor so
				// it stops without destroying the finished process.
				p.waitFor();
				mp.interrupt();
			}
			out.info("SVCLocalCLIHelperImpl.getResponse] Error Response Stream received :"+respString);
			responseMap.put(command,respString);
		}
		return responseMap;
	}
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			out.warning(e.getMessage());
		}
	}
	public static class MonitorProcess extends Thread{
		public MonitorProcess(long tOut,Process p){
			timeoutVal = tOut;
			processVal = p;
		}

		@Override
		public void run() {
			try {
				// Sleeps for the timeout and then destroys the process; an interrupt during the
				// sleep returns without destroying it.
				Thread.sleep(timeoutVal);
				processVal.destroy();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				out.throwing(e);
				out.warning(e.getMessage());	
			}
		}

		public  long timeoutVal = 20000L;
		public  Process processVal = null;

	}

}
