/*
 * Models a discovered host for SAN storage management by creating its managed object and database
 * rows, then its HBAs and their ports, all collected in one data object. modelData calls modelHost
 * first, then fills in HBAs either by walking three SNMP tables on the host's HBA agent or from
 * the node properties table entry for the host's IP. The data object is stored and a notification
 * sent only after both steps finish without an exception. On the table path a static per-IP
 * counter numbers HBAs across calls, and commit flags on the entries stop an HBA or port being
 * modelled twice.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.NodeInfoProperties;
import com.me.opstor.modelling.NodeModeller;
import com.me.opstor.modelling.PortProperties;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HBAUtil;
import com.me.opstor.utils.HostResourceUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.ScsiResourceUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * generateEvent, used in modelHBA to report ports in a bad state, is not defined in this class and
 * comes from the inherited poller type.
 */
public class HostDataModeller extends AbstractStorageStatusPoller implements SANDeviceModeller
{
  
 /**
  * Never reassigned in this class, so getErrorMessage returns the empty string.
  */
 private String errorMessage="";
 
 static SANLogger out = new SANLogger(com.me.opstor.modelling.raid.HostDataModeller.class.getName());
	/**
	 * Columns fetched together for each adapter row; an entry's position is the index modelHBA
	 * reads from the response array, so reordering or inserting an entry shifts every field after
	 * it. The first entry is also the column used to count adapter rows.
	 */
	private static final String[] ADAPTER_ATTRIBUTES = {".1.3.6.1.4.1.2162.5.2.1.2",   ".1.3.6.1.4.1.2162.5.2.1.3",   ".1.3.6.1.4.1.2162.5.2.1.4",   ".1.3.6.1.4.1.2162.5.2.1.5",   ".1.3.6.1.4.1.2162.5.2.1.6",   ".1.3.6.1.4.1.2162.5.2.1.7",   ".1.3.6.1.4.1.2162.5.2.1.8",   ".1.3.6.1.4.1.2162.5.2.1.9",   ".1.3.6.1.4.1.2162.5.2.1.10", ".1.3.6.1.4.1.2162.5.2.1.12", ".1.3.6.1.4.1.2162.5.2.1.14", ".1.3.6.1.4.1.2162.5.2.1.15"};

	/**
	 * Fifteen port columns read as response positions 0 to 14; the OID returned for the first
	 * column also supplies the row's adapter and port index.
	 */
	private static final String[] PORT_ATTRIBUTES = {".1.3.6.1.4.1.2162.5.3.1.2",   ".1.3.6.1.4.1.2162.5.3.1.3",   ".1.3.6.1.4.1.2162.5.3.1.4",   ".1.3.6.1.4.1.2162.5.3.1.5",   ".1.3.6.1.4.1.2162.5.3.1.6",   ".1.3.6.1.4.1.2162.5.3.1.7",   ".1.3.6.1.4.1.2162.5.3.1.8",   ".1.3.6.1.4.1.2162.5.3.1.9",   ".1.3.6.1.4.1.2162.5.3.1.10", ".1.3.6.1.4.1.2162.5.3.1.11", ".1.3.6.1.4.1.2162.5.3.1.12", ".1.3.6.1.4.1.2162.5.3.1.13", ".1.3.6.1.4.1.2162.5.3.1.14", ".1.3.6.1.4.1.2162.5.3.1.15", ".1.3.6.1.4.1.2162.5.3.1.16"};

	/**
	 * Fourteen discovered-port columns read as positions 0 to 13; the OID returned for the first
	 * column supplies three indexes: adapter, local port and discovered port.
	 */
	private static final String[] DISC_PORT_ATTRIBUTES = {".1.3.6.1.4.1.2162.5.8.1.2",   ".1.3.6.1.4.1.2162.5.8.1.3",   ".1.3.6.1.4.1.2162.5.8.1.4",   ".1.3.6.1.4.1.2162.5.8.1.5",   ".1.3.6.1.4.1.2162.5.8.1.6",   ".1.3.6.1.4.1.2162.5.8.1.7",   ".1.3.6.1.4.1.2162.5.8.1.8",   ".1.3.6.1.4.1.2162.5.8.1.9",   ".1.3.6.1.4.1.2162.5.8.1.10", ".1.3.6.1.4.1.2162.5.8.1.11",  ".1.3.6.1.4.1.2162.5.8.1.12",  ".1.3.6.1.4.1.2162.5.8.1.13", ".1.3.6.1.4.1.2162.5.8.1.14", ".1.3.6.1.4.1.2162.5.8.1.15"};

