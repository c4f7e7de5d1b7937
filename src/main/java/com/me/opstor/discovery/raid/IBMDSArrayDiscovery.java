/*
 * Checks whether an SMI-S provider for IBM DS arrays can be reached and reports at least one
 * storage system that TopoAPI does not yet list as a managed object. discover builds an http or
 * https CIM namespace URI from the connection properties and enumerates IBMTSDS_StorageSystem
 * instances. On success it writes the credentials and connection settings back into the same
 * Properties object for the caller. Provider errors become localized HTML hints in errorMsg, which
 * getErrorMsg returns afterwards. getUserNameAndPassword separately looks up stored credentials
 * for an IP in a properties file under the product root.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class IBMDSArrayDiscovery implements SANDiscoveryInterface {

	private static SANLogger out = new SANLogger(IBMDSArrayDiscovery.class.getName());
	/**
	 * Holds the HTML hint from the last failed enumeration and stays on the instance, so a later
	 * failure without a recognized marker keeps the earlier text.
	 */
	private String errorMsg = "";
    @Override
	public boolean discover(Properties moProps) {
		
		out.info("Inside IBMDSArrayDiscovery.....");
		
		{
			String smiServerIP = null;
			String username = "";
			String password = "";
			String namespace = "root/ibm";
			// This value is not read from the properties; it is the fixed value written back under
			// the timeout key on success.
			int timeout = 20000;
			String port = null;
			CIMClient client = null;
			String ssl = null;
			try{
				smiServerIP = (String)moProps.get("smiServerIP");
				username = (String) moProps.get("smiusername");
				password = (String)moProps.get("smipassword");
				ssl =(String) moProps.get("ssl");
				namespace = (String)moProps.get("namespace");
				port = (String)moProps.get("port");
				String protocol = "https";
				if(ssl.equalsIgnoreCase("Disabled")){
					protocol = "http";
				}
				String uri = protocol + "://" + smiServerIP + ":" + port + "/"+namespace;
				
				CIMNameSpace ns = new CIMNameSpace(uri);
				out.info("CIM NameSpace Params : Host "+ns.getHost()+" Port : "+ns.getPort()+" Scheme : "+ns.getScheme()+" NameSpace : "+ns.getNameSpace());
				out.info("CIMNameSpace : "+ns);
				UserPrincipal    principal    = new UserPrincipal(username);
				PasswordCredential credential = new PasswordCredential(password);
				client = new CIMClient(ns, principal, credential);
				
		       Enumeration en = null;
		       try{
		    	   // A failure here is caught locally, so en stays null and the method falls
		    	   // through to the no-instances branch and returns false with errorMsg possibly
		    	   // set.
		    	   en =client.enumerateInstances(new CIMObjectPath("IBMTSDS_StorageSystem"), true, false);
		       }catch(Exception ex){
		    	   out.warning("[IBMDSArrayDiscovery] [SSL "+ssl+"] Problem while communicating through "+protocol+"."+" Error Message :: "+ex.getMessage());
		    	   // The markers are checked in this order and only the first match sets errorMsg;
		    	   // a message containing none of them leaves errorMsg as it was.
		    	   if((ex.getMessage()).indexOf("CIMCLIENT_ERR_CONNECTION_FAILED")!=-1){
		    		   errorMsg = "<br/><ol><STRONG>"+NmsUtil.GetString("opstor.server.discovery.error.checklist")+"</STRONG><li>"+NmsUtil.GetString("opstor.server.discovery.smierror1")+"</li><li>"+NmsUtil.GetString("opstor.server.discovery.smierror2")+"</li></ol>";
		    	   }
		    	   else if((ex.getMessage()).indexOf("CIM_ERR_ACCESS_DENIED")!=-1){
		    		   errorMsg = "<br/>"+NmsUtil.GetString("opstor.server.discovery.smierror3");
		    	   }
		    	   else if( (ex.getMessage()).indexOf("CIM_ERR_INVALID_NAMESPACE")!=-1){
		    		   errorMsg="<br/>"+NmsUtil.GetString("opstor.server.discovery.smierror4");
		    	   }
		    	   else if((ex.getMessage()).indexOf("XMLERROR")!=-1){
		    		   errorMsg="<STRONG>"+NmsUtil.GetString("opstor.server.discovery.error.checklist")+"<align='left'></STRONG>"
		    		   +"<ol><li>"+NmsUtil.GetString("opstor.server.discovery.smierror1")+"</li><li>"
		    		   +NmsUtil.GetString("opstor.server.discovery.smierror2")+" </li><li>"
		    		   +NmsUtil.GetString("opstor.server.discovery.smierror3")+"</li><li>"
		    		   +NmsUtil.GetString("opstor.server.discovery.smierror4")+" </li></ol></align>";
		    			   }
		           out.warning("Client NULL for HTTPS Comm.."+smiServerIP);
		           out.warning("Exception while trying to connect via https "+ex.getMessage());
		       }
			       // An empty enumeration is handled like a failed call, and both return false.
			       if(en !=null && en.hasMoreElements())
				   {
					   boolean dsAvilable = false;
				    	 TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
				    	 // look for a storage system with a name that is not yet managed
				    	 while(en.hasMoreElements())
						  {
		   					  CIMInstance ci = (CIMInstance) en.nextElement();
		   					  CIMProperty cip = ci.getProperty("Name");
		   					  // Instances whose Name is missing, null or empty are skipped and
		   					  // never count as available.
		   					  if(cip!=null && (cip.getValue()!=null && !cip.getValue().toString().equals(""))){
		   						  // One named system that is not yet managed is enough, so the
		   						  // loop stops there and later instances are not examined.
		   						  if(!topoApi.isManagedObjectPresent(cip.getValue().toString())){
		   								  dsAvilable = true;
		   								  break;
		   							  }
		   						  }
						  }
				    	 if(dsAvilable){
							  moProps.setProperty("smiusername", username);
	    					  moProps.setProperty("smipassword", password);
	    					  // This is written under nameSpace although the input was read from
	    					  // namespace, so the two keys can both be present afterwards.
	    					  moProps.setProperty("nameSpace", namespace);
	    					  moProps.setProperty("timeout", timeout+"");
	    					  moProps.setProperty("port",port+"");
	    					  moProps.setProperty("ssl",ssl+"");
	    					  return true;
						  }else{
							  // False here covers two cases: no instance had a usable Name, or
							  // every named system is already managed.
							  out.info("Discovery FAILED :: Bcoz, Unable to get value of NAME attribute for any systems");
							  return false;
							  
						  }
				   
				   }
				   else
				   {
					   out.warning("NO Instances for : IBMTSDS_StorageSystem");
					   return false;
					 
				   }
		}
			catch(Exception e)
			{
				// Any other exception, including one from building the namespace or client, gives
				// false without changing errorMsg.
				out.throwing(e);
				return false;
			}finally{
		        try {
		            // This close runs on every exit path, including the returns above, and any
		            // exception it throws is ignored.
		            if(client != null) 
		            	client.close();
		          }
				  catch(Exception e) {
					  
				  }
		        out.info("Client closed");
		     }
		}
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
	
	/**
	 * Returns null when mainip is null, when the file is missing, when it has no entry keyed by
	 * mainip, or when reading fails.
	 */
	public String[] getUserNameAndPassword(String mainip){
		String  smifile = PureUtils.rootDir+File.separator+"conf"+File.separator+"smicredentials.properties";
		Properties hpmsaprops;
		if(mainip != null){			
		File f = new File(smifile);
		FileInputStream fis = null;
			try {
				hpmsaprops = new Properties();
				if(f.exists()){
					fis = new FileInputStream(f);
					hpmsaprops.load(fis);
					String msaprops = hpmsaprops.getProperty(mainip);
					if(msaprops == null){
						return null;
					}
					// The stored value is split on underscores, so user_pass gives two elements. A
					// value with more underscores yields more elements, and the count is not
					// checked here.
					String[] propsArr = msaprops.split("_");
					return propsArr;
					
				}else{
					return null;
				}
			} catch (IOException exp) {
				out.info("Exception while processing smicredentials.properties "+exp.getMessage());
				out.throwing("IBMESSArrayDiscovery", "getUserNameAndPassword", exp);
			}finally {				
				try {
					if(fis != null){
						fis.close();
					}					
				} catch (IOException e) {
				}
		     }
		}
		  return null;
	}

}
