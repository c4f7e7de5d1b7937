/*
 * Runs the SMcli command-line tool as a child process against a storage array and returns its
 * output as a String. The array is reached by one controller address, by two addresses with -e, or
 * by an array name with -n. Each run starts a MonitorProcess thread that destroys the process
 * after the timeout, so the blocking stdout read or waitFor call ends even when SMcli hangs.
 * Output comes either from stdout or, for commands that write a file, from a file under
 * PureUtils.rootDir that is read and then deleted. getProfileResponse caches the working profile
 * command per address in a static Properties, and setPerfCommand probes prefix and command
 * combinations and records the one that works on the RAID managed object.
 */
package com.me.opstor.utils;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SmCliUtil {
	static SANLogger out = new SANLogger(SmCliUtil.class.getName()); 
	/**
	 * Maps an IP address to the profile command that last produced a valid profile for it. It is
	 * static, so every caller shares it; only getProfileResponse reads and writes it.
	 */
	static Properties ipProfileCmdMap = new Properties();	
/**
 * Tries the cached command first. If there is none, or its output fails isValidProfileResponse, it
 * falls through to the fixed list. A cached entry is not removed when it fails; it is only
 * overwritten when another command succeeds. Returns null when no command gives a valid profile.
 */
public static String getProfileResponse(String ipAddress,int timeOut)throws Exception
	{
		String command = (String)ipProfileCmdMap.getProperty(ipAddress);
		if( command != null) {		
			out.info("Valid Command Available for IP: "+ipAddress+" : "+command);
			String resp = SmCliUtil.getResponse(ipAddress,command,timeOut);			
			if(isValidProfileResponse(resp))
				return resp;
		}
		out.fine("Command For IP Not Available : "+ipAddress+" Try Command List");
		// The subsystem wording is tried before the array wording. The first one that validates is
		// cached for this address, so later calls need one SMcli run instead of up to two.
		String[] commands = { "show storagesubsystem profile;","show storagearray profile;",};
		for (int i = 0; i < commands.length; i++) 
		{	
				String resp = SmCliUtil.getResponse(ipAddress,commands[i],timeOut);					
				if(isValidProfileResponse(resp)) {
					out.info("Valid Response Obtained For Command : "+commands[i]);					
					ipProfileCmdMap.setProperty(ipAddress,commands[i]);//set the command for this IP
					return resp;
				}			
		}
		return null;
	}
		
	//Perf Methods
	static Properties ipPerfDebugMap = new Properties();
	static Properties ipPerfCmdMap = new Properties();
	/**
	 * Runs SMcli <ip> -c <command> and returns everything written to stdout. The read loop ends at
	 * end of stream, which comes when SMcli exits or when MonitorProcess destroys it after timeOut
	 * milliseconds. Any exception is logged and null is returned, so callers must handle null.
	 */
	public static String getResponse(String ipAddress, String command, int timeOut)
	{				
		try {
            out.fine("getResponse :  command : " +command +"ipAddress : "+ipAddress+" timeOut : "+timeOut);
            String respString = null;
  			InputStream is = null;
			// The command is one array element, so its spaces and semicolons reach SMcli as a
			// single argument and exec does not split it.
			String [] cmdArr = {"SMcli",ipAddress,"-c", command};
			
			out.finest("ENVIRONMENT PATH :"+System.getProperty("java.library.path"));
			Process p = Runtime.getRuntime().exec(cmdArr); 
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			// The monitor must start before the read below, because that read blocks until the
			// process ends or is destroyed.
			mp.start();
			
			out.finest("Reading from STDOUT");
			is  = p.getInputStream();
			
			int b = -1;
		    StringBuffer sb = new StringBuffer();
		    // Each byte value becomes one char directly, with no charset decoding.
		    while((b = is.read()) != -1){
				sb.append((char)b);
		    }
		    respString = sb.toString();
			out.finest(" RESULT =" +respString);
            return respString;
      }
      catch(Exception e){
              out.warning(e.getMessage());
              out.throwing("SmCliUtil",e.getMessage(),e);
      }
      return null;
	}
	
	/**
	 * Same flow as getResponse, but the array is addressed by name with -n instead of by IP
	 * address.
	 */
	public static String getResponseUsingSystemName(String systemName, String command, int timeOut)
	{				
		try {
            out.fine("getResponse :  command : " +command +"systemName : "+systemName+" timeOut : "+timeOut);
            String respString = null;
  			InputStream is = null;
			String [] cmdArr = {"SMcli","-n", systemName, "-c", command};
			for (int i = 0; i < cmdArr.length; i++) {}
			
			out.finest("ENVIRONMENT PATH :"+System.getProperty("java.library.path"));
			Process p = Runtime.getRuntime().exec(cmdArr); 
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			
			out.finest("Reading from STDOUT");
			is  = p.getInputStream();
			
			int b = -1;
			StringBuffer sb = new StringBuffer();
			while((b = is.read()) != -1){
				sb.append((char)b);
			}
			respString = sb.toString();
			out.finest(" RESULT =" +respString);
			return respString;
		}
		catch(Exception e){
			out.warning(e.getMessage());
			out.throwing("SmCliUtil",e.getMessage(),e);
		}
		return null;
	}
	
/**
 * For commands that write their result to a file. Every literal occurrence of fileName in the
 * command becomes SmCli-<ip>.txt, SMcli is run and waited on, and the file is then read from
 * PureUtils.rootDir. For example, with address A the method reads rootDir/SmCli-A.txt. Returns
 * null on any failure.
 */
public static String getFileResponse(String ipAddress,String command,int timeOut)
	{					
		String newFileName = null;
		InputStream is = null;
		String respString = null;
		try {
			out.fine("command : " +command +"ipAddress : "+ipAddress+" timeOut : "+timeOut);	
			
			newFileName = "SmCli-"+ipAddress+".txt";
			// replaceAll takes a regular expression, but fileName has no special characters, so
			// each literal occurrence is replaced.
			command = command.replaceAll("fileName",newFileName);	
			// Only the path Java reads gets the rootDir prefix; the command keeps the bare file
			// name.
			newFileName = PureUtils.rootDir+File.separator+newFileName;
			
			String [] cmdArr = {"SMcli",ipAddress,"-c", command};
			
			
			out.fine("Before Exec command : " +command +"ipAddress : "+ipAddress+" timeOut : "+timeOut);
			Process p = Runtime.getRuntime().exec(cmdArr); 						
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			// waitFor blocks until SMcli exits or the monitor destroys it, so the file is opened
			// only after the process has ended.
			p.waitFor();
			
			is = new FileInputStream(newFileName);
			
			int readLen = 0;
			// The buffer is sized by available() and filled by one read. An empty file gives a
			// zero-length buffer, read returns 0 rather than -1, and the method returns an empty
			// string, not null.
			byte[] bar = new byte[is.available()];
			int tmpLen = is.read(bar);
			if(tmpLen != -1){
				out.finest("FULL LEN READ=" +readLen);	    	
				respString = new String(bar);				
				out.finest(" RESULT =" +respString);
                return respString;
			}else{
				out.warning("Unable to read output. Return null CMD ="+command);
			}
      }
      catch(Exception e){
				out.warning("Exception In Read Resp From File: "+e.getMessage());
              out.throwing("SmCliUtil",e.getMessage(),e);
      }
	  finally
	  {
	  	try
		{
			// Runs on every path, including after a failed read, so the next call for the same
			// address does not find this run's file unless the delete fails, which is only logged.
			if(is!=null) is.close();
			  if(newFileName!=null && !newFileName.equals("")) {
				if(!(new File(newFileName)).delete()) { out.warning("Error In deleteing File : "+newFileName); }
			  }
		}
		catch(Exception e) 
			{ 
				out.warning("Error In Closing stream & delete file : "+newFileName+" EX : "+e.getMessage());
				out.throwing("SmCliUtil",e.getMessage(),e);
			}		
	  }
      return null;
	}//End of getFileResponse
	
/**
 * Name-based variant of getFileResponse: the file is named after systemName and SMcli is run with
 * -n.
 */
public static String getFileResponseUsingSystemName(String systemName,String command,int timeOut)
	{					
		String newFileName = null;
		InputStream is = null;
		String respString = null;
		try {
			out.fine("command : " +command +"systemName : "+systemName+" timeOut : "+timeOut);	
			
			newFileName = "SmCli-"+systemName+".txt";
			command = command.replaceAll("fileName",newFileName);	
			newFileName = PureUtils.rootDir+File.separator+newFileName;
			
			String [] cmdArr = {"SMcli","-n", systemName, "-c", command};
			for (int i = 0; i < cmdArr.length; i++) {}
			
			
			out.fine("Before Exec command : " +command +" systemName "+systemName+" timeOut : "+timeOut);
			Process p = Runtime.getRuntime().exec(cmdArr); //-n <Disk-Array-Name>			
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			p.waitFor();
			
			is = new FileInputStream(newFileName);
			
			int readLen = 0;
			byte[] bar = new byte[is.available()];
			int tmpLen = is.read(bar);
			if(tmpLen != -1){
				out.finest("FULL LEN READ=" +readLen);	    	
				respString = new String(bar);				
				out.finest(" RESULT =" +respString);
                return respString;
			}else{
				out.warning("Unable to read output. Return null CMD ="+command);
			}
      }
      catch(Exception e){
				out.warning("Exception In Read Resp From File: "+e.getMessage());
              out.throwing("SmCliUtil",e.getMessage(),e);
      }
	  finally
	  {
	  	try
		{
			if(is!=null) is.close();
			  if(newFileName!=null && !newFileName.equals("")) {
				if(!(new File(newFileName)).delete()) { out.warning("Error In deleteing File : "+newFileName); }
			  }
		}
		catch(Exception e) 
			{ 
				out.warning("Error In Closing stream & delete file : "+newFileName+" EX : "+e.getMessage());
				out.throwing("SmCliUtil",e.getMessage(),e);
			}		
	  }
      return null;
	}//End of getFileResponseUsingSystemName


	/**
	 * Watchdog thread: it sleeps timeoutVal milliseconds, then destroys the process whether or not
	 * it has already ended. One is started per SMcli run, and none of the methods here interrupt
	 * it, so each call leaves a thread sleeping for the full timeout.
	 */
	public static class MonitorProcess extends Thread
	{
        public MonitorProcess(int tOut,Process p){
	        timeoutVal = tOut;
            processVal = p;
        }
		public void run() 
		{
			out.finest("Wait for "+timeoutVal +" for SMcli to complete");
			try 
			{
				// Thread.sleep takes milliseconds, so every timeout passed through this class is
				// in milliseconds; 60000 is one minute.
				Thread.sleep(timeoutVal);
				out.finest("Wait"+timeoutVal+"Secs OVER. Kill process if running");
				processVal.destroy();                                
			}
			catch(Exception e){out.warning(e.getMessage());out.throwing("SmCliUtil",e.getMessage(),e);}
		}
	    /**
	     * The constructor always overwrites this default.
	     */
	    public int timeoutVal = 60000;
		public Process processVal = null;
	}
	/**
	 * Accepts output containing either profile header, matching the two commands tried in
	 * getProfileResponse; null gives false.
	 */
	public static boolean isValidProfileResponse(String resp)
	{
		if(resp!= null && (resp.indexOf("PROFILE FOR STORAGE SUBSYSTEM")!=-1 || resp.indexOf("PROFILE FOR STORAGE ARRAY")!=-1))
			return true;
		return false;
	}
	
	/**
	 * Three checks run in order and stop at the first hit. First, the word statistics in any case.
	 * Second, one of the row prefixes, matched with exact case. Third, only if an entity word such
	 * as Volume appears, any of the column headers. For example, output with Volume and Cache Hit
	 * but neither statistics nor a row prefix passes at the third step. null returns false.
	 */
	public static boolean isValidPerfStatResponse(String resp)	
	{
		if(resp!= null){
			if(resp.toLowerCase().indexOf("statistics")!=-1)
				return true;
			//in case the key field is not available, check for predefined list of keys
			out.warning("Key : "+"statistics"+" not available . Checking if atleast one Key Prefix is available");
			String [] validRowPrefixes = { "CONTROLLER IN SLOT","STORAGE SUBSYSTEM TOTALS","STORAGE ARRAY TOTALS",
												 "STORAGESUBSYSTEM TOTALS", "STORAGEARRAY TOTALS"}; 
			for(int i=0;i<validRowPrefixes.length;i++){
				if(resp.indexOf(validRowPrefixes[i])!=-1)
					return true;
			}
			out.warning("Not even a single stats key matched : Try if column Headers match");
			if( resp.indexOf("Logical Drive") != -1 || resp.indexOf("Logocal Drive") != -1 || 
				resp.indexOf("Volume") != -1 || resp.indexOf("Virtual Disk") != -1){
				String [] validHeaders = { "Total", "Cache Hit", "Current", "Maximum", "Percentage"}; 
				for(int i=0;i<validHeaders.length;i++){
					if(resp.indexOf(validHeaders[i])!=-1)
						return true;
				}
			}
			out.warning("Not even a single header key matched : Return as InValid");			
		}
		return false;			
	}		
	
	/**
	 * Returns 1 for subsystem profiles, 2 for array profiles that contain DELL, 0 for other array
	 * profiles, and -1 for null or unrecognised output. The subsystem header is checked first, so
	 * output containing both headers returns 1.
	 */
	public static int getProfileRespType(String resp)
	{
		if(resp!= null){
			if(resp.indexOf("PROFILE FOR STORAGE SUBSYSTEM")!=-1){
				out.fine(" SUBS");
				return 1;//Sub-System
			}else if(resp.indexOf("PROFILE FOR STORAGE ARRAY")!=-1){			
				out.fine(" ARR");
				if(resp.indexOf("DELL") != -1) {
					out.info("This is a Dell MD series device");
					return 2;//"Controller #"
				} else {
					return 0;//"CONTROLLER IN SLOT"
				}
			}
		}			
		out.fine(" SUB-INV");
		return -1;
	}
	
	/**
	 * Runs SMcli with no arguments. Returns false if exec throws, as it does when the executable
	 * cannot be started, or if stdout contains a shell's not-found message; any other output
	 * counts as present. The throws clause covers closing the stream in finally.
	 */
	public static boolean isSMcliExistsInPath(int timeout) throws Exception {
		boolean exists = true;
		InputStream is = null;
		try {
			String cmdArr[] = { "SMcli" };
			Process p = Runtime.getRuntime().exec(cmdArr);
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();
			is = p.getInputStream();

			int b = -1;
			StringBuffer sb = new StringBuffer();
			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}
			String resp = sb.toString();
			if (   (resp.indexOf("command not found")) != -1 
					|| (resp.indexOf("not recognized as an internal or external command")) != -1) 
			{
				exists = false;
			}
		} catch (Exception e) {
			out.throwing( e);
			exists = false;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return exists;
	}//End isSMcliExistsInPath 
	
	/**
	 * Finds an SMcli invocation that returns valid performance statistics for a RAID with exactly
	 * two controllers. It stores the choice on raidMO as CMD_PFX, CMD and CMD_TYPE and saves it
	 * through TopoAPI. Returns the full command text, or null if TopoAPI is missing, there are no
	 * controllers, the count is not two, systemName is null, or no combination validates.
	 */
	public static String setPerfCommand(ManagedObject raidMO, String systemName) throws Exception {
		
		String[] ctlrMOs = raidMO.getChildrenKeys();
		String workingCMD = null, cmdPrefix = null, command = null, cmdType = null;
		String ip1 = null, ip2 = null;		
		int timeout = 60000;
		TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		
        if(api == null) {
            out.warning("[ SmCliUtil - setPerfCommand ] TopoAPI is null");
            return workingCMD;
        }
		if ((ctlrMOs == null) || (ctlrMOs.length == 0)) {
			out.warning("[ SmCliUtil - setPerfCommand ] No CONTROLLER(s) available for RAID = " + systemName);
			return workingCMD;			
		}
		// IPs and properties are collected in child-key order, so ip1 is the first child key's
		// address.
		String[] ctlrIPs = new String[ctlrMOs.length];
		Properties[] ctlrProps = new Properties[ctlrMOs.length];
		for (int i = 0; i < ctlrMOs.length; i++) {
			String ctlrName = ctlrMOs[i];
			TopoObject ctlrMO = (TopoObject) api.getByName(ctlrName);
			ctlrIPs[i] = ctlrMO.getIpAddress();
			ctlrProps[i] = ctlrMO.getProperties();
		}		
		//determine the values(CMDs) to be used
		//CMD_PREFIX = ip1, -e ip1 ip2, ip2, -n ip1, -n ip2, -n systemName
		if (ctlrIPs.length == 2) { 
			// With any controller count other than two, ip1 and ip2 stay null and the warning
			// branch below is taken. The timeout comes from the first controller's timeout
			// property; a missing or non-numeric value keeps 60000 ms.
			ip1 = ctlrIPs[0]; ip2 = ctlrIPs[1];
			try { timeout = Integer.parseInt(ctlrProps[0].getProperty("timeout")); 
			} catch(Exception e) { out.warning("[ SmCliUtil - setPerfCommand ] Exception while trying to retrieve the timeout value"); out.throwing(e); }
		}
		//CMD's = allLogicalDrives, allVolumes, storageSubsystem, storageArray, allVirtualDisks
		if ((ip1 != null) && (ip2 != null) && (systemName != null)) {
			//1.Try using show <entity> performanceStats; one by one using ip1,ip2,systemName... until one works : 
			String[] CMD_PREFIX = { ip1, "-e "+ip1+" "+ip2, ip2, "-n "+ip1, "-n "+ip2, "-n "+systemName};
			// Prefixes form the outer loop and entities the inner, so all five entities are tried
			// on ip1 before both addresses are tried with -e. In the worst case the show pass
			// makes 6 × 5 = 30 SMcli runs, each up to the timeout, and the save pass adds 30 more.
			String[] PERF_CMDS = { "allLogicalDrives", "allVolumes", "storageSubsystem", "storageArray", "allVirtualDisks"};
			boolean isFinished = false;
			for (int i=0; i<CMD_PREFIX.length; i++) {
				for ( int j=0; j<PERF_CMDS.length; j++ ) {
					// Sets an interval of 60 with one iteration, then shows stats for one entity.
					// For j=1 the command ends with show allVolumes performanceStats;.
					StringBuffer buffer = new StringBuffer("set session performanceMonitorInterval=60 performanceMonitorIterations=1; show ");
                    buffer.append(PERF_CMDS[j]).append(" performanceStats;");
                    String cmd = buffer.toString();
					
					String resp = null;
					try { resp = getPerformanceResponse(systemName, CMD_PREFIX[i], cmd, timeout); 
					} catch(Exception e) { out.warning("[ SMCliUtil - setPerfCommand ] Exception while trying to retrieve the performance statistics"); out.throwing(e); }
					
					if (isValidPerfStatResponse(resp)) {
						isFinished = true; workingCMD = cmd;
						cmdPrefix = CMD_PREFIX[i]; command = PERF_CMDS[j];
						cmdType = "show";
						break;
					}
				}
				if (isFinished) {
					break;
				}
			}
			//2.Try using save <entity> performanceStats file=; one by one using ip1,ip2,systemName... until one works(only if 1. doesn't work)
			if (!isFinished) {
				for (int i=0; i<CMD_PREFIX.length; i++) {
					for ( int j=0; j<PERF_CMDS.length; j++ ) {
						StringBuffer buffer = new StringBuffer("set session performanceMonitorInterval=60 performanceMonitorIterations=1; save ");
                        // The save form carries the FiLE placeholder. getPerformanceResponse
                        // replaces it with a file path and reads that file instead of stdout.
                        buffer.append(PERF_CMDS[j]).append(" performanceStats file=\\\"FiLE\\\";\"");
                        String cmd = buffer.toString();
						
						String resp = null;
						try { resp = getPerformanceResponse(systemName, CMD_PREFIX[i], cmd, timeout); 
						} catch(Exception e) { out.warning("[ SMCliUtil - setPerfCommand ] Exception while trying to retrieve the performance statistics"); out.throwing(e); }
	
						if (isValidPerfStatResponse(resp)) {
							isFinished = true; workingCMD = cmd;
							cmdPrefix = CMD_PREFIX[i]; command = PERF_CMDS[j];
							cmdType = "save";
							break;
						}
					}
					if (isFinished) {
						break;
					}
				}
			}
		} else {
            out.warning("[ SmCliUtil - setPerfCommand ] Some of the required paramters are null.IP1 = " + ip1 + " :: IP2 = " + ip2 + " :: SystemName = " + systemName);
        }
		
		// Only the prefix, entity and type are stored on the object; the returned string is the
		// full command text.
		if (workingCMD != null) {									
			raidMO.setUserProperty("CMD_PFX", cmdPrefix);
			raidMO.setUserProperty("CMD", command);
			raidMO.setUserProperty("CMD_TYPE", cmdType);
			api.updateObject(raidMO, true, true);			
		} else {
            out.warning("[ SmCliUtil - setPerfCommand ] Unable to find a working performance statistics retrieval command.");
        }
		return workingCMD;		
	}//End of setPerfCommand
	
	/**
	 * Runs SMcli with the prefix split into arguments. If the command contains FiLE, the
	 * placeholder becomes rootDir/SmCli-<arrayName>.txt, and the method waits for the process,
	 * reads that file and deletes it. Otherwise it reads stdout. Exceptions are logged, not
	 * thrown, and give null; a file that was never created also gives null.
	 */
	public static String getPerformanceResponse(String arrayName, String cmdPrefix, String command, int timeout) throws Exception {
		out.info("[ SmCliUtil - getPerformanceResponse ] Before replacing Performance Command = "+command+". Command Prefix = "+cmdPrefix );
		StringBuffer fileBuffer = new StringBuffer(PureUtils.rootDir);
        fileBuffer.append(File.separator).append("SmCli-").append(arrayName).append(".txt");
        String fileName = fileBuffer.toString();
		boolean parseFile = false;
		// The check is case-sensitive, so only the exact placeholder FiLE switches to file mode.
		if(command.indexOf("FiLE") != -1) {
			command = command.replaceAll("FiLE",fileName);
			parseFile = true;
        }
		out.info("[ SmCliUtil - getPerformanceResponse ] After replacing Performance Command = "+command );                
		
		InputStream is = null;
		  String respString = null;
		  try {
					String[] cmdArr = buildArgumentArrays(cmdPrefix, command);			
				  Process p = Runtime.getRuntime().exec(cmdArr);
				  
				  MonitorProcess mp = new MonitorProcess(timeout,p);
				  mp.start();
				  // Waiting is needed only in file mode; in stdout mode the read loop itself
				  // blocks until the process ends.
				  if (parseFile) p.waitFor();
				  
				  if (!parseFile) {
					  is	= p.getInputStream();				
					   
					  int b = -1;
					  StringBuffer sb = new StringBuffer();
					  while((b = is.read()) != -1){
						  sb.append((char)b);
					  }
					  respString = sb.toString();
				  } 
				  else {
					  if (new File(fileName).exists()) {
						  
						  is = new FileInputStream(fileName);
						
						  int readLen = 0;
						  byte[] bar = new byte[is.available()];
						  int tmpLen = is.read(bar);
						  
						  if(tmpLen != -1){
							  respString = new String(bar);				                    
						  }
					  }	else {
						  out.warning("[ SmCliUtil - getPerformanceResponse ] File - " + fileName + " was not created");
					  }
				  }
				  
			 }
		  catch(Exception e){
				  out.warning("[ SmCliUtil - getPerformanceResponse ] Exception In Read Resp From File: "+e.getMessage());
				  out.throwing(e);
			  }
		 finally
		 {
				  try
			 {
					  if(is!=null) is.close();
					  // The file is deleted only in file mode, because in stdout mode no file path
					  // was put into the command.
					  if(parseFile) {
						if(!(new File(fileName)).delete()) { 
							out.warning("[ SmCliUtil - getPerformanceResponse ] Error In deleting File : "+fileName); 
						}
	         }
			 }
				  catch(Exception e) 
			 { 
					  out.warning("[ SmCliUtil - getPerformanceResponse ] Error In Closing stream & delete file : "+fileName+" EX : "+e.getMessage());
			 		}		
		}
		 out.fine("[ SmCliUtil - getPerformanceResponse ] Response = " + respString); 
		 return respString;
	}//End getPerformanceResponse	
	
	/**
	 * Two-controller variant of getFileResponse using -e with both addresses. The file is named
	 * after the first address only.
	 */
	public static String getFileResponse(String ipAddr1,String ipAddr2,String command,int timeOut)
	{					
		String newFileName = null;
		InputStream is = null;
		String respString = null;
		try {
			out.info("command : " +command +"ipAddress : "+ipAddr1+", "+ipAddr2+" timeOut : "+timeOut);	
			
			newFileName = "SmCli-"+ipAddr1+".txt";
			command = command.replaceAll("fileName",newFileName);	
			newFileName = PureUtils.rootDir+File.separator+newFileName;
			
			String [] cmdArr = {"SMcli", "-e", ipAddr1, ipAddr2, "-c", command};
			
			
			out.info("Before Exec command : " +command +"ipAddress : "+ipAddr1+", "+ipAddr2+" timeOut : "+timeOut);
			Process p = Runtime.getRuntime().exec(cmdArr); 						
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			p.waitFor();
			
			is = new FileInputStream(newFileName);
			
			int readLen = 0;
			byte[] bar = new byte[is.available()];
			int tmpLen = is.read(bar);
			if(tmpLen != -1){
				out.info("FULL LEN READ=" +readLen);	    	
				respString = new String(bar);				
				out.info(" RESULT =" +respString);
                return respString;
			}else{
				out.warning("Unable to read output. Return null CMD ="+command);
			}
			
      }
      catch(Exception e){
				out.warning("Exception In Read Resp From File: "+e.getMessage());
              out.throwing("SmCliUtil",e.getMessage(),e);
      }
	  finally
	  {
	  	try
		{
			if(is!=null) is.close();
			  if(newFileName!=null && !newFileName.equals("")) {
				if(!(new File(newFileName)).delete()) { out.warning("Error In deleteing File : "+newFileName); }
			  }
		}
		catch(Exception e) 
			{ 
				out.warning("Error In Closing stream & delete file : "+newFileName+" EX : "+e.getMessage());
				out.throwing("SmCliUtil",e.getMessage(),e);
			}		
	  }
      return null;
	}//End of getFileResponse
	
	/**
	 * Two-controller variant of getResponse using -e; it logs at info level rather than fine.
	 */
	public static String getResponse(String ipAddr1, String ipAddr2, String command, int timeOut)
	{				
		try {
			out.fine("getResponse :  command : " +command +"ipAddress : "+ipAddr1+", "+ipAddr2+" timeOut : "+timeOut);
			String respString = null;
			InputStream is = null;
			String [] cmdArr = {"SMcli", "-e", ipAddr1, ipAddr2, "-c", command};
			
			out.info("ENVIRONMENT PATH :"+System.getProperty("java.library.path"));
			Process p = Runtime.getRuntime().exec(cmdArr); 			
			MonitorProcess mp = new MonitorProcess(timeOut,p);
			mp.start();
			
			out.info("Reading from STDOUT");
			is  = p.getInputStream();
			
			int b = -1;
			StringBuffer sb = new StringBuffer();
			while((b = is.read()) != -1){
				sb.append((char)b);
			}
			respString = sb.toString();
			out.info(" Lsi-Performance :: RESULT = " +respString);
			return respString;
		}
		catch(Exception e){
			out.warning(e.getMessage());
			out.throwing("SmCliUtil",e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * Builds SMcli, then command1 split on single spaces, then -c and command2 as one argument.
	 * For example, prefix -n X and command C give [SMcli, -n, X, -c, C]. A prefix value that
	 * itself contains spaces, such as an array name, becomes several arguments.
	 */
	public static String[] buildArgumentArrays(String command1, String command2) throws Exception
	{
				out.info("[ SmCliUtil - buildArgumentArrays ] Command 1. Command Prefix = "+command1 );				
				out.info("[ SmCliUtil - buildArgumentArrays ] Command 2 = " + command2);
				
				List <String> argList = new ArrayList<String>();
				argList.add("SMcli");
				
				String[] tempArr = command1.split(" ");
				for(String temp:tempArr){
					argList.add(temp);
				}
				
				argList.add("-c");
				
				argList.add(command2);
				out.info("[ SmCliUtil - buildArgumentArrays ] Argument List = " + argList.toString());				
				
				String [] argArr = new String[argList.size()];
				argList.toArray(argArr);
				
				return argArr; 
	} //End of buildArgumentArrays
}