	/** Models the HOST's data
	 * @param moProps : properties of the host to be modelled
	 * @param topoApi
	 * @return boolean
	 */
	public boolean modelData( Properties moProps, TopoAPI topoApi)
	{
		// Returns true for any type other than Host without doing anything, false when the host is
		// skipped or an exception occurs, and true only after the rows are stored.
		out.info( "[HostDataModeller-modelData] Modelling started..." );

		String type = moProps.getProperty( "type" );
		if( type.equals( "Host" ) ) {
			try {
				DataObject hostSanObject = DataAccess.constructDataObject();
			      
                                boolean advHbaInstallStatus=false;
                                // With the HBA agent flag set to true, a host whose name already
                                // has a device id is rejected here, before any MO or row is
                                // created; without the flag the same check happens in modelHost.
                                if(moProps.containsKey( "AdventNetHBAAgent")){
                                    advHbaInstallStatus=Boolean.valueOf(moProps.getProperty( "AdventNetHBAAgent")).booleanValue();
                                    if(advHbaInstallStatus){
                                      String moName=moProps.getProperty("name");
                                      if(SANDBUtil.getDeviceIdFromMOName(moName).longValue() != -1)
                                      {
                                      out.info( "[HostDataModeller-modelData] "+moName+" supporting HBA agent is already discovered . No Need to re-discover via NodeModeller");
                                      return false;
                                      }
                                      }
				}
                                    out.info( "[HostDataModeller-modelData] advHbaInstallStatus : "+advHbaInstallStatus);
				// modelHost must run first: it creates the host rows and writes the host MO name
				// into parentMObj, which is cleared again once it returns true.
				boolean hostModelled = modelHost( hostSanObject, moProps, topoApi );
				if( hostModelled ) {
					moProps.setProperty("parentMObj", "");
					// The flag picks the HBA source: an SNMP walk of the agent's tables, or the
					// node properties table built for this IP.
					if(advHbaInstallStatus){
						modelHBA( hostSanObject, moProps, topoApi );
					}
					else{
						modellingViaNodePropertiesTable( hostSanObject, moProps, topoApi );
					}
                                
					// The data object filled by the steps above is stored here and then passed to
					// MonitorNotifier; an exception before this point skips both and makes
					// modelData return false.
					DataAccess.add(hostSanObject);
					MonitorNotifier.sendData(hostSanObject, 318, 0, 2);
					return true;
				}
				out.warning( "[HostDataModeller-modelData] Host does not modelled" );
				return false;
			}
			catch( Exception e ) {
				out.warning( "[HostDataModeller-modelData] Exception while modelling the Host- " + moProps.getProperty( "name" ) );
				out.throwing( e );
				return false;
			}
		}
		return true;
	}


