/*
 * Discovers an HP MSA array through its SMI-S provider by enumerating HPMSA_ArraySystem and
 * accepting the first instance with a non-null ElementName. The connection settings come from the
 * caller's Properties. On success they are written back to those Properties, and printOutput then
 * dumps managed-element and computer-system instances to the fine log while the client is still
 * open. Enumeration errors are mapped to localized HTML text in errorMsg, which getErrorMsg
 * exposes, and the finally block closes the client after all of this.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class HPMSAArrayDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(HPMSAArrayDiscovery.class.getName());	
	/**
	 * Set only in the enumeration catch and never reset, so text can persist across discover calls
	 * on one instance.
	 */
	private String errorMsg = "";

	@Override
	public boolean discover(Properties deviceProps) {
		out.info("[HPMSAArrayDiscovery] Inside discover() method");
		boolean discovered = false;
		CIMClient client = null;
		try{
			String smiServerIP = (String) deviceProps.get("smiServerIP");
			String username = (String) deviceProps.get("smiusername"); 
			String password = (String) deviceProps.get("smipassword"); 
			String port = (String) deviceProps.get("port");
			String ssl = (String) deviceProps.get("ssl");
			// No default is applied; a missing namespace becomes the text null in the URI.
			String namespace = (String)deviceProps.get("namespace");
			String timeout = (String)deviceProps.get("timeout");
			String protocol = "https";
			// A null ssl throws here, and the outer catch makes discover return false; Disabled in
			// any case selects http.
			if(ssl.equalsIgnoreCase("Disabled")){
				protocol = "http";
			}
			String uri = protocol+"://"+smiServerIP+":"+port+"/"+namespace;
			out.info("[HPMSAArrayDiscovery] URI :: "+uri);

			CIMNameSpace ns = new CIMNameSpace(uri);
			out.fine("[HPMSAArrayDiscovery] CIM Namespace PARAMS ::  Host- "+ns.getHost()+"  Port- "+ns.getPort()+" Scheme- "+ns.getScheme()+"  NameSpace- "+ns.getNameSpace());

			UserPrincipal principal = new UserPrincipal(username);
	        PasswordCredential credential = new PasswordCredential(password);
	        client = new CIMClient(ns,principal,credential);

	        Enumeration en = null;
	        try {
	             // Caught locally so the failure can be mapped to errorMsg; en then stays null and
	             // the null branch logs it.
	             en = client.enumerateInstances(new CIMObjectPath("HPMSA_ArraySystem"),true,false);
	        } catch (Exception ex) {
	        	out.warning("[HPMSAArrayDiscovery] [SSL "+ ssl +"] Problem while communicating through "+ protocol +". Error Message :: " + ex.getMessage());                

	        	// The first matching substring in this order decides the text. A message that
	        	// matches none leaves errorMsg unchanged, and a null message throws into the outer
	        	// catch.
	        	if(ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") !=-1 ) {
	                errorMsg = "<br/><ol><STRONG>"+ NmsUtil.GetString("opstor.server.discovery.error.checklist") + "</STRONG>" +
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror1") +"</li>"+
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror2") +"</li></ol>";
	            } else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") !=-1 ) {
	                errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror3");
	            } else if (ex.getMessage().indexOf("CIM_ERR_INVALID_NAMESPACE") !=-1 ) {
	                errorMsg = "<br/>" + NmsUtil.GetString("opstor.server.discovery.smierror4");
	            } else if (ex.getMessage().indexOf("XMLERROR") !=-1 ) {
	                // XMLERROR gets all four hints, joining the items from the three cases above.
	                errorMsg = "<STRONG>" + NmsUtil.GetString("opstor.server.discovery.error.checklist") + "<align='left'></STRONG><ol>" +
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror1") +"</li>"+
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror2") +" </li>" +
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror3") +"</li>"+
	                        "<li>"+ NmsUtil.GetString("opstor.server.discovery.smierror4") +" </li></ol></align>";
	            }
	           out.throwing(ex);
	        }
	        if(en == null) {
	        	 out.warning("[HPMSAArrayDiscovery] No Instances for HPMSA_ArraySystem. Client returns NULL.");
	        } else {
	        	 if(en.hasMoreElements()) {
        			// Any non-null ElementName counts, even one whose text is empty.
        			while(en.hasMoreElements()){
        				CIMInstance inst = (CIMInstance) en.nextElement();     					
        				Vector cimPropVec = inst.getProperties(); 
        	        	for(int i=0; i<cimPropVec.size();i++){
        	        		CIMProperty nameProp = (CIMProperty) cimPropVec.elementAt(i);
        	        		if(nameProp.getName().equals("ElementName") && nameProp.getValue() != null){
        	        			out.info("[HPMSAArrayDiscovery] HPMSA_ArraySystem :: Element Name- "+nameProp.getValue().toString());
        	        			discovered = true;
        	        			break;
        	        		}
        	        	}
        	        	// Needed because the inner break only leaves the property loop.
        	        	if(discovered){
        	        		break;
        	        	}
        			}
        			// setProperty rejects null values, so a missing timeout throws after
        			// discovered is already true. discover then still returns true, and
        			// printOutput is skipped.
        			if(discovered) {
        				deviceProps.setProperty("smiusername", username);
        				deviceProps.setProperty("smipassword", password);
        				// Stored under nameSpace, not the namespace key it was read from.
        				deviceProps.setProperty("nameSpace", namespace);
        				deviceProps.setProperty("timeout", timeout);
        				deviceProps.setProperty("ssl", ssl);
        				deviceProps.setProperty("port", port);
        				// Must run before the finally block closes the client, since it issues two
        				// more queries on it; it catches its own errors, so they cannot change the
        				// result.
        				printOutput(client);   				
        			} else {
        				out.warning("[HPMSAArrayDiscovery] Discovery Failed : Possible cases: " +
        						"Element Name not found for any system or "+
        						"No Systems Available in this HP SMI Provider");
        			}	        		
	        	} else {
	        		 out.warning("[HPMSAArrayDiscovery] No Instances for HPMSA_ArraySystem. Client returns EMPTY");
	        	} 
	        } 
	    }catch(Exception exp){
	    	// Reached by failures before or outside the enumeration catch, such as a null ssl or a
	    	// client that cannot be built.
	    	out.warning("[HPMSAArrayDiscovery] Cannot establish connection with HP MSA SMI Provider :" + exp);
	    	out.throwing(exp);
		} finally {
			  // Closes only a client that was created; a close failure is logged, and the result
			  // stands.
			  if (client != null) {
	                try {
	                    client.close();
	                } catch (Exception e) {
	                    out.warning("[HPMSAArrayDiscovery] Problem while closing CIM Client");
	                    out.throwing(e);
	                }
	            }
		}
		// Logged at warning level whatever the outcome.
		out.warning("[HPMSAArrayDiscovery] HP MSA discovery completed successfully... :: "+discovered);
		return discovered;
	}

	/**
	 * Each query has its own try, so a failure listing CIM_ManagedElement still lets
	 * CIM_ComputerSystem be listed; errors from both are caught here.
	 */
	private void printOutput(CIMClient client) {
		try{
			Enumeration en = client.enumerateInstances(new CIMObjectPath("CIM_ManagedElement"),true,false);
     	    
     	    if(en == null) {
             	out.fine("[HPMSAArrayDiscovery] Print Output : NO Classes/Instances for CIM_ManagedElement");
     	    } else {
     	    	while(en.hasMoreElements()){ 
     	    		CIMInstance cl = (CIMInstance)en.nextElement();
     	    		out.fine("[HPMSAArrayDiscovery] ManagedElement INSTANCE :: \n"+cl);
     	    	}
     	    }
		}catch(Exception e){
			out.fine("[HPMSAArrayDiscovery] Exception while logging the Managed Element output "+e.getMessage());
			// Reports the exception with discover as the method name, since discover is the only
			// caller of this helper.
			out.throwing("HPMSAArrayDiscovery", "discover", e);
		}

		try{
			Enumeration en = client.enumerateInstances(new CIMObjectPath("CIM_ComputerSystem"),true,false);
     	   
     	    if(en == null) {
             	out.fine("[HPMSAArrayDiscovery] Print Output : NO Classes/Instances for CIM_ComputerSystem");
     	    } else {
     	    	while(en.hasMoreElements()){ 
     	    		CIMInstance cl = (CIMInstance) en.nextElement();
     	    		out.fine("ComputerSystem INSTANCE :: \n"+cl);
     	    	}
     	    }
		}catch(Exception e){
			out.fine("[HPMSAArrayDiscovery] Exception while logging the Computer System output "+e.getMessage());
			out.throwing("HPMSAArrayDiscovery", "discover", e);
		}
	}
	
	/**
	 * Empty unless an enumeration in discover failed with a recognised message.
	 */
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
