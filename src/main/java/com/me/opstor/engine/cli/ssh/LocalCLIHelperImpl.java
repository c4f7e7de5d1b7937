/*
 * Runs a command as a local process and returns its standard output in a map keyed by the command
 * string. getResponse starts a MonitorProcess thread beside the process; that thread sleeps for
 * the timeout and then destroys the process, unless getResponse interrupts it after the output is
 * read and the process has exited.
 */
package com.me.opstor.engine.cli.ssh;

import com.me.opstor.common.SANLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCLIHelperImpl implements CLIHelper{
	private static SANLogger out = new SANLogger(LocalCLIHelperImpl.class.getName());
	private long timeOut=1000;

	 public LocalCLIHelperImpl(long timeOut){
		this.timeOut=timeOut;
	}

	 @Override
			public Map<String, String> getResponse(List<String> commandList) throws Exception {
				out.info("LocalCLIHelperImpl.getResponse] Command List ::"+commandList);
				 Map<String,String> responseMap = new HashMap<String,String>();

				
				// A null or empty list gives an empty map; otherwise only element 0 runs, so the
				// map holds at most one entry.
				if((commandList!=null)&&(commandList.size()>0)){
					String respString=null;
					String command=commandList.get(0);
					InputStream is = null;
					Process p= Runtime.getRuntime().exec(command);
					MonitorProcess mp = new MonitorProcess(timeOut,p);
					mp.start();
					is =p.getInputStream();
					int b = -1;
					StringBuffer sb = new StringBuffer();
					while((b = is.read()) != -1) {
						sb.append((char)b);

					}
					respString=sb.toString();
					is.close();
					p.waitFor();
					// Interrupting makes run() return from its sleep without calling destroy().
					mp.interrupt();
					out.info("LocalCLIHelperImpl.getResponse] Response ::"+respString);
					responseMap.put(command, respString);
				}
				return responseMap;
				
			}

	
	
	public static class MonitorProcess extends Thread {
			
		
		public MonitorProcess(long tOut,Process p){
			this.timeoutVal =tOut;
			this.processVal = p;
		}
		
		@Override
		public void run() {
				try{
				Thread.sleep(timeoutVal);
				processVal.destroy();
				}
				catch(InterruptedException e){
					return;
				}
				catch(Exception e){
					out.warning( e.getMessage());
				}
		}
		
			/** The time at which timeout occurs. */
		public long  timeoutVal =  20000; // 20seconds by default.

		/** The Process to interrupt. */
		public Process processVal = null;

		}
	
}