	/** Modelling host's data
	 * @param hostSanObject : data object
	 * @param moProps : properties of the host to be modelled
	 * @param topoApi
	 * @return boolean
	 */
	private boolean modelHost( DataObject hostSanObject, Properties moProps, TopoAPI topoApi ) throws Exception {

		// Returns false without creating anything when the name already maps to a device id, which
		// also makes modelData return false; otherwise it creates the host MO and rows and returns
		// true.
		String moName = moProps.getProperty( "name" );
		if(SANDBUtil.getDeviceIdFromMOName(moName).longValue() != -1)
    {
		out.info( "[HostDataModeller-modelHost] Host : "+moName+" : already Added . Hence not modelling again" );
		return false;
    }
    
		// Only selected keys are copied into the MO properties; agent and telnet settings are
		// carried over only when present in the input.
		Properties moObjProps = new Properties();
		moObjProps.put( "name", moName );
		moObjProps.put( "type", "Host" );
		moObjProps.put( "OS", moProps.getProperty("OS") );
		moObjProps.put( "modelId", moProps.getProperty("modelId") );
		if( moProps.getProperty("AdventNetHBAAgent") != null) {
			moObjProps.put( "AdventNetHBAAgent", moProps.getProperty("AdventNetHBAAgent") );
			moObjProps.put( "hbaCommunity", moProps.getProperty("hbaCommunity") );
			moObjProps.put( "hbaPort", moProps.getProperty("hbaPort") );
		}
		if( moProps.getProperty("HRAGENT") != null ){
			moObjProps.put( "HRAGENT", "true" );
		}
		if( moProps.getProperty("TELNET") != null) {
			moObjProps.put( "TELNET", "true" );
			moObjProps.put( "cmdprompt", moProps.getProperty("cmdprompt") );
		}
		// pollInterval must be present and numeric, otherwise parsing throws and the caller's
		// catch reports the host as not modelled.
		moObjProps.put( "pollInterval", (new Integer(moProps.getProperty("pollInterval"))).intValue() );
		moObjProps.put( "isContainer", "true" );

		ManagedObject hostMO = SANUtil.createMO(moObjProps);
		// The new MO name is written into moProps, which populateHostSCSIInfo and
		// populateHostResourceDetails receive below.
		moProps.setProperty("parentMObj",hostMO.getName());
		
		out.info("[HbaDataModeller-modelHost] moName- "+moName);
		long stime = System.currentTimeMillis();
		// The returned device id keys the host row and every SCSI and resource row added after it.
		long hostDeviceId = SANDBUtil.addSanManagedObjectRow( hostSanObject, moName, "NULL", "Not Available", stime+"" );

		String osName = moProps.getProperty( "OS" );
		String version = moProps.getProperty( "VERSION" );
		// A missing VERSION is stored as an empty string rather than null.
		if(version == null) {
			version = "";
		}
		out.info("[HostDataModeller-modelHost] osName- "+osName+"  &&  version- "+version);
		SANDBUtil.addHostRow( hostSanObject, hostDeviceId, osName, "-1", version );

        out.info("[HostDataModeller-modelHost] ScsiResourceUtil.populateHostSCSIInfo method called for "+moName);
        if(osName != null) {
        	ScsiResourceUtil scsiResourceUtil = new ScsiResourceUtil();
        	scsiResourceUtil.populateHostSCSIInfo( moProps, hostSanObject, hostDeviceId, osName );
        }
        HostResourceUtil dsutil =  new HostResourceUtil();
		dsutil.setCpuLoadTable("Host");
		dsutil.setPrimaryKey("DEVICE_ID");
		dsutil.populateHostResourceDetails( hostSanObject, moProps, hostDeviceId );

		out.info("[HostDataModeller-modelHost] Successfully added the Host DO to the DB");
		return true;
	}
    
     /**
      * Per-IP count of HBAs numbered so far on the node-table path; being static, it keeps
      * counting across calls until clearHbaPropsForIp removes the entry. Example: two HBAs
      * modelled in one call and a third in a later call get suffixes _HBA1, _HBA2 and _HBA3.
      */
     static Properties ipToHbaCntMap=new Properties();
     /**
      * Resets the HBA counter for the IP and removes the stored hbaName from the entry, so the
      * next modelling of that IP starts again at _HBA1.
      */
     public static void clearHbaPropsForIp(String ipAddress,NodeInfoProperties nodeHbaProps){
     ipToHbaCntMap.remove(ipAddress);
     nodeHbaProps.remove("hbaName");
     }
     
