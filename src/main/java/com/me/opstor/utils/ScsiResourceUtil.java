/*
 * Collects SCSI device and adapter details for one managed host and adds them as rows to a
 * caller-supplied DataObject. populateHostSCSIInfo must run first, because it fills the fields
 * that every later method reads: host properties, data object, device id and host OS name. It
 * branches first on the local JVM's OS and then on the host OS. Linux hosts are read over telnet
 * by running two shell commands and parsing their text. On a Windows collector, Windows hosts are
 * read through devcon.exe output, and both routes fill the HostScsiDeviceInfo and
 * HostScsiAdapterInfo tables.
 */
package com.me.opstor.utils;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class ScsiResourceUtil {

   
  SANLogger out = new SANLogger(ScsiResourceUtil.class.getName());

  /**
   * Receives every row built by the update methods; it stays null until populateHostSCSIInfo sets
   * it.
   */
  DataObject dataObject = null;

  /**
   * Stays -1 until populateHostSCSIInfo runs; it is written into DEVICE_ID of each row.
   */
  long deviceId = -1;

  TelnetProtocolOptionsImpl telnetOpts = null;

  String hostOsName = null, moName = null, ipAddress = null;
  Properties moProps = null;

  public void populateHostSCSIInfo(Properties moProperties,
      DataObject dataObj, long devId, String osName) throws Exception {
    moProps = moProperties;
    moName = moProps.getProperty("name");
    ipAddress = moProps.getProperty("ipAddress");
    out.fine("ScsiResourceUtil : populateHostSCSIInfo : MO " + moName + "OS : " + osName);
    dataObject = dataObj;
    deviceId = devId;
    hostOsName = osName;
    // Tests the collector's own os.name, not the host's, so the local platform picks the handler;
    // if it is neither Linux nor Windows, nothing is collected.
    if (System.getProperty("os.name").indexOf("Linux") != -1) {
      processLocalLinux();
    } else if (System.getProperty("os.name").indexOf("Windows") != -1) {
      processLocalWindows();
    }

  }

  void processLocalLinux() {
    out.fine("ScsiResourceUtil : processLocalLinux : MO " + moName + "OS : " + hostOsName);
    // On a Linux collector only hosts whose OS name contains "Linux" produce rows.
    if (hostOsName.indexOf("Linux") != -1) {
      processRemoteLinux();
    } else if (hostOsName.indexOf("WIN") != -1) {

    }

  }

  void processRemoteLinux() {
    out.fine("ScsiResourceUtil : processRemoteLinux : MO " + moName + "OS : " + hostOsName);
    // open the session to host
    Properties discoveryProps = new Properties(); 
    try{
     // If this call fails, the warning is logged and the empty Properties created just above is
     // used instead.
     discoveryProps = SANSeedAPI.getDiscoveryProperty("4");
    }catch(Exception e){
      out.warning("Exception while getting discovery props for Host in processRemoteLinux ");
      out.throwing(e);
    }
    String prompt = discoveryProps.getProperty("prompt");
    String[] arr = SANSeedAPI.getAsArray(prompt);
    
    
    boolean connected = false;
    CLIMessage msg = new CLIMessage("");
    CLISession sess = null;
    TelnetProtocolOptionsImpl telnetOpts = null;
    
      // Each configured prompt is tried in turn, and the first session that opens ends the loop.
      // Because msg is shared, it keeps that prompt for the commands sent later.
      for (int i = 0; i < arr.length; i++) {
        try {
        telnetOpts = new TelnetProtocolOptionsImpl();
        telnetOpts.setRemotePort(23);
        telnetOpts.setRemoteHost(ipAddress);
        telnetOpts.setPrompt(arr[i]);
        
       
          msg.setCLIPrompt(arr[i]);
          telnetOpts.setLoginPrompt(discoveryProps.getProperty("loginprompt"));
          telnetOpts.setPasswdPrompt(discoveryProps.getProperty("passwdprompt"));
          // parseInt throws NumberFormatException when clitimeout is absent or not numeric; the
          // catch below treats that as a failed attempt and moves to the next prompt.
          telnetOpts.setLoginTimeout(Integer
              .parseInt(discoveryProps.getProperty("clitimeout")));
          telnetOpts.setLoginName(discoveryProps.getProperty("username"));
          telnetOpts.setPassword(discoveryProps.getProperty("passwd"));
          sess = new CLISession(telnetOpts);
          
          sess.open();
          connected = true;
          break;
        } catch (Exception exp) {
          out.throwing("ScsiResourceUtil", "populateHostResourceDetails",
              exp);
          // try next prompt
        }
      }
    // When no prompt opened a session, no rows are added and only log entries remain.
    if(connected){
        try {
          // collect the scsi info
          msg.setData("cat /proc/scsi/scsi");
          // The device output is parsed before msg is given the adapter command, since the same
          // message object carries both commands.
          CLIMessage response = sess.syncSend(msg);
          String rsp = response.getData();
          updateLinuxScsiDeviceInfo(rsp);
          msg.setData("cat /proc/pci |grep SCSI");
          response = sess.syncSend(msg);
          rsp = response.getData();
          updateLinuxScsiAdapterInfo(rsp);
          // The session is closed only after both commands and both parses succeed.
          sess.close();
         

        } catch (Exception e) {
          out.warning("Exception while modelling SCSI Info " + moName);
          out.throwing("ScsiResourceUtil", "processRemoteLinux", e);
        }
    }

  

  }

  public void updateLinuxScsiDeviceInfo(String responseString)
      throws DataAccessException {
    out.fine("ScsiResourceUtil : updateLinuxScsiDeviceInfo : MO " + moName + "OS : " + hostOsName);

    String[] tableColumn = { "SCSI_ADAPTER", "SCSI_CHANNEL_NO",
        "SCSI_ID", "LUN_NO", "VENDOR", "MODEL", "REVISION",
        "TYPE", "ANSI_SCSI_REVISION" };
    // Labels follow the same order as tableColumn and as they appear in each record; value h is
    // the text from label h up to label h+1. Because indexOf finds the first match, the labels
    // must occur in this order, or substring throws.
    String[] patterns = { "Host:", "Channel:", "Id:", "Lun:", "Vendor:",
        "Model:", "Rev:", "Type:", "ANSI SCSI revision:" };
    String lineSplitPattern = "Host:";

    // No "Host" anywhere means there are no device records to parse.
    if (responseString.indexOf("Host") == -1)
      return;
    out.info("SCSI devices available for MO : " + moName );
    // Split by Host to separate each device
    String[] s = responseString.split(lineSplitPattern);
    for (int j = 0; j < s.length; j++) {
      // Splitting removes the delimiter, so it is put back to let pattern 0 match.
      String scsiRow = "Host:" + s[j];
      int[] idx = new int[patterns.length];
      String[] values = new String[patterns.length];
      boolean validRow = true;
      // A record missing any label is skipped entirely.
      for (int h = 0; h < patterns.length; h++) {
        idx[h] = scsiRow.indexOf(patterns[h]);
        if (idx[h] == -1) {
          validRow = false;
          break;
        }
      }

      if (validRow) {
        for (int h = 0; h < patterns.length; h++) {
          // The last label has no following label, so its value runs to the end of its line.
          // Example: "Type: Direct-Access ANSI SCSI revision: 05\n" yields "05".
          if (h == (patterns.length - 1)) {
            values[h] = scsiRow.substring(idx[h]);
            int x = values[h].indexOf("\n");
            if (x != -1) {
              values[h] = values[h].substring(0, x);
            }
          } else {
            values[h] = scsiRow.substring(idx[h], idx[h + 1]);
          }
          if (values[h] == null) {
            break;
          }
          // Strips the label itself and surrounding whitespace, e.g. "Host: scsi0 " becomes
          // "scsi0".
          values[h] = values[h].substring(patterns[h].length()).trim();
        }
        // add rows
        Row hostScsiDeviceRow = new Row("HostScsiDeviceInfo");
        hostScsiDeviceRow.set("DEVICE_ID", deviceId);
        for (int colIdx = 0; colIdx < tableColumn.length; colIdx++) {
          hostScsiDeviceRow.set(tableColumn[colIdx], values[colIdx]);
        }
        
        // j is the piece index, so it follows the order of the output.
        hostScsiDeviceRow.set("SCSI_DEVICE_ID",new Integer(j));

        dataObject.addRow(hostScsiDeviceRow);

      }
    }
    out.fine("ScsiResourceUtil : updateLinuxScsiDeviceInfo Completed: MO " + moName + "OS : " + hostOsName);
  }

  public void updateLinuxScsiAdapterInfo(String responseString)
      throws DataAccessException {
    out.fine("ScsiResourceUtil : updateLinuxScsiAdapterInfo : MO " + moName + "OS : " + hostOsName);
    String lineSplitPattern = "SCSI storage controller:";
    // Text before the first marker is dropped, so after the split piece 0 is empty and adapter ids
    // start at 1.
    int start = responseString.indexOf("SCSI storage controller:");
    if (start == -1)
      return;
    responseString = responseString.substring(start);
    out.info("SCSI adapters available for MO : " + moName );
    // Split by SCSI storage controller to separate each adapter
    String[] s = responseString.split(lineSplitPattern);
    for (int j = 0; j < s.length; j++) {
      String scsiRow = s[j];
      // s1[0] is the text before the first digit of the entry, which bounds where the vendor can
      // end.
      String[] s1 = scsiRow.split("[0-9]", 2);
      if (s1.length > 0) {
        // Entries containing "(#" are skipped.
        int multipleScsiDeviceAdapter = scsiRow.indexOf("(#");
        if (multipleScsiDeviceAdapter == -1) {

          // The vendor ends at the last space before the first digit. Example " Adaptec AIC-7892A
          // U160/m (rev 2).": s1[0] is " Adaptec AIC-", the space is at 8, giving vendor "
          // Adaptec" and model " AIC-7892A U160/m ". Neither value is trimmed.
          int vendorEnd = s1[0].lastIndexOf(" ", s1[0].length());
          if (vendorEnd != -1) {
            String vendor = scsiRow.substring(0, vendorEnd);

            int modelEnd = scsiRow.indexOf("(rev");
            // Entries without "(rev" add no row.
            if (modelEnd != -1) {
              String model = scsiRow.substring(vendorEnd, modelEnd);

              // add rows
              Row hostScsiAdapterRow = new Row("HostScsiAdapterInfo");
              hostScsiAdapterRow.set("DEVICE_ID", deviceId);
              hostScsiAdapterRow.set("VENDOR", vendor);
              hostScsiAdapterRow.set("MODEL", model);
              hostScsiAdapterRow.set("SCSI_ADAPTER_ID",new Integer(j));
              dataObject.addRow(hostScsiAdapterRow);

            }
          }
        }
      }
    }
    out.fine("ScsiResourceUtil : updateLinuxScsiAdapterInfo Completed: MO " + moName + "OS : " + hostOsName);
  }

 
  // get windows scsi
  void processLocalWindows() {
    out.fine("ScsiResourceUtil : processLocalWindows : MO " + moName + "OS : " + hostOsName);
    // Linux hosts still take the telnet route; Windows hosts are queried through devcon with the
    // host's ipAddress.
    if (hostOsName.indexOf("Linux") != -1) {
      processRemoteLinux();
    } else if (hostOsName.indexOf("Windows") != -1) {
      // querying windows needs devcon.exe installed and in the PATH
      try {
        // These headings go to standard output, not to the logger.
        System.out.println("SCSI Dev List : \n");
        updateWindowsScsiDevices();
        System.out.println("SCSI CTRLRS List: \n");
        updateWindowsScsiAdapters();

      } catch (Exception e) {
        out.warning("Exception while modelling SCSI Info : " + moName + " : Check if devcon.exe is installed & included in PATH" );
        out.throwing("ScsiResourceUtil", "processLocalWindows", e);
      }
      out.fine("ScsiResourceUtil : processLocalWindows Completed : MO " + moName + "OS : " + hostOsName);
    }
  }

  public void updateWindowsScsiDevices() throws IOException,
      DataAccessException {
    out.fine("ScsiResourceUtil : updateWindowsScsiDevices : MO " + moName + "OS : " + hostOsName);
    String scsiDevListCmd = "devcon.exe -m:\\\\" + ipAddress +" find scsi\\*";
    String[] responses = listWindowsDevices(scsiDevListCmd);
    for (int i = 0; i < responses.length; i++) {
      String response = responses[i];
      // The search starts at 1, skipping the space left after the colon. Example " SEAGATE ST336
      // SCSI Disk Device": modelIdx 8, devTypeIdx 15, giving VENDOR " SEAGATE", MODEL "ST336 " and
      // TYPE "SCSI Disk Device".
      int modelIdx = response.indexOf(" ", 1);
      int devTypeIdx = response.indexOf("SCSI");

      // Lines lacking a later space or the text "SCSI" are skipped.
      if (modelIdx != -1 && devTypeIdx != -1) {
        Row hostScsiDeviceRow = new Row("HostScsiDeviceInfo");
        hostScsiDeviceRow.set("DEVICE_ID", deviceId);
        hostScsiDeviceRow.set("VENDOR",response.substring(0, modelIdx));
        hostScsiDeviceRow.set("MODEL", response.substring(modelIdx + 1,devTypeIdx));
        hostScsiDeviceRow.set("TYPE", response.substring(devTypeIdx,response.length()));
        // i counts every returned line, including skipped ones, so ids can have gaps.
        hostScsiDeviceRow.set("SCSI_DEVICE_ID",new Integer(i));
        dataObject.addRow(hostScsiDeviceRow);
      }
    }
    out.fine("ScsiResourceUtil : updateWindowsScsiDevices Completed: MO " + moName + "OS : " + hostOsName);
  }

  public void updateWindowsScsiAdapters() throws IOException,
      DataAccessException {
    out.fine("ScsiResourceUtil : updateWindowsScsiAdapters : MO " + moName + "OS : " + hostOsName);
    String scsiCtrlListCmd = "devcon.exe -m:\\\\"+ipAddress+" findall =\"SCSIAdapter\"";
    String[] responses = listWindowsDevices(scsiCtrlListCmd);
    for (int i = 0; i < responses.length; i++) {
      String response = responses[i];
      int modelIdx = response.indexOf(" ", 1);
      // The same layout as the device list applies, but TYPE starts at the first "PCI" instead of
      // "SCSI".
      int devTypeIdx = response.indexOf("PCI");

      if (modelIdx != -1 && devTypeIdx != -1) {
        Row hostScsiAdapterRow = new Row("HostScsiAdapterInfo");
        hostScsiAdapterRow.set("DEVICE_ID", deviceId);
        hostScsiAdapterRow.set("VENDOR", response.substring(0, modelIdx));
        hostScsiAdapterRow.set("MODEL", response.substring(modelIdx + 1,devTypeIdx));
        hostScsiAdapterRow.set("TYPE", response.substring(devTypeIdx, response.length()));
        hostScsiAdapterRow.set("SCSI_ADAPTER_ID",new Integer(i));
        dataObject.addRow(hostScsiAdapterRow);
      }
    }
    out.fine("ScsiResourceUtil : updateWindowsScsiAdapters Completed : MO " + moName + "OS : " + hostOsName);
  }

  public String[] listWindowsDevices(String command) throws IOException {
    out.fine("ScsiResourceUtil : listWindowsDevices : MO " + moName + "OS : " + hostOsName);
    String[] responses = null;
    Process p = null;
    InputStream is = null;
    InputStreamReader isr = null;
    BufferedReader br = null;
    String line;
    ArrayList respList = new ArrayList();

    // Runtime.exec with one string splits it on whitespace and does no shell quoting, so the quote
    // marks in the adapter command reach devcon as literal characters.
    p = Runtime.getRuntime().exec(command);
    is = p.getInputStream();
    isr = new InputStreamReader(is);
    br = new BufferedReader(isr);

    // Only standard output is read, until the process closes it; the exit status is not checked.
    while ((line = br.readLine()) != null) {
      int devIdx = line.indexOf(":");
      // Text after the first colon of each line is kept; lines without a colon are dropped.
      if (devIdx != -1) {
        respList.add(line.substring(devIdx + 1, line.length()));
      }
    }

    // Copies the list into an array; empty output gives a zero-length array, so the callers add no
    // rows.
    responses = new String[respList.size()];
    for (int i = 0; i < responses.length; i++) {
      responses[i] = (String) respList.get(i);
    }

    return responses;

  }
}
