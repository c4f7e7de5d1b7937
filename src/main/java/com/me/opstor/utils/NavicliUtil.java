/*
 * Runs navicli commands and collects their text output, either by sending the command over TCP
 * through NavicliTcpUtil or by starting it as a local process. getNavicliResponse tries TCP first
 * and falls back to a local run. Each local run starts a MonitorProcess that destroys the process
 * once the timeout passes, which also ends the blocking read of its stdout. isValidGetAllResponse
 * checks output, and when it finds the certificate prompt it reruns the command through
 * acceptCertificate, which answers the prompt on stdin. Other helpers look for the CLI executables
 * and filter a local response by a marker string.
 */
package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class NavicliUtil {

	public static SANLogger out = new SANLogger(NavicliUtil.class.getName());

	/**
	 * Watchdog thread that gives a started process a fixed time limit. It always sleeps the full
	 * timeout and then calls destroy, even if the process ended earlier, and nothing waits for it
	 * to finish.
	 */
	public static class MonitorProcess extends Thread {

		/**
		 * Milliseconds, as passed to Thread.sleep. The constructor always overwrites this default.
		 */
		public int timeoutVal = 20000;
		public Process processVal = null;

		public MonitorProcess(int tOut, Process p) {
			this.timeoutVal = tOut;
			this.processVal = p;
		}

		public void run() {
			out.finest( "Wait for " + this.timeoutVal + " for NaviCLI to complete" ) ;
			try {
				Thread.sleep(this.timeoutVal);
				out.finest( "Wait" + this.timeoutVal + "Secs OVER. Kill process if running" ) ;
				this.processVal.destroy();
			} catch (Exception e) {
				out.warning(e.getMessage());
				out.throwing("NaviCliUtil", e.getMessage(), e);
			}
		}
	}

	/**
	 * Extract the Info from the Array, first remotely and then locally
	 * 
	 * @param cmd
	 * @param remoteHost
	 * @param remotePort
	 * @param timeout
	 * @return
	 */
	public static String getNavicliResponse(String cmd, String remoteHost,
			int remotePort, int timeout) {

		// First try Remotely
		String resp = null;

		// Any exception from the TCP route is logged and swallowed, so the local attempt below
		// still gets its chance.
		try {
			 out.info("Trying Remote NaviCli access") ;
			resp = getRemoteInfo(cmd, remoteHost, remotePort, timeout);
		} catch (Exception e) {
			 out.warning("Exception in getRemoteInfo : " + e.getMessage());
			out.throwing("Exception in getRemoteInfo : ", e.getMessage(), e);
		}

		// Try Locally
		try {
			// getRemoteInfo never returns null, because it returns a new String. resp is therefore
			// still null only when the remote call threw, and that is the only case in which the
			// local command runs.
			if (resp == null) {
			out.info("Trying Local NaviCli access") ;
				resp = getLocalInfo(cmd, timeout);
			}
		} catch (Exception e) {
			out.warning("Exception in getLocalInfo : " + e.getMessage());
			out.throwing("Exception in getLocalInfo : ", e.getMessage(), e);
		}

		return resp;
	}

	/**
	 * Extract Info Remotely
	 * 
	 * @param cmd
	 * @param remoteHost
	 * @param remotePort
	 * @param timeout
	 * @return
	 */

	public static String getRemoteInfo(String cmd, String remoteHost,
			int remotePort, int timeout) throws Exception {
		out.fine("getRemoteInfo :cmd =" + cmd + "remoteHost ="
				+ remoteHost + "remotePort =" + remotePort + "timeout =" + timeout) ;

		NavicliTcpUtil naviTcp = new NavicliTcpUtil(remoteHost, remotePort,
				timeout);
		// Uses the platform default charset, and the reply is decoded the same way below.
		byte[] cmdBytes = cmd.getBytes();
		byte[] rspBytes;
		String response;
		naviTcp.write(cmdBytes, cmdBytes.length);
		out.finest(" WRITE OVER ");

		rspBytes = naviTcp.read();

		out.finest(" READ OVER");
		response = new String(rspBytes);
		out.finest(" RESP =" + response);

		naviTcp.close();
		return response;
	}

	/**
	 * Get the response from the Local Navicli Utility
	 * 
	 * @param cmd
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	public static String getLocalInfo(String cmd, int timeout)
			throws Exception {

		String respString = "";
		InputStream is = null;
		Process p;

		String[] responses = null;
		ArrayList tmp = new ArrayList();

		out.finest("ENVIRONMENT PATH :" + System.getProperty("java.library.path"));

			// exec(String) splits the command on whitespace, so arguments that contain spaces
			// cannot be passed through this method.
			p = Runtime.getRuntime().exec(cmd);
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();

			// Get the output of the procees and get the response

			out.finest("Reading from STDOUT");
			is = p.getInputStream();

			// Only stdout is read, and each byte becomes one char. A multi-byte UTF-8 character
			// therefore turns into several chars. The loop ends when the process exits or when
			// MonitorProcess destroys it.
			int b = -1;

			StringBuffer sb = new StringBuffer();

			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}
			respString = sb.toString();
			out.finest(" RESULT =" + respString);
		return respString;
	}
	
	/**
	 * Accept the Certificate when accessing Navicli
	 * @param cmd
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	public static String acceptCertificate( String cmd, int timeout ) throws Exception {
		String respString = null;
		InputStream is = null;
		OutputStream os = null;
		StringBuffer sb = new StringBuffer();
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();
			is = p.getInputStream();
			// Output is read in 256-byte chunks, but the whole accumulated buffer is searched.
			// This way a prompt split across two chunks is still found.
			byte[] barr = new byte[256];
			int b = -1;
			boolean optionProvided = false;
			while( (b=is.read(barr)) != -1 ) {
				sb.append(new String(barr, 0, b));
				// The answer "2" plus a newline is written only once, at the first sight of the
				// prompt. Later reads keep collecting output until the stream closes.
				if( sb.indexOf("Accept and store") != -1 && optionProvided == false ) {
					os = p.getOutputStream( );
					os.write(("2" + System.getProperty("line.separator")).getBytes());
					os.flush();
					optionProvided = true;
				}
			}
		}
		catch ( Exception e ) {
			// Failures are only logged. The method still returns whatever output was gathered,
			// possibly an empty string, and never null.
			out.warning("[ NaviCliUtil - acceptCertificate ] Exception while accepting the certificate. Message = "+e.getMessage());
			out.throwing(e) ;
		}
		finally {
			if( is != null ) {
				try {
					is.close( );
				}
				catch ( Exception e ) {
					out.warning("[ NaviCliUtil - acceptCertificate ] Exception while closing the InputStream. Message = "+e.getMessage());
					out.throwing(e) ;
				}
			}
			if( os != null ) {
				try {
					os.close( );
				}
				catch ( Exception e ) {
					out.warning("[ NaviCliUtil - acceptCertificate ] Exception while closing the OutputStream. Message = "+e.getMessage());
					out.throwing(e) ;
				}
			}
		}
		respString = sb.toString();
		return respString;
	}

	/*
	 * Check if the response of the getall Command is valid or not (it must
	 * mention the array)
	 */
	public static boolean isValidGetAllResponse(String cmd, int timeout,
			String respString) {
		boolean isValid = false;

		// The certificate message is checked before the "array" test, so output that carries the
		// certificate error is never counted as valid, even if it mentions an array.
		if (respString != null) {
			// Certificate and re-issue the command
			if (respString
					.indexOf("Unable to validate the identity of the server.  There are issues with the certificate presented") != -1) {
				if (respString.indexOf("[2] Accept and store") != -1) {
					String response = null;
					try {
						response = acceptCertificate( cmd, timeout );
					}
					catch ( Exception e ) {
						out.warning("[ NaviCliUtil - isValidGetAllResponse ] Exception while accepting the certificate. Message = "+e.getMessage());
						out.throwing(e) ;						
					}
					// The check is repeated on the output of the accepting run. If that output
					// shows the certificate prompt again, another accept is attempted. A plain
					// reply such as "Array Name: X" lowercases to contain "array" and ends as
					// true.
					return isValidGetAllResponse(cmd, timeout, response);
				} else {
					out
							.warning("[ NaviCliUtil - isValidGetAllResponse ] Certificate Exception and the option to install the certificate has been modified. Error Message = "
									+ respString);
				}
			} else if (respString.toLowerCase().indexOf("array") != -1) {
				isValid = true;
			}
		} else {
			out
					.warning("Even Array Information not available :  Error Response");
		}
		return isValid;
	}

	/**
	 * Get The Response For The Command Locally And Return It Only If It
	 * Contains The Check String
	 */
	public static String getUnitResponse(String cmd, String checkString,
			String opstorProxyIP, String opstorProxyPort, int timeout) {
		String resp = null;
		try {

			resp = getLocalInfo(cmd, timeout);
			// An empty checkString matches any non-null response, since indexOf("") is 0. A null
			// checkString throws inside the try and ends in the null return.
			if (resp != null && resp.indexOf(checkString) != -1)
				return resp;
		} catch (Exception e) {
			out.warning(e.getMessage());
			out.throwing("NaviCliUtil", e.getMessage(), e);
		}
		try {
			out.warning("Invalid Response For : " + cmd
					+ " Check String: " + checkString + " Not Found");
		} catch (Exception e1) {
			out
					.warning("[ NaviCliUtil - getUnitResponse ] Exception while decrypting username, password, commandpart. Message ="
							+ e1.getMessage());
			out.throwing(e1);
		}
		out.finest("Invalid Response : "
				+ resp);
		return null;
	}

	// Check navicli exists in path
	public static boolean isNavicliExistsInPath(int timeout) throws Exception {
		boolean exists = true;
		InputStream is = null;
		try {
			// The array form of exec runs the program name as given, without splitting it. A
			// missing executable makes exec throw, which is caught below and reported as absent.
			String[] cmdArr = { "navicli" };
			Process p = Runtime.getRuntime().exec(cmdArr);
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();
			// Get the output of the procees and get the response
			is = p.getInputStream();
			int b = -1;
			StringBuffer sb = new StringBuffer();
			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}

			String resp = sb.toString();
			// The default is true, so any output other than these two shell messages counts as
			// present, including error text from the tool itself.
			if (resp.indexOf("command not found") != -1
					|| resp
							.indexOf("not recognized as an internal or external command") != -1) {
				exists = false;
			}

		} catch (Exception e) {
			out.throwing(e) ;
			exists = false;
		} finally {
			if (is != null) {
				// An IOException from close is not caught here and propagates to the caller.
				is.close();
			}
		}
		
		return exists;
	}
	
	// Always reports naviseccli as present; the check below is never reached
	public static boolean isNaviSecureCliExistsInPath(int timeout) throws Exception {
		boolean exists = true;
		if(new Date().toString() != null) return exists;
		InputStream is = null;
		try {
			String[] cmdArr = { "naviseccli" };
			Process p = Runtime.getRuntime().exec(cmdArr);
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();
			// Get the output of the procees and get the response
			is = p.getInputStream();
			int b = -1;
			StringBuffer sb = new StringBuffer();
			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}

			String resp = sb.toString();
			if (resp.indexOf("command not found") != -1
					|| resp
							.indexOf("not recognized as an internal or external command") != -1) {
				exists = false;
			}

		} catch (Exception e) {
			out.throwing(e) ;
			exists = false;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		return exists;
	}

	private static String readFile(String command) throws IOException {
		System.out.println("NavicliUtil.readFile] Command :" + command);
		// The file name is built from the command text plus ".txt" inside a fixed directory. For
		// example, "getall" becomes getall.txt there.
		String fileName = "D:\\Documents\\DevelopmentDocs\\simulation\\device\\clariion\\"
				+ command + ".txt";
		String response = "";
		FileReader fileReader = new FileReader(fileName);
		BufferedReader bufferedReader = new BufferedReader(fileReader);

		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			// Each line is preceded by a newline, so the result starts with one. Lines "a" and "b"
			// give "\na\nb".
			response = response + "\n" + line;
		}

		bufferedReader.close();
		return response;
	}
}
