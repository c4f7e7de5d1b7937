/*
 * Collects inventory and capacity data from a storage array through its command-line client, with
 * one round trip per query. generateDynamicCommand writes a Windows batch file that runs the
 * client with the device's address and credentials and appends output to a per-device text file.
 * getResponse runs that batch, deletes it, waits, and then reads the text file back with `cmd /c
 * type`. Each public collector then cuts the text into record blocks with removeExtraString, turns
 * each block into a key/value map with the parser, and adds derived keys; getRaidCapacity sums the
 * pool maps. All instances share the static script directory, and removeCommandFile clears one
 * device's files from it.
 */
package com.me.opstor.datacollector;

import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.engine.cli.parser.CLIParser;
import com.me.opstor.engine.cli.parser.CLIParserImpl;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.LocalCLIHelperImpl;
import com.me.opstor.utils.SMICommonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class EMCVNXeHelperImpl implements EMCVNXeHelper {
	
	
	/**
	 * One logger shared by all instances; collectors log each parsed map and their final list at
	 * info level.
	 */
	private static SANLogger out = new SANLogger(EMCVNXeHelperImpl.class.getName());

	/**
	 * Turns each record block into a key/value map split on "="; every collector calls it with the
	 * same arguments.
	 */
	private CLIParser cliParser=new CLIParserImpl();

	/**
	 * Source of the ipAddress, username and password that generateDynamicCommand reads, so it must
	 * be non-null before any collector is called.
	 */
	private Properties deviceProps=null;
	
	/**
	 * Runs both the batch file and the `type` read command; getResponse uses only the returned
	 * map, never exit codes.
	 */
	private CLIHelper cliHelper=new LocalCLIHelperImpl(10000);
	
	/**
	 * Replaces each "./" in the root directory with the relative script path, so the result
	 * depends on rootDir containing "./".
	 */
	private static String cmd_Path=PureUtils.rootDir.replace("./","conf"+File.separator+"scripts"+File.separator+"emc"+File.separator+"vnxe");
	
	static{
		// Makes every separator match the platform, so later joins with File.separator produce a
		// uniform path.
		cmd_Path=cmd_Path.replace("/", File.separator);
		File file=new File(cmd_Path);
		if(!file.exists()){
			out.info("EMCVNXeHelperImpl Creating the script directory");
			// mkdir creates only the last directory level, and its boolean result is ignored.
			file.mkdir();
		}else{
			out.info("EMCVNXeHelperImpl Script Directory already created");
		}
	}

	/**
	 * Stores the caller's Properties without copying, so later changes by the caller show up in
	 * the next generated batch file.
	 */
	public EMCVNXeHelperImpl(Properties deviceProps){
		out.info("EMCVNXeHelperImpl.EMCVNXeHelperImpl] Device IP Address :"+(deviceProps != null ? deviceProps.getProperty("ipAddress") : null));
		this.deviceProps=deviceProps;
	}


	/**
	 * Returns the two-element list from generateDynamicCommand, or null if writing the batch file
	 * threw; getResponse turns null into an empty response.
	 */
	private List<String> getCommand(String command){
		List<String> cmdList = null;
		try {
			cmdList = generateDynamicCommand(command);
		} catch (IOException e) {
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getCommand] Command Name :"+cmdList);
		return cmdList;
	}



	/**
	 * Passes null for both endLine and separator, so removeExtraString trims nothing and the whole
	 * response becomes one record and one map.
	 */
	public List<Map<String,String>> getRaidInformation(){
		List<String> generalInfoCommand= getCommand("/sys/general show");
		String generalInfo=getResponse(generalInfoCommand);
		List<Map<String,String>> raidMapList=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(generalInfo,"System name",null,null);
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.modelGeneralInfo] Response Map :"+responseMap);
				String arrayName="";
				// Any key containing "systemname", in any case, supplies the name; if several
				// match, the last in iteration order wins.
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf("systemname")!=-1){
						arrayName=responseEntry.getValue().toLowerCase();
					}
				}
				// Stays "" when no key matched, and both arrayName and sourceName get the same
				// lowercased value.
				responseMap.put("arrayName", arrayName);
				responseMap.put("sourceName", arrayName);
				raidMapList.add(responseMap);
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getRaidInformation] Raid Information ::"+raidMapList);
		return raidMapList;
	}

	public List<Map<String, String>> getRaidControllerInformation(){
		out.info("EMCVNXeHelperImpl.getRaidControllerInformation] Into the raid controller information");
		List<String> raidControllerInfoCommand= getCommand("/env/sp show");
		String raidControllerInfo=getResponse(raidControllerInfoCommand);
		List<Map<String,String>> raidControllerMapList=new ArrayList<Map<String,String>>();
		try{
			// Splits the output into one block per controller, with a block starting at each line
			// that begins with a digit and contains "ID".
			String[] responseArr = removeExtraString(raidControllerInfo, "ID", null, "ID");
			for(String responseStr : responseArr){
				out.info("EMCVNXeHelperImpl.getRaidControllerInformation] String to parse ::"+responseStr);
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				String controllerName = null;
				String memorySizeInBytes="0";
				String readcachesizeInBytes="0";
				String writecachesizeInBytes="0";
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					// Any key containing "id" is checked first, so a key that also held a size
					// word would never reach the size branches.
					if(responseEntry.getKey().toLowerCase().indexOf("id")!=-1){
						controllerName = responseEntry.getValue();
					}else if(responseEntry.getKey().toLowerCase().indexOf("memorysize")!=-1){
						memorySizeInBytes = responseEntry.getValue();
						// Keeps only the leading numeric token, e.g. "4294967296 (4.0G)" becomes
						// "4294967296"; a non-numeric value becomes "0".
						memorySizeInBytes=getLongValueFromString(memorySizeInBytes);
					}else if(responseEntry.getKey().toLowerCase().indexOf("readcachesize")!=-1){
						readcachesizeInBytes=responseEntry.getValue();
						readcachesizeInBytes=getLongValueFromString(readcachesizeInBytes);
					}else if(responseEntry.getKey().toLowerCase().indexOf("writecachesize")!=-1){
						writecachesizeInBytes=responseEntry.getValue();
						writecachesizeInBytes=getLongValueFromString(writecachesizeInBytes);
					}
				}
				// Blocks without an id key are dropped, such as the header text that precedes the
				// first record marker.
				if(controllerName != null){
					responseMap.put("controllerName",controllerName);
					responseMap.put("sourceName", controllerName);
					responseMap.put("memorysizeInBytes",memorySizeInBytes);
					responseMap.put("readcachesizeInBytes",readcachesizeInBytes);
					responseMap.put("writecachesizeInBytes",writecachesizeInBytes);
					raidControllerMapList.add(responseMap);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getRaidControllerInformation] Raid  Controller Information ::"+raidControllerMapList);
		return raidControllerMapList;
	}

	public List<Map<String, String>> getControllerPortInfo(){
		List<String> portInfoCommand= getCommand("/net/port show");
		String protInfo=getResponse(portInfoCommand);
		List<Map<String,String>> raidPortMapList=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(protInfo, "ID",null,"ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getControllerPortInfo] Response Map :"+responseMap);
				String portName = null;
				String speed = null;
				String speedUnit=null;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					// The port id comes from a key containing ":id"; if no key matches, the block
					// is skipped below.
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						portName = responseEntry.getValue();
					}else if(responseEntry.getKey().equalsIgnoreCase("speed")){
						// "10 Gbps" splits into speed "10" and unit "Gbps"; any other token count
						// sets both to "Not Available", and both stay null if there is no speed
						// key.
						if(responseEntry.getValue().split(" ").length==2){
							speed = responseEntry.getValue().split(" ")[0];
							speedUnit= responseEntry.getValue().split(" ")[1];
						}else{
							speed = "Not Available";
							speedUnit= "Not Available";
						}
					} 
				}
				if(portName != null){
					responseMap.put("portName",portName);
					responseMap.put("sourceName",portName);
					responseMap.put("speed",speed);
					responseMap.put("speedUnit",speedUnit);
					// Looks up the exact lowercase key "healthstate" and stores null when the
					// parsed map lacks it.
					responseMap.put("healthstate",responseMap.get("healthstate"));
					raidPortMapList.add(responseMap);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getControllerPortInfo] Raid Controller port Information ::"+raidPortMapList);
		return raidPortMapList;
	}

	public List<Map<String, String>> getStoragePoolInfo(){
		out.info("EMCVNXeHelperImpl.getStoragePoolInfo] Collecting Storage pool information ");
		List<String> storagePoolInfoCmd= getCommand("/stor/config/pool show");
		String storagePoolInfo=getResponse(storagePoolInfoCmd);
		List<Map<String,String>> storagePoolMap=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(storagePoolInfo, "ID",null,"ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getStoragePoolInfo] Response Map :"+responseMap);
				String poolId = null;
				double totalSpaceInGB=0;
				double remainingSpaceInGB=0;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						poolId = responseEntry.getValue();
					}else if(responseEntry.getKey().equalsIgnoreCase("totalspace")){
						// Trims before parsing, because a leading space would make the first split
						// token empty and turn the value into "0".
						totalSpaceInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue().trim()),"1");
					}else if(responseEntry.getKey().equalsIgnoreCase("remainingspace")){
						remainingSpaceInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue().trim()),"1");
					}
				}
				if(poolId != null){
					responseMap.put("poolId",poolId);
					// Always written, as "0.0" when the key was missing, because getRaidCapacity
					// parses both values for every pool.
					responseMap.put("totalSpaceInGB", totalSpaceInGB+"");
					responseMap.put("remainingSpaceInGB", remainingSpaceInGB+"");
					responseMap.put("KEY_NAME",poolId);
					storagePoolMap.add(responseMap);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getStoragePoolInfo] Storage Pool Information ::"+storagePoolMap);
		return storagePoolMap;
	}

	public List<Map<String,String>> getISCSIStorageInfo(){
		out.info("EMCVNXeHelperImpl.getISCSIStorageInfo] Collecting Storage pool information ");
		List<String> storageISCSICmd= getCommand("/stor/prov/iscsi/res show");
		String storageISCSIInfo=getResponse(storageISCSICmd);
		List<Map<String,String>> storageISCSIMap=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(storageISCSIInfo, "ID", null, "ID");

			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getISCSIStorageInfo] Response Map :"+responseMap);
				String iscsiId = null;
				double totalCapacityInGB=0;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						iscsiId = responseEntry.getValue();
					}else if(responseEntry.getKey().equalsIgnoreCase("totalcapacity")){
						// Concatenating "" keeps the argument a String, the same type that
						// getLongValueFromString already returns.
						totalCapacityInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue()) +"","1");
					}
				}
				if(iscsiId != null){
					responseMap.put("iscsiId",iscsiId);
					responseMap.put("totalCapacityInGB", totalCapacityInGB+"");
					responseMap.put("KEY_NAME",iscsiId);
					storageISCSIMap.add(responseMap);
					out.info("EMCVNXeHelperImpl.getISCSIStorageInfo] Total Capacity In GB :"+totalCapacityInGB);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getISCSIStorageInfo] Storage ISCSI Information ::"+storageISCSIMap);
		return storageISCSIMap;
	}

	public List<Map<String, String>> getVirtualDiskInfo() {
		out.info("EMCVNXeHelperImpl.getVirtualDiskInfo] Collecting Virtual Disk information ");
		List<String> virtualDiskCommand= getCommand("/stor/prov/iscsi/vdisk show");
		String virtualDiskInfo=getResponse(virtualDiskCommand);
		List<Map<String,String>> storageVDiskMap=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(virtualDiskInfo, "ID", null, "ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getVirtualDiskInfo] Response Map :"+responseMap);
				String vDiskId = null;
				String sourceName = null;
				double totalCapacityInGB=0;
				double protectionSizeInGB=0;
				double protectionSizeUsedInGB=0;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						vDiskId = responseEntry.getValue();
					}else if(responseEntry.getKey().equalsIgnoreCase("Size")){
						totalCapacityInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue()),"1");
					}else if(responseEntry.getKey().equalsIgnoreCase("protectionsize")){
						protectionSizeInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue()),"1");
					}else if(responseEntry.getKey().equalsIgnoreCase("protectionsizeused")){
						protectionSizeUsedInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue()),"1");
					}else if(responseEntry.getKey().equalsIgnoreCase("name")){
						// The name key supplies sourceName, which stays null when the block has
						// none.
						sourceName=responseEntry.getValue();
					}
				}
				if(vDiskId != null){
					responseMap.put("vDiskId",vDiskId);
					responseMap.put("sourceName",sourceName);
					responseMap.put("KEY_NAME",vDiskId);
					responseMap.put("totalCapacityInGB", totalCapacityInGB+"");
					responseMap.put("protectionSizeInGB", protectionSizeInGB+"");
					responseMap.put("protectionSizeUsedInGB", protectionSizeUsedInGB+"");
					storageVDiskMap.add(responseMap);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getVirtualDiskInfo] Storage Virtual Disk Information ::"+storageVDiskMap);
		return storageVDiskMap;
	}

	public List<Map<String, String>> getDiskInfo() {
		out.info("EMCVNXeHelperImpl.getDiskInfo] Collecting Disk information ");
		List<String> diskCommand= getCommand("/env/disk show");
		String diskInfo=getResponse(diskCommand);
		List<Map<String,String>> storageDiskMap=new ArrayList<Map<String,String>>();
		try{
			// Same record split as the other collectors, with disk id blocks starting at numbered
			// lines that contain "ID".
			String[] responseArr = removeExtraString(diskInfo, "ID", null, "ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getDiskInfo] Response Map :"+responseMap);
				String diskId = null;
				double userCapacityInGB=0;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						diskId = responseEntry.getValue();
					}else if(responseEntry.getKey().equalsIgnoreCase("usercapacity")){
						userCapacityInGB=SMICommonUtil.convertBytesIntoGB(getLongValueFromString(responseEntry.getValue()),"1");
					}
				}
				if(diskId != null){
					responseMap.put("diskId",diskId);
					// Disks use their id as sourceName, unlike virtual disks, which use the name
					// key.
					responseMap.put("sourceName",diskId);
					responseMap.put("userCapacityInGB", userCapacityInGB+"");
					storageDiskMap.add(responseMap);
					out.info("EMCVNXeHelperImpl.getDiskInfo] User Capacity in GB:"+userCapacityInGB);
				}

			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getVirtualDiskInfo] Storage Disk Information ::"+storageDiskMap);
		return storageDiskMap;
	}

	public List<Map<String, String>> getNFSSharesInfo() {
		out.info("EMCVNXeHelperImpl.getNFSSharesInfo] Collecting NFS Shares information ");
		List<String> nfsCommand= getCommand("/stor/prov/sf/nfs show");
		String nfsSharesInfo=getResponse(nfsCommand);
		List<Map<String,String>> nfsSharesMap=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(nfsSharesInfo, "ID", null, "ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getNFSSharesInfo] Response Map :"+responseMap);
				String shareId = null;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						shareId = responseEntry.getValue();
					}
				}
				if(shareId != null){
					// The map is added before KEY_NAME is put, but the list holds the same object,
					// so the key is still visible to callers.
					responseMap.put("nfsShareId",shareId);
					nfsSharesMap.add(responseMap);
					responseMap.put("KEY_NAME",shareId);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getNFSSharesInfo] NFS Shares Information ::"+nfsSharesMap);
		return nfsSharesMap;
	}


	public List<Map<String, String>> getCifsSharesInfo() {
		out.info("EMCVNXeHelperImpl.getCifsSharesInfo] Collecting Cifs Shares information ");
		List<String> cifsCommand= getCommand("/stor/prov/sf/cifs show");
		String cifsSharesInfo=getResponse(cifsCommand);
		List<Map<String,String>> cifsSharesMap=new ArrayList<Map<String,String>>();
		try{
			String[] responseArr = removeExtraString(cifsSharesInfo, "ID", null, "ID");
			for(String responseStr : responseArr){
				Map<String,String> responseMap=cliParser.getPropMapFromString(responseStr,"=",null,null);
				out.info("EMCVNXeHelperImpl.getCifsSharesInfo] Response Map :"+responseMap);
				String shareId = null;
				for(Entry<String, String> responseEntry : responseMap.entrySet()){
					if(responseEntry.getKey().toLowerCase().indexOf(":id")!=-1){
						shareId = responseEntry.getValue();
					}
				}
				if(shareId != null){
					// Same ordering as the NFS collector: KEY_NAME added after the list insert
					// still lands in the listed map.
					responseMap.put("cifsShareId",shareId);
					cifsSharesMap.add(responseMap);
					responseMap.put("KEY_NAME",shareId);
				}
			}
		}catch(Exception e){
			out.throwing(e);
		}
		out.info("EMCVNXeHelperImpl.getVirtualgetCifsSharesInfo] NFS Shares Information ::"+cifsSharesMap);
		return cifsSharesMap;
	}
	/**
	 * Expects maps from getStoragePoolInfo, each holding totalSpaceInGB and remainingSpaceInGB; a
	 * map missing either key makes Double.valueOf throw, and nothing here catches it.
	 */
	public Map<String,String> getRaidCapacity(List<Map<String,String>> storagePoolList){
		out.info("EMCVNXeHelperImpl.getRaidCapacity] Calulcating the raid capacity information");
		double systemCapacity=0;
		double freeCapacity =0;
		Map<String,String> raidCapacityInfo=new HashMap<String, String>();
		if(storagePoolList !=null && storagePoolList.size()>0){
			for(Map<String,String> storagePoolMap : storagePoolList){
				// Example: pools of 1000/400 and 500/100 GB (total/free) give system 1500 GB, free
				// 500 GB and used 1000 GB before conversion to TB.
				systemCapacity=systemCapacity +Double.valueOf(storagePoolMap.get("totalSpaceInGB"));
				freeCapacity=freeCapacity+Double.valueOf(storagePoolMap.get("remainingSpaceInGB"));
			}
		}else{
			out.info("EMCVNXeHelperImpl.getRaidCapacity] Storage Pool List is null");
		}
		// With an empty or null list, all three figures come from converting 0 GB.
		double systemCapacityInTB=SMICommonUtil.convertCapacityInGBToTB(systemCapacity);
		double freeCapacityInTB=SMICommonUtil.convertCapacityInGBToTB(freeCapacity);
		double usedCapacityInTB=SMICommonUtil.convertCapacityInGBToTB((systemCapacity-freeCapacity));
		raidCapacityInfo.put("systemCapacity",systemCapacityInTB +"");
		// Configured capacity is reported as equal to system capacity.
		raidCapacityInfo.put("configCapacity",systemCapacityInTB +"");
		raidCapacityInfo.put("usedCapacity",usedCapacityInTB+"");
		raidCapacityInfo.put("freeCapacity",freeCapacityInTB+"");
		out.info("EMCVNXeHelperImpl.getRaidCapacity] Capacity Information ::"+raidCapacityInfo);
		return raidCapacityInfo;
	}

	/**
	 * Returns record blocks; startLine trimming only happens when endLine is non-null, and a null
	 * separator returns the (possibly trimmed) response as one element.
	 */
	private String[] removeExtraString(String response,String startLine,String endLine,String seperator){
		if(response != null && endLine !=null && response.indexOf(startLine) !=-1 && response.indexOf(endLine) !=-1){
			response=response.substring(response.indexOf(startLine), response.indexOf(endLine));
		}
		else if(response != null && endLine !=null && response.indexOf(startLine) !=-1){
			response=response.substring(response.indexOf(startLine));
		}
		String[] responseArr=null;
		if(seperator != null){
			// A null response throws here when a separator is given, and every caller's catch then
			// returns its empty list.
			responseArr=response.split("\n");
			String completeString="";
			// Lines starting with a digit and containing the separator begin a new record; mark them for splitting
			for(String respTemp : responseArr){
				// The match runs on the trimmed line, but replaceAll runs on the raw line from its
				// first digit, so leading spaces stay in front of the marker; e.g. "1:  ID = spa"
				// becomes "!!!ID1:  ID = spa".
				if(respTemp.trim().matches("[\\d].*") && respTemp.toLowerCase().indexOf(seperator.toLowerCase()) !=-1){
					respTemp=respTemp.replaceAll("[\\d].*", "!!!"+seperator +respTemp);
				}
				// Each kept line gets a leading newline, so the first element, the text before the
				// first marker, begins with "\n".
				completeString=completeString+"\n"+respTemp;
			}
			out.info("EMCVNXeHelperImpl.removeExtraString Complete String :"+completeString);
			// Splitting on the marker removes it, so each later element begins with its original
			// numbered line.
			responseArr= completeString.split("!!!"+seperator);
		}else{
			responseArr=new String[]{response};
		}
		return responseArr;
	}


	// Runs the command batch file and deletes it (it holds the password), waits, then reads its output file
	private String getResponse(List<String> commands){
		out.info("EMCVNXeModeller.getResponse] Command to Execute :"+commands);
		String response="";
		// Needs both the batch path and the read command; otherwise it returns "" without running
		// anything.
		if(commands == null || commands.size() < 2){
			return response;
		}
		List<String> commandList=new ArrayList<String>();
		// Only the batch path is run here, and its direct output is discarded; results come from
		// the redirected text file.
		commandList.add(commands.get(0));
		try{
			cliHelper.getResponse(commandList);
		}catch(Exception e){
			out.throwing(e);
		}
		// Deleted whether or not the run succeeded, because the file holds the password in plain
		// text.
		new File(commands.get(0)).delete();
		try {
			out.info("EMCVNXeHelperImpl.getResponse] About to sleep for five seconds to fetch the output for the command ");
			// Blocks the calling thread for 10000 ms on every query; an interrupt is only logged,
			// and the read still happens.
			Thread.sleep(10000);
			out.info("EMCVNXeHelperImpl.getResponse] Thread Woke up");
		} catch (InterruptedException e1) {
			out.throwing(e1);
		}
		commandList=new ArrayList<String>();
		commandList.add(commands.get(1));
		try{
			Map<String,String> commandResponse=cliHelper.getResponse(commandList);
			// The value is looked up by the exact command string; a missing entry leaves null,
			// which separator-based parsing then rejects.
			response=commandResponse.get(commands.get(1));
		}catch(Exception  e){
			out.throwing(e);
		}
		return response;
	}
	
	/**
	 * Returns the first space-separated token only if Long.valueOf accepts it, e.g. "4096 MB"
	 * gives "4096", while "1.5T", "" or null give "0".
	 */
	private String getLongValueFromString(String size){
		out.info("EMCVNXeHelperImpl.getLongValueFromString] Size ::"+size);
		String sizeInBytes="0";
		if(size != null){
			String[] sizeArr=size.split(" ");
			try{
				if(sizeArr != null && sizeArr.length>0){
					// Called only to validate the token; the result is discarded and the original
					// text is returned.
					Long.valueOf(sizeArr[0].trim());
					sizeInBytes= sizeArr[0].trim();
				}
			}catch(NumberFormatException e){
				out.warning("EMCVNXeHelperImpl.getLongValueFromString] Number Format Exception for String ::"+sizeArr[0]);
			}catch(NullPointerException e){
				out.warning("EMCVNXeHelperImpl.getLongValueFromString] NullPointerException for String ::"+sizeArr[0]);
			}
		}
		out.info("EMCVNXeHelperImpl.getLongValueFromString] sizeInBytes ::"+sizeInBytes);
		return sizeInBytes;
	}
	
	private List<String> generateDynamicCommand(String commandStr) throws IOException{
		out.info("EMCVNXeHelperImpl.generateDynamicCommand] Command String :"+commandStr);
		List<String> commandsList=new ArrayList<String>();
		String fileName=commandStr.replace("/", "").replace(" ","");
		String ipAddress=deviceProps.getProperty("ipAddress");
		String filePrefix=toFileNamePart(ipAddress);
		String resultFileName=cmd_Path+File.separator+filePrefix+"_"+fileName+".txt";
		String resultFileCommand="cmd /c type "+cmd_Path+File.separator+filePrefix+"_"+fileName+".txt";
		String commandFileName=cmd_Path+File.separator+filePrefix+"_"+fileName+".bat";
		out.info("EMCVNXeHelperImpl.generateDynamicCommand] Windows File :"+commandFileName);
		String osName=System.getProperty("os.name");
		// Uses ">>" to append, which is why the old result file is deleted first, so each read
		// sees only this run's output.
		String completeCommand="uemcli -d "+quoteBatchArgument(ipAddress)+" -u "+quoteBatchArgument(deviceProps.getProperty("username"))+" -p "+quoteBatchArgument(deviceProps.getProperty("password"))+" "+commandStr+" >> "+quoteBatchArgument(resultFileName);
		File file=null;
		// Only a Windows os.name creates the File; the read command also relies on `cmd /c type`.
		if(osName.toLowerCase().indexOf("window")!=-1){
			file=new File(commandFileName);
		}
		file.delete();
		file.createNewFile();
		// The result file is removed here and recreated only when the batch runs.
		File resultFile=new File(resultFileName);
		resultFile.delete();
		FileWriter fw = new FileWriter(file.getAbsoluteFile());
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(completeCommand);
		bw.close();
		// Order is fixed: index 0 is the batch to run and index 1 is the read command, and
		// getResponse relies on both positions.
		commandsList.add(commandFileName);
		commandsList.add(resultFileCommand);
	
		return commandsList;
	}

	/**
	 * Strips CR/LF so a value cannot add batch lines, doubles % and ", then wraps the result in
	 * quotes; e.g. pa%ss"1 becomes "pa%%ss""1", and null becomes "null".
	 */
	private static String quoteBatchArgument(String value){
		String text=String.valueOf(value).replace("\r", "").replace("\n", "");
		text=text.replace("%", "%%").replace("\"", "\"\"");
		return "\""+text+"\"";
	}

	private static String toFileNamePart(String value){
		// Replaces anything except letters, digits, dots and hyphens with "-", e.g. "fe80::1"
		// becomes "fe80--1".
		return String.valueOf(value).replaceAll("[^A-Za-z0-9.\\-]", "-");
	}
	
	/**
	 * Deletes every file in the script directory whose name before the first "_" contains
	 * ipAddress; a blank or null address deletes nothing.
	 */
	public void removeCommandFile(String ipAddress){
		out.info("EMCVNXeHelperImpl.removeCommandFile] Deleting the files generated for the device :"+ipAddress);
		File cmdDirectory=new File(cmd_Path);
		if(ipAddress !=null && ipAddress.trim().length()>0 && cmdDirectory.isDirectory()){
			File[] fileList=cmdDirectory.listFiles();
			for(File file : fileList){
				String fileName=file.getName();
				out.info("EMCVNXeHelperImpl.removeCommandFile] Searching for the file :"+fileName);
				if(fileName !=null && fileName.trim().length()>0){
					if(fileName.split("_")[0].indexOf(ipAddress)!=-1){
						if(file.delete()){
							out.info("EMCVNXeHelperImpl.removeCommandFile] File Deleted :"+file.getName());
						}
					}
				}
			}
		}
	}
}
