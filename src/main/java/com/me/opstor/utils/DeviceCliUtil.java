/*
 * Stores and checks per-device command-line login settings in the DeviceCli table, and rebuilds a
 * device's zone tables. Discovery settings are added as a new row on the caller's DataObject.
 * checkLogin tries each candidate prompt against the device address taken from the topology, and
 * on the first success writes the settings back with an update query that is also forwarded
 * through MonitorNotifier. If adding a row fails on the PASSWD_PROMPT column, the column is added
 * over JDBC and the add is retried. updateZoneTables clears four zone tables for the device before
 * ZoneUtil refills them.
 */
package com.me.opstor.utils;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class DeviceCliUtil {
  static SANLogger out = new SANLogger(DeviceCliUtil.class.getName());
  
  /**
   * These match the literals 1 and 0 that checkLogin returns.
   */
  public static final int LOGIN_SUCCESS = 1;
  
  public static final int LOGIN_FAILURE = 0;
  
  /**
   * Reads the keys passwdprompt and passwd, which differ from the passwordprompt and password keys
   * that checkLogin and updateDeviceCliTable read. Exceptions are logged, not thrown.
   */
  public static void updateCliParams(DataObject switchSanObject, Long deviceId, Properties discoveryProps) {
    try {
      String prompt = discoveryProps.getProperty("prompt");
      String loginprompt = discoveryProps.getProperty("loginprompt");
      String passwordprompt = discoveryProps.getProperty("passwdprompt");
      String username = discoveryProps.getProperty("username");
      String password = discoveryProps.getProperty("passwd");
      addDeviceCliTableRow(switchSanObject, deviceId, loginprompt, passwordprompt,username, password, prompt);
    } catch (Exception e) {
      out.throwing("DeviceCliUtil", "updateCliParams", e);
    } 
  }
  
  /**
   * Tries each comma-separated prompt in order: "#,>" opens a session with "#" and tries ">" only
   * if that throws. The first prompt that opens is written into props, saved through
   * updateDeviceCliTable, and 1 is returned. 0 means every prompt failed. props must hold a prompt
   * and the topology must know moName, or a NullPointerException escapes.
   */
  public static int checkLogin(Properties props, Long deviceId, String moName) throws Exception {
    TelnetProtocolOptionsImpl telnetOpts = new TelnetProtocolOptionsImpl();
    telnetOpts.setLoginPrompt(props.getProperty("loginprompt"));
    telnetOpts.setPasswdPrompt(props.getProperty("passwordprompt"));
    telnetOpts.setLoginName(props.getProperty("username"));
    telnetOpts.setPassword(props.getProperty("password"));
    Properties moProps = getMOProps(moName);
    // The host address comes from the managed object's ipAddress property, not from props.
    telnetOpts.setRemoteHost((String)moProps.get("ipAddress"));
    String prompt = props.getProperty("prompt");
    String[] promArr = prompt.split(",");
    CLIMessage msg = new CLIMessage("");
    CLISession sess = null;
    CLIMessage response = null;
    int promIdx = 0;
    while (promIdx < promArr.length) {
      telnetOpts.setPrompt(promArr[promIdx]);
      msg.setCLIPrompt(promArr[promIdx]);
      // A new session is built for each prompt because the prompt is fixed in the options the
      // session is created from.
      sess = new CLISession(telnetOpts);
      try {
        sess.open();
        out.fine("Opened  CLI Session with  Prompt " + promArr[promIdx]);
        // The session is closed at once, because opening it is the whole login test.
        sess.close();
        props.setProperty("prompt", promArr[promIdx]);
        updateDeviceCliTable(deviceId, props);
        return 1;
      } catch (Exception exp) {
        out.throwing("DeviceCliUtil", "checkLogin : Prompt " + promArr[promIdx], exp);
        promIdx++;
      } 
    } 
    return 0;
  }
  
  /**
   * Returns the managed object's properties, or null if the topology lookup or the object access
   * throws.
   */
  public static Properties getMOProps(String moName) {
    Properties prop = null;
    TopoAPI topoApi = null;
    try {
      if (topoApi == null)
        topoApi = (TopoAPI)NmsUtil.getAPI("TopoAPI"); 
      ManagedObject mobj = topoApi.getByName(moName);
      prop = mobj.getProperties();
    } catch (Exception e) {
      out.warning("Exception while trying to obtain MO Props from topo:" + moName);
      out.throwing("DeviceCliUtil", "getMOProps", e);
    } 
    return prop;
  }
  
  /**
   * Only appends a DeviceCli row with port 23 to the caller's DataObject. Nothing is written to
   * the database here.
   */
  public static void addDeviceCliTableRow(DataObject switchSanObject, long deviceId, String loginprompt, String passwordprompt,
      String username, String password, String prompt) {
    try {
      Row cliRow = new Row("DeviceCli");
      cliRow.set("DEVICE_ID", Long.valueOf(deviceId));
      cliRow.set("CLI_PORT", new Integer(23));
      cliRow.set("USER_NAME", username);
      cliRow.set("PASSWORD", password);
      cliRow.set("LOGIN_PROMPT",loginprompt);
      cliRow.set("PASSWD_PROMPT",passwordprompt);
      cliRow.set("CLI_PROMPT",prompt);
      switchSanObject.addRow(cliRow);      	  
    } catch (DataAccessException e) {
     out.throwing("DeviceCliUtil", "addDeviceCliTableRow", e);
     // Only an error whose cause text mentions PASSWD_PROMPT leads to adding that column and
     // retrying. Any other error is only logged.
     if(e.getCause().toString().indexOf("PASSWD_PROMPT")!=-1)
     {
       addColumnInTable( switchSanObject, deviceId, loginprompt, passwordprompt,
                        username, password, prompt);
     }
    } 
  }
  
  /**
   * Overwrites the existing DeviceCli row for deviceId with the values in props, then sends the
   * same query through MonitorNotifier. Failures are only logged, so checkLogin still returns 1
   * when this update fails.
   */
  public static void updateDeviceCliTable(Long deviceId, Properties props) {
    try {
      UpdateQuery upQ = (UpdateQuery)new UpdateQueryImpl("DeviceCli");
      upQ.setCriteria(new Criteria(new Column("DeviceCli", "DEVICE_ID"), deviceId, 0));
      upQ.setUpdateColumn("CLI_PORT", new Integer(23));
      upQ.setUpdateColumn("USER_NAME", props.getProperty("username"));
      upQ.setUpdateColumn("PASSWORD", props.getProperty("password"));
      upQ.setUpdateColumn("LOGIN_PROMPT", props.getProperty("loginprompt"));
      upQ.setUpdateColumn("CLI_PROMPT", props.getProperty("prompt"));
      upQ.setUpdateColumn("PASSWD_PROMPT", props.getProperty("passwordprompt"));
      DataAccess.update(upQ);
      MonitorNotifier.sendUpdateQuery(upQ, 318);
    } catch (Exception e) {
      out.throwing(e);
    } 
  }
  
  /**
   * Adds the PASSWD_PROMPT column over a raw connection, then calls addDeviceCliTableRow again.
   * The statement and the connection are closed separately in finally, so a failed close of one
   * does not skip the other.
   */
  private static void addColumnInTable(DataObject switchSanObject, long deviceId, String loginprompt, 
                                       String passwordprompt,
                                       String username, String password, String prompt)
  {
    Connection conn = null;
    Statement stmt = null;
    try
    {
      conn = RelationalAPI.getInstance().getConnection();
      stmt = conn.createStatement();
      stmt.execute("ALTER TABLE DeviceCli ADD PASSWD_PROMPT VARCHAR(50) NOT NULL");
      DeviceCliUtil.addDeviceCliTableRow(switchSanObject, deviceId, loginprompt, passwordprompt,
                                         username, password, prompt);	    	  
    }
    catch (Exception e){  out.throwing("DeviceCli", "addColumnInTable", e);}
    finally
    {
      if (stmt != null)
      {
        try { stmt.close();  }
        catch (Exception ee){ out.throwing("DeviceCli", "addColumnInTable", ee);}
      }
      if (conn != null)
      {
        try{  conn.close();}
        catch (Exception exp){  out.throwing("DeviceCli", "addColumnInTable", exp);}
      }
    }
  }
  
  /**
   * Deletes the device's rows from Zone, ZoneMember, ZoneConfig and AliasMember, then returns
   * whatever ZoneUtil.populateZoneInfo returns. Any exception gives 3.
   */
  public static int updateZoneTables(Long deviceId, Properties cliProps, String moName) {
    Connection conn = null;
    Statement stmt = null;
    try {
      conn = RelationalAPI.getInstance().getConnection();
      stmt = conn.createStatement();
      String[] tableName = { "Zone", "ZoneMember", "ZoneConfig", "AliasMember" };
      for (int i = 0; i < tableName.length; i++)
        stmt.execute("DELETE FROM " + tableName[i] + " WHERE DEVICE_ID=" + deviceId); 
      // The return value is computed before finally runs, so the connection stays open while the
      // zones are repopulated.
      return ZoneUtil.populateZoneInfo(cliProps, deviceId, moName);
    } catch (Exception e) {
      out.throwing("DeviceCli", "updateZoneTables", e);
      return 3;
    } finally {
      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception ee) {
          out.throwing("DeviceCli", "updateZoneTables", ee);
        }  
      if (conn != null)
        try {
          conn.close();
        } catch (Exception exp) {
          out.throwing("DeviceCli", "updateZoneTables", exp);
        }  
    } 
  }
}