     /**
      * Builds HBA and port rows from the entry NodeModeller's table holds for the host's IP, keyed
      * by node WWN. Entries whose commitStatus is already true get no new HBA, but their ports are
      * still visited, using the hbaName stored on the entry when it was first modelled.
      */
     private void modellingViaNodePropertiesTable( DataObject hostSanObject, Properties moProps, TopoAPI topoApi ) throws Exception {

	    String ipAddress = moProps.getProperty("ipAddress");  
	    String moName = moProps.getProperty( "name" );
         out.info("HbaDataModeller : modellingViaNodePropertiesTable ipAddress: "+ipAddress+"moName ="+moName+"moProps = "+moProps);
             
         Properties nodePropertiesTable=NodeModeller.getNodePropertiesTable();
         Properties nodeInfPropsTable=(Properties)nodePropertiesTable.get(ipAddress);
         
        // With no entry for the IP the host stays modelled with no HBA, and modelData still stores
        // it.
        if(nodeInfPropsTable== null){
         out.warning("No Entry available in NodePropertiesTable for IP : "+ipAddress+"- HBA Discovery Not Performed");
         return;
         }
         
         out.info("HbaDataModeller : modellingViaNodePropertiesTable :  nodeInfPropsTable = "+nodeInfPropsTable);
         Enumeration nKeys=nodeInfPropsTable.keys();
         int idx=0;
         while(nKeys.hasMoreElements()){
         String nodeWWN=(String)nKeys.nextElement();// It contains key as nodeWWN
         NodeInfoProperties hbaProps=(NodeInfoProperties)nodeInfPropsTable.get(nodeWWN);
         long hbaDeviceId=-1;
          
         out.info("HbaDataModeller : modellingViaNodePropertiesTable :  hbaProps = "+hbaProps);
         // Only an HBA not yet committed takes a new number and new rows; otherwise hbaDeviceId
         // stays -1, which skips the port-count update at the end.
         if(!hbaProps.commitStatus){
         Integer hbaIndexObj=(Integer)ipToHbaCntMap.get(ipAddress);
         int hbaIndex=0;
         if(hbaIndexObj != null){
         hbaIndex=((Integer)hbaIndexObj).intValue();
         }
         // The counter is bumped before use, so the first HBA for an IP is numbered 1.
         hbaIndex=hbaIndex+1;
         hbaIndexObj=new Integer(hbaIndex);
         ipToHbaCntMap.put(ipAddress,hbaIndexObj);

        String hbaNodeWwn = hbaProps.getProperty("WWN");
        String hbaNodeSymbName= hbaProps.getProperty("symbName");
        String manufacturer = HostResourceUtil.getHbaManufacturerName(hbaNodeSymbName);
        
        String hbaName = moName+"_HBA"+Integer.toString(hbaIndex);
        Properties moObjProps = new Properties();
	moObjProps.put( "name", hbaName );
	moObjProps.put( "type", "HBA" );
	moObjProps.put( "parentKey", moName );
	moObjProps.put( "isContainer", "true" );
	moObjProps.put( "uClass", "com.me.opstor.statuspoll.raid.HbaStatusPoller" );
	SANUtil.createMO(moObjProps);
        out.info("HbaDataModeller : modellingViaNodePropertiesTable :  hbaProps  MO added= "+hbaName);

        hbaDeviceId = SANDBUtil.addSanManagedObjectRow( hostSanObject, hbaName, "NULL", "Not Available", System.currentTimeMillis()+"" );	
        // Stored on the entry so the port loop below, and later calls for a committed HBA, can
        // build port names from it.
        hbaProps.setProperty("hbaName",hbaName);
        // The manufacturer above was looked up from the value before this substitution.
        if( hbaNodeSymbName  == null)
        hbaNodeSymbName = "Not Available";

        SANDBUtil.addHbaRow( hostSanObject, hbaDeviceId, moName, hbaIndex+"",hbaNodeSymbName, "0",hbaNodeSymbName);
        SANDBUtil.addFcInfoRow(hostSanObject ,hbaDeviceId ,hbaNodeWwn);
	SANDBUtil.addProductInfoRow( hostSanObject, hbaDeviceId, manufacturer, hbaNodeSymbName,manufacturer,"Not Available",hbaNodeSymbName,"Not Available" );
        SANDBUtil.addTechSupportInfoRow( hostSanObject, hbaDeviceId, "Not Available","Not Available","Not Available","Not Available","Not Available" );
        out.info("HbaDataModeller : modellingViaNodePropertiesTable :Successfully added HBA attributes to the DO "+hbaName);
        // Marking the entry committed keeps a later call for the same IP from creating a second
        // HBA for this node WWN.
        hbaProps.commitStatus = true;

         }
          
         out.finest("HbaDataModeller : modellingViaNodePropertiesTable :hbaProps.portPropertiesList ="+hbaProps.portPropertiesTable);
         Enumeration pKeys=hbaProps.portPropertiesTable.keys();
         // pIdx counts every port key visited, including null or already committed entries, and
         // serves both as the fallback port number and the final port count.
         int pIdx=0;
        while(pKeys.hasMoreElements()){
        pIdx=pIdx+1;
        String portWWN=(String)pKeys.nextElement();
        
        PortProperties portProps=(PortProperties)((PortProperties)hbaProps.portPropertiesTable.get(portWWN));
        out.finest("HbaDataModeller : modellingViaNodePropertiesTable : portProps ="+portProps);
        if(!(portProps==null)){
        if(!portProps.commitStatus){
        int portIndex = -1;	
	// A reported port number wins; -1 means none, and then the 1-based position in the enumeration
	// is used. Example: ports with numbers -1 and 4, enumerated in that order, become _PORT1 and
	// _PORT4.
	if (portProps.portNumber!=-1){
	portIndex =  portProps.portNumber;
	}
	else{
	portIndex = pIdx;
        }
        
	
	String portNodeWwn = (String)hbaProps.get("WWN");
	String portWwn = (String)portProps.get("WWN");
	
	String portSymbName = (String)portProps.get("symbName");
	String portFcId=(String)portProps.get("portFcId");
	String portType=(String)portProps.get("portType");
       
        String hbaName = hbaProps.getProperty("hbaName");
        // Example: host srv with HBA number 2 and port number 1 gives srv_HBA2_PORT1.
        String portName = hbaName+"_PORT"+ Integer.toString(portIndex);
        Properties moObjProps = new Properties();
	moObjProps.put( "name", portName );
	moObjProps.put( "type", "HBAPort" );
	moObjProps.put( "parentKey", hbaName );
	moObjProps.put("pollInterval",moProps.getProperty("pollInterval"));
	moObjProps.put( "uClass", "com.me.opstor.statuspoll.raid.HbaStatusPoller" );
	SANUtil.createMO(moObjProps);
       
        long portDeviceId = SANDBUtil.addSanManagedObjectRow( hostSanObject, portName, "NULL", "Not Available", System.currentTimeMillis()+"" );
        
           // Missing symbolic name and type are written as Not Available; a missing FC id is
           // passed on unchanged.
           if( portSymbName  == null)
           portSymbName = "Not Available";

           if( portType  == null)
           portType = "Not Available";

         SANDBUtil.addProductInfoRow( hostSanObject, portDeviceId, portSymbName,portSymbName,portSymbName,"Not Available",portSymbName, "Not Available" );
	 SANDBUtil.addPortRow( hostSanObject, portDeviceId, portIndex+"", "Not Available","Not Available", "Not Available" );
         out.finest("HbaDataModeller : portFcId "+portFcId+"Type ="+portType+" portWwn ="+portWwn);
         SANDBUtil.addFcPortRow( hostSanObject, portDeviceId, portFcId,  portType );
	 SANDBUtil.addFcInfoRow( hostSanObject, portDeviceId, portWwn, portName, moName, "Host Server" );	
	 SANDBUtil.addHbaPortRow(  hostSanObject, hbaDeviceId, portDeviceId );
	 out.info("HbaDataModeller : modellingViaNodePropertiesTable :::Successfully added "+portName+" attributes to the DO");
         // Committed ports are skipped on later calls even when their HBA entry is visited again.
         portProps.commitStatus = true;
         }
         }
         }
         // NO_OF_PORTS is overwritten with pIdx only when the HBA was created in this call.
         // Example: an HBA entry with three port keys, one of them mapped to null, gets 3.
         if(hbaDeviceId!=-1){  
         Hashtable keyColumns = new Hashtable();
         keyColumns.put( "DEVICE_ID", new Long(hbaDeviceId) );
         SANDBUtil.updateCellValueBasedOnDeviceId( hostSanObject, keyColumns, "Hba", "NO_OF_PORTS", new Integer(pIdx) );
         out.info("HbaDataModeller : modellingViaNodePropertiesTable :::Successfully committed all tables to DB");
         }
         idx++;
         }
     
	}
    
