/*
 * Decides whether an HP MSA P2000 array reached through a WBEM/CIM provider can be added. discover
 * builds a namespace URI from the properties, opens a CIMClient and enumerates
 * HP_TopComputerSystem instances. It returns true at the first instance whose ElementName names no
 * object already known to TopoAPI. When a connection or query fails, an HTML hint is stored in
 * errorMsg, which callers read through getErrorMsg after discover returns false. The client is
 * closed in the finally block on every path.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.Enumeration;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * This class is for discovery of WBEM protocol based HP MSA P2000 Storage Array. It checks connectivity to SMI Provider for HP Storage and negotiates using WBEM Protocol 
 * and also checks the modelling status by verifying whether the reported system's ElementName is already managed. If no unmanaged system is found it returns false.
 */
public class HPMSAP2000RaidDiscovery implements SANDiscoveryInterface {
	
	static SANLogger out = new SANLogger(HPMSAP2000RaidDiscovery.class.getName());
	
	/**
	 * HTML fragment shown to the user. It is set only when enumeration fails with a recognised
	 * message and is never cleared, so a reused instance can return text from an earlier call.
	 */
	private String errorMsg = "";	
	
	@Override
	public boolean discover(final Properties moProps) {
		
		out.info("[ HPMSAP2000RaidDiscovery - discover ]  Discovery method called");

		String ipAddress       = "";
		String username        = "";
		String password        = "";
		String community       = "public";
		String namespace       = "root/HPQ"; // Default
		int timeout            = 20000;
		CIMClient client = null;
		try {
			// Each property is read as a String. If the ssl property is missing, the
			// equalsIgnoreCase call below throws, the outer catch logs it and discover returns
			// false.
			ipAddress = (String)moProps.get("smiServerIP");
			username  = (String)moProps.get("smiusername");
			password = (String)moProps.get("smipassword");
			String ssl = (String)moProps.get("ssl");
			namespace = (String)moProps.get("namespace");
			String port = (String)moProps.get("port");
			String protocol = "https";
			// Any ssl value other than Disabled, compared without regard to case, keeps https.
			if(ssl.equalsIgnoreCase("Disabled")){
				protocol = "http";
			}
			String uri = protocol+"://"+ipAddress+":"+port+"/"+namespace;

			CIMNameSpace ns = new CIMNameSpace(uri);
			out.info("[ HPMSAP2000RaidDiscovery - discover ] CIM NameSpace Params : Host - "+ ns.getHost()+" :: Port - "+ns.getPort()+" :: Scheme - "+ns.getScheme()+" :: NameSpace - "+ns.getNameSpace());
			out.info("[HPMSAP2000RaidDiscovery - discover ] CIMNameSpace = " + ns);
			UserPrincipal user   = new UserPrincipal(username);
			PasswordCredential pc = new PasswordCredential(password);
			client = new CIMClient(ns,user,pc);

			Enumeration en = null;
			// Failures here are caught locally so that a hint can be chosen. en stays null, the
			// code below logs that no instances are available, and discover returns false.
			try{
				en = client.enumerateInstances(new  CIMObjectPath("HP_TopComputerSystem"), true, false);
			}
			catch(Exception ex){
				out.warning("[HPMSAP2000RaidDiscovery - discover ] [SSL "+ssl+"] Problem while communicating through "+protocol+". Error Message :: "+ex.getMessage());
				out.warning("[ HPMSAP2000RaidDiscovery - discover ] Exception while trying to discover HP MSA P2000 Storage Array. Message = " + ex.getMessage());
				out.throwing(ex);
				// The message checks run in order and the first match wins. A message that matches
				// none leaves errorMsg unchanged, and a null message makes indexOf throw into the
				// outer catch.
				if(ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") != -1 ) {
					errorMsg = "<br/><ol><STRONG>"+NmsUtil.GetString("opstor.server.discovery.error.checklist")+"</STRONG><li>"+NmsUtil.GetString("opstor.server.discovery.smierror1")+"</li><li>"+NmsUtil.GetString("opstor.server.discovery.smierror2")+"</li></ol>";
				} else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") != -1) {
					errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.smierror3");
				} else if(ex.getMessage().indexOf("CIM_ERR_INVALID_NAMESPACE") != -1) {
					errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.smierror4");
				}
				else if(ex.getMessage().indexOf("XMLERROR") != -1){
					// An XML error lists all four hints, combining the connection, access and
					// namespace items.
					errorMsg = "<STRONG>"+NmsUtil.GetString("opstor.server.discovery.error.checklist")+"<align='left'></STRONG><ol><li>"+NmsUtil.GetString("opstor.server.discovery.smierror1")+"</li><li>"+NmsUtil.GetString("opstor.server.discovery.smierror2")+" </li><li>"+NmsUtil.GetString("opstor.server.discovery.smierror3")+"</li><li>"+NmsUtil.GetString("opstor.server.discovery.smierror4")+" </li></ol></align>";
				}
			}
			if(en != null && en.hasMoreElements()){
				TopoAPI topoApi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
				while(en.hasMoreElements()){
					CIMInstance ci = (CIMInstance)en.nextElement();
					out.info("[ HPMSAP2000RaidDiscovery - discover ] Cim instance :"+ci );
					CIMProperty cip = ci.getProperty("ElementName");
					out.info("[ HPMSAP2000RaidDiscovery - discover ] Cim instance Property :"+cip );
					if(cip != null){
						out.info("[ HPMSAP2000RaidDiscovery - discover ] Cim instance Property value :"+cip.getValue() );
					}
					// A candidate needs a non-empty ElementName and a non-null TopoAPI. Embedded
					// double quotes are stripped before the lookup, so "MSA1" is checked as MSA1.
					// If topoApi is null, no instance qualifies.
					if((cip!= null) && (cip.getValue()!= null && !cip.getValue().toString().equals(""))
							&& topoApi != null && !topoApi.isManagedObjectPresent(cip.getValue().toString().replaceAll("\"", ""))){
						// Returning here still runs the finally block, so the client is closed.
						return true;
					}
					else{
						out.warning("[ HPMSAP2000RaidDiscovery - discover ] Device Not modelled ");
					}
				}
			} else{
				out.warning("[ HPMSAP2000RaidDiscovery - discover ] Instances not available for HP_TopComputerSystem");
			}

		}
		catch (Exception e) {
			out.warning("[ HPMSAP2000RaidDiscovery - discover ] Exception while trying to discover HP MSA P2000 Storage Array. Message = " + e.getMessage());
			out.throwing(e);
		}
		finally
		{
			try
          {
              if (client != null)
              {
                  client.close();
              }
          }
          catch (Exception e)
          {
              out.warning("[ HPMSAP2000RaidDiscovery - discover ] Exception while closing the client.");
              out.throwing(e);
          }
		}
		return false;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
}