	/** Model HBA of given Host
	 * @param hostSanObject : data object
	 * @param moProps : properties of the host
	 * @param topoApi
	 * @throws Exception
	 */
	public static void modelHBA( DataObject hostSanObject, Properties moProps, TopoAPI topoApi ) throws Exception {

	    // Walks three tables on the host's HBA agent with SNMP v1 get-next requests: adapters,
	    // then their ports, then the remote ports each local port discovered. Each walk counts the
	    // rows first and then issues that many requests, relying on each call advancing one row.
	    // Two maps carry adapter device ids and local port WWNs from the earlier walks into the
	    // later ones.
	    String moName = moProps.getProperty( "name" );
		
		out.info("[HostDataModeller-modelHBA] moName- "+moName);
		// Throws NumberFormatException when hbaPort is missing or not numeric, which stops
		// modelling before any SNMP request and makes modelData return false.
		Integer.parseInt(moProps.getProperty("hbaPort"));
		SnmpTarget target = new SANUtil().buildSNMPTarget( moProps );
		target.setSnmpVersion( 1 );
		target.setAttemptPartial(true);

		HashMap hbaIndexToHbaDeviceId = new HashMap();
		HashMap hbaAdapterPortToPortWwn = new HashMap();

		//*********************** ADAPTER DETAILS ********************************

		int hbaRowCount = SnmpUtil.getTableRowCount( ".1.3.6.1.4.1.2162.5.2.1.2", target );
		out.info("[HostDataModeller-modelHBA] HBA Row Count : "+hbaRowCount);

                target.setObjectIDList(ADAPTER_ATTRIBUTES);
		// A null response skips that row without creating an HBA, while i still advances, so later
		// adapters keep their position-based numbers.
		for(int i=0;i<hbaRowCount;i++) {
                	String[] resultArr = null;
                	SnmpVar[] varArr = target.snmpGetNextVariables();
                	if( varArr != null ) {
                		resultArr = SnmpUtil.processResponse(varArr);
			
				// Adapters are numbered by the order they are returned, starting at 1, not by the
				// table's own index; the port walk later looks up these numbers using the adapter
				// index in each port OID.
				int hbaIndex = i+1;
				String hbaName = resultArr[0];
				String hbaManufacturer = HostResourceUtil.getHbaManufacturerName(resultArr[1]);
				String hbaSNo = resultArr[2];
				String hbaModel = resultArr[3];
				String hbaModelDescr = resultArr[4];
				// The node WWN is built from the raw bytes of the sixth column rather than from
				// its decoded string.
				String hbaNodeWwn = SnmpUtil.getWwnString(varArr[5].toBytes());
				String hbaNodeSymbName = resultArr[6];
				String hbaHwVersion = resultArr[7];
				String hbaDrVersion = resultArr[8];
				String hbaFwVersion = resultArr[9];
				String portCount = resultArr[10];
				String hbaDrName = resultArr[11];

				Properties moObjProps = new Properties();		
				hbaName = moName+"_HBA"+hbaIndex;
				moObjProps.put( "name", hbaName );
			    moObjProps.put( "type", "HBA" );
		        moObjProps.put( "parentKey", moName );
				moObjProps.put( "isContainer", "true" );
		        moObjProps.put("pollInterval",moProps.getProperty("pollInterval"));
		        moObjProps.put( "uClass", "com.me.opstor.statuspoll.raid.HbaStatusPoller" );
			    ManagedObject mo = SANUtil.createMO(moObjProps);
			    // The name returned by createMO replaces the built one for the device rows below.
			    hbaName = mo.getName();
														
				long hbaDeviceId = SANDBUtil.addSanManagedObjectRow( hostSanObject, hbaName, "NULL", "Not Available", System.currentTimeMillis()+"" );	   
			    // This map lets the port walk find the HBA device id for each port by adapter
			    // number.
			    hbaIndexToHbaDeviceId.put( new Integer(hbaIndex), new Long(hbaDeviceId) );
				SANDBUtil.addHbaRow( hostSanObject, hbaDeviceId, moName, hbaIndex+"",hbaDrVersion, portCount,hbaDrName );
				SANDBUtil.addFcInfoRow(hostSanObject ,hbaDeviceId ,hbaNodeWwn);
				SANDBUtil.addProductInfoRow( hostSanObject, hbaDeviceId, hbaManufacturer, hbaModel,hbaManufacturer,hbaFwVersion,hbaModelDescr,hbaSNo );
			       	SANDBUtil.addTechSupportInfoRow( hostSanObject, hbaDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available" );
				out.finest("[HostDataModeller-modelHBA] Successfully added HBA to DO");
				}
			}
			
			//****************************** PORT DETAILS *******************************
			int portRowCount = SnmpUtil.getTableRowCount( ".1.3.6.1.4.1.2162.5.3.1.2", target );
			out.info("[HostDataModeller-modelHBA] Port Row Count : "+portRowCount );
			int adapterIndex = 0;
			int portIndex = 0;
                        target.setObjectIDList( PORT_ATTRIBUTES );
		        for(int j=0;j<portRowCount;j++) {
                        SnmpVarBind[] varBindArr = target.snmpGetNextVariableBindings();
			if( varBindArr != null ) { 
			    String[] resultArr = SnmpUtil.processResponse(varBindArr);

			    try{
				int[] oidIntArray =  varBindArr[0].getObjectID().toIntArray();
				// The first column's OID is 11 numbers long, so positions 11 and 12 of the
				// returned OID are the row's adapter and port index. Example: the first column
				// plus .2.1 yields adapter 2, port 1.
				adapterIndex = oidIntArray[11];
				portIndex = oidIntArray[12];
			    }catch(ArrayIndexOutOfBoundsException aiobe){
				    out.warning("[HostDataModeller-modelHBA] Problem in processing intArray of PortTable column oid");
				    out.throwing(aiobe);
				    continue;
			    }
				
				SnmpUtil.getWwnString(varBindArr[0].getVariable().toBytes());
				
				String portWwn = SnmpUtil.getWwnString(varBindArr[1].getVariable().toBytes());
				String portSymbName = resultArr[2];
				String portFcId = SnmpUtil.getStringVersion(varBindArr[3].getVariable().toBytes());
				String portType = HBAUtil.getPortType(resultArr[4]);
				String portState = HBAUtil.getPortState(resultArr[5]);
				String supportedClassOfService = resultArr[6];
				String txFrames = varBindArr[7].getVariable().toString();
				String rxFrames = varBindArr[8].getVariable().toString();
				HBAUtil.getPortSpeed(resultArr[9]);
				String portSpeed = HBAUtil.getPortSpeed(resultArr[10]);
				String portMaxFrameSize = resultArr[11];
				SnmpUtil.getWwnString(varBindArr[12].getVariable().toBytes());
				String osDeviceName = resultArr[13];
				String noOfDiscPorts = resultArr[14];

				// Names follow the same moName_HBA<n> pattern as the adapter walk, so adapter
				// index 2 points at the HBA created as moName_HBA2.
				String hbaName = moName+"_HBA"+adapterIndex;
				String portName = hbaName+"_PORT"+portIndex;	
				// Keys have the form adapter.port, such as 2.1, which the discovered-port walk
				// rebuilds to find this port's WWN.
				hbaAdapterPortToPortWwn.put( adapterIndex+"."+portIndex, portWwn );
			
				Properties moObjProps = new Properties();
				moObjProps.put( "name", portName );
				moObjProps.put( "type", "HBAPort" );
				moObjProps.put( "parentKey", hbaName );
				moObjProps.put("pollInterval",moProps.getProperty("pollInterval"));
			    moObjProps.put( "uClass", "com.me.opstor.statuspoll.raid.HbaStatusPoller" );
				ManagedObject hbaPortMO = SANUtil.createMO(moObjProps);
				
				int portSeverity = HBAUtil.getPortSeverityFromState(resultArr[5]);
		    long discoveryTime = System.currentTimeMillis();
				long portDeviceId = SANDBUtil.addSanManagedObjectRow( hostSanObject, portName, "NULL", "Not Available", discoveryTime+"" );
				// Any severity other than 5 derived from the port state raises a DOWN event
				// against the new port MO straight away.
				if(portSeverity != 5) {
					HashMap eventProps = new HashMap();
					eventProps.put("category","RAID");
					eventProps.put("severity",String.valueOf(portSeverity));
					eventProps.put("sourceMoName",moName);
					eventProps.put("moName",hbaPortMO.getName());
					eventProps.put("eventMsg","HBA PORT STATE : "+portState);
					eventProps.put("sourceDisplayName",SANUtil.getDisplayName(moName));
					eventProps.put("status","DOWN");
					eventProps.put("componentName","RaidControllerPort");
					generateEvent( eventProps );
				}

				// When the speed could not be determined, those two values are stored with no
				// unit.
				String speedUnit = "GB/s";
				if(portSpeed.equals("NOT NEGOTIATED") || portSpeed.equals("UNKNOWN")) {
					speedUnit = "";
				}
				SANDBUtil.addPortRow( hostSanObject, portDeviceId, portIndex+"", portState, portSpeed+"", speedUnit );
				SANDBUtil.addFcPortRow( hostSanObject, portDeviceId, portFcId,  portType );
				SANDBUtil.addFcInfoRow(hostSanObject ,portDeviceId ,portWwn ,portName , moName , "Host Server");
				// Null when no adapter row was numbered with this adapter index.
				Object hbaDeviceId = hbaIndexToHbaDeviceId.get( new Integer(adapterIndex) );
				SANDBUtil.addHbaPortRow( hostSanObject,hbaDeviceId,portDeviceId);
		   		out.finest("[HostDataModeller-modelHBA] Successfully added "+ portName+" attributes to the DO") ;
			}
		}
		out.info("[HostDataModeller-modelHBA] Successfully modelled HBA");

		int discPortRowCount = SnmpUtil.getTableRowCount( ".1.3.6.1.4.1.2162.5.8.1.2", target );
		out.finest("Disc Port Row Count : "+discPortRowCount);
		adapterIndex = 0;
		portIndex = 0;
		
        target.setObjectIDList( DISC_PORT_ATTRIBUTES );
		for(int k=0;k<discPortRowCount;k++) {
			
			int discPortIndex = 0;	
            SnmpVarBind[] varBindArr = target.snmpGetNextVariableBindings();
			if( varBindArr != null ) { 
			    String[] resultArr = SnmpUtil.processResponse(varBindArr);

			    try{
				int[] oidIntArray =  varBindArr[0].getObjectID().toIntArray();
				adapterIndex = oidIntArray[11];
				portIndex = oidIntArray[12];
				// The first column's OID is again 11 numbers long, so positions 11 to 13 hold
				// adapter, local port and discovered port index.
				discPortIndex = oidIntArray[13];
				out.finest("Adapter Index : "+adapterIndex+" Port Index : "+portIndex+" Disc Port Index : "+discPortIndex+"");
			    }catch(ArrayIndexOutOfBoundsException aiobe){
				    out.warning("Problem in processing intArray of DiscoveredPortTable column oid");
				    out.throwing(aiobe);
				    continue;
			    }
				
				String discPortNodeWwn = SnmpUtil.getWwnString(varBindArr[0].getVariable().toBytes());
				String discPortWwn = SnmpUtil.getWwnString(varBindArr[1].getVariable().toBytes());
				String discPortFcId = SnmpUtil.getStringVersion(varBindArr[2].getVariable().toBytes());
				String discPortType = HBAUtil.getPortType(resultArr[3]);
				String discPortState = HBAUtil.getPortState(resultArr[4]);
				String discSupportedClassOfService = resultArr[5];
				String discTxFrames = varBindArr[6].getVariable().toString();
				String discRxFrames = varBindArr[7].getVariable().toString();
				String discOsDeviceName = resultArr[8];
				String discPortSpeed = HBAUtil.getPortSpeed(resultArr[9]);
				String discPortSymbName = resultArr[10];
				String discPortFabricName = HBAUtil.getPortSpeed(resultArr[11]);
				String discPortMaxFrameSize = resultArr[12];
				String discPortOemId = SnmpUtil.getWwnString(varBindArr[13].getVariable().toBytes());

				// Link the local HBA port to the discovered remote port
				String sourceWwn = (String) hbaAdapterPortToPortWwn.get( adapterIndex+"."+portIndex);
				// A link row is added only when the local port was seen in the port walk with a
				// non-empty WWN and no link exists yet for the remote port's WWN.
				if(sourceWwn != null && !sourceWwn.equals("")) {
					if(!SANDBUtil.isLinkExisting(discPortWwn)) {
						SANDBUtil.addLinkRow(hostSanObject,sourceWwn,discPortWwn);
					}
				}
			}
		}
		}

	public String getErrorMessage(){
		return errorMessage;
	}
}
