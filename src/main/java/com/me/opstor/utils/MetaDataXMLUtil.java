/*
 * Loads device, SMI, managed-object, poll-data, event and tab metadata from XML files under
 * conf/metadata by unmarshalling them with JAXB, and offers lookups into the resulting objects.
 * Each loader builds a path from PureUtils.usersDir and unmarshals the file into its matching
 * class; poll data instead uses rootDir on Windows and a relative path elsewhere. On failure a
 * loader logs the problem and returns null rather than throwing. getMoConfigByComponent chains
 * loadMOMetadata with a recursive search of the managed-object tree. Every public method is static
 * synchronized, so calls are serialized on the class lock; a private helper checks the Model table
 * for a model ID and XML version.
 */
package com.me.opstor.utils;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.Component;
import com.me.opstor.common.metadata.device.EventConfig;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.common.metadata.device.PollDataConfiguration;
import com.me.opstor.common.metadata.device.TabToLoad;
import com.me.opstor.common.metadata.mo.ManagedObject;
import com.me.opstor.common.metadata.mo.ManagedObjectConfig;
import com.me.opstor.common.metadata.smi.SMIConfig;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class MetaDataXMLUtil {
    private static SANLogger out = new SANLogger(MetaDataXMLUtil.class.getName());
    public static synchronized Model loadDeviceMetadata(String deviceName) {
        out.info("MetaDataXMLUtil.loadDeviceMetadata] Device name :"+deviceName);
        Model device =null;
        try {
            // ".xml" is appended unless the name already ends with it, so "abc" and "abc.xml" both
            // resolve to usersDir/conf/metadata/abc.xml.
            String filePath = PureUtils.usersDir+File.separator+"conf"+File.separator+"metadata"+File.separator+deviceName;
            if(filePath!=null && !filePath.endsWith(".xml")) {
                filePath = filePath+".xml";
            }
            out.info("filePath"+filePath);
            File file = new File(filePath);
            JAXBContext jaxbContext = JAXBContext.newInstance(Model.class);
		    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		    // Any failure, including a missing file or malformed XML, is caught below and leaves
		    // device null.
		    device = (Model) jaxbUnmarshaller.unmarshal(file);
		  } catch (Exception e) {
		  	out.warning("[MetaDataXMLUtil.loadDeviceMetadata] Exception while Marshalling the xml to Object ");
		    out.throwing(e);
		  }
        return device;
    }
    public static synchronized SMIConfig loadSMIConfigMetadata(String modelId) {
        out.info("MetaDataXMLUtil.loadDeviceMetadata] Device name --:"+modelId);
        try {
            // For example, model ID "M1" resolves to usersDir/conf/metadata/smi/M1_smi.xml; the
            // fixed part uses "/" rather than File.separator.
            String filePath = PureUtils.usersDir+File.separator+"conf/metadata/smi/"+modelId+"_smi.xml";
            File file = new File(filePath);
            JAXBContext jaxbContext = JAXBContext.newInstance(SMIConfig.class);
		    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		    SMIConfig smiConfig = (SMIConfig) jaxbUnmarshaller.unmarshal(file);
		    return smiConfig;
		  } catch (Exception e) {
		  	out.warning("[MetaDataXMLUtil.loadDeviceMetadata] Exception while Marshalling the xml to Object ");
		    out.throwing(e);
		  }
        return null;
    }
    public static synchronized ManagedObjectConfig loadMOMetadata(String modelId){
        out.info("MetaDataXMLUtil.loadMOMetadata] Device name :"+modelId);
        try{
            // For example, model ID "M1" resolves to usersDir/conf/metadata/mo/M1_mo_metadata.xml.
            String filePath = PureUtils.usersDir+File.separator+"conf/metadata/mo/"+modelId+"_mo_metadata.xml";
            File file = new File(filePath);
            JAXBContext jaxbContext = JAXBContext.newInstance(ManagedObjectConfig.class);
		    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		    ManagedObjectConfig moConfig = (ManagedObjectConfig) jaxbUnmarshaller.unmarshal(file);
		    return moConfig;
        }catch (Exception e) {
		  	out.warning("[MetaDataXMLUtil.loadMOMetadata] Exception while Marshalling the xml to Object ");
		    out.throwing(e);
        }
        return null;
    }

    public static synchronized Component getComponentFromDevice(Model deviceObj,String componentName){
        try{
            // Returns the first component whose name matches regardless of case. A null device or
            // null component list throws inside the try and is reported as null.
            for(Component component : deviceObj.getComponents()){
                if(component.getName().equalsIgnoreCase(componentName)){
                    return component;
                }
            }
            return null;
        }
        catch(Exception e){
            out.warning("[MetaDataXMLUtil.getComponentFromDevice] Exception while Retrieving component By Name ");
            out.throwing(e);
        }
        return null;
    }

  public static synchronized ManagedObject getMoConfigByComponent(String componentName,String modelId){
        out.info("MetaDataXMLUtil.getManagedObjectFromMoMetadata] Component Name :"+componentName+" || Model Id :"+ modelId);
        // A null result from loadMOMetadata covers both a missing and an unreadable file; it is
        // not told apart here.
        ManagedObjectConfig moConfig = loadMOMetadata(modelId);
        if(moConfig == null){
            out.warning("MetaDataXMLUtil.getManagedObjectFromMoMetadata] MO metadata not available for Model Id :"+ modelId);
            return null;
        }
        // Only the root's descendants are searched; the root's own component name is never
        // compared.
        ManagedObject rootMo = moConfig.getManagedObject();
        out.info("MetaDataXMLUtil.getManagedObjectFromMoMetadata] Recursive method will be called to retrieve the appropriate managed object config");
        return getManagedObjectConfig(rootMo,componentName);
    }

    /**
     * Searches depth-first, but does not descend into a child that matches. Scanning continues
     * through later siblings and their subtrees, so when several objects match, the last one
     * reached in this order is returned.
     */
    private static synchronized ManagedObject getManagedObjectConfig(ManagedObject managedObject,String componentName){
        ManagedObject moConfig = null;
        List<ManagedObject> childObjects = managedObject.getChildMangedObject();
        if(childObjects != null){
            for(ManagedObject childObject : childObjects){
                if(childObject !=null && childObject.getComponentName().equalsIgnoreCase(componentName)){
                    moConfig = childObject;
                }
                else{
                    ManagedObject childConfig = getManagedObjectConfig(childObject,componentName);
                    if(childConfig != null){
                        moConfig = childConfig;
                    }
                }
            }
        }
        return moConfig;
    }

    /**
     * Returns true when at least one Model row matches both the model ID and the XML version;
     * returns false when none matches or when the query fails.
     */
    private static boolean checkDeviceMetaDataTable(long modelId,int xmlVersion){
    out.info("DeviceXMLUtil.checkDeviceMetaDataTable] Checking device table for same XML Version:"+xmlVersion+" Model Id :"+modelId);
    DataSet ds = null;
        Connection con = null;
        try{
        String table = "Model";
        SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
        selectQuery.addSelectColumn(new Column(table, "MODEL_ID"));
        selectQuery.addSelectColumn(new Column(table, "XML_VERSION"));
        RelationalAPI relApi = RelationalAPI.getInstance();
        Criteria criteria = new Criteria(new Column(table, "MODEL_ID"),Long.valueOf(modelId),0);
        // The model ID and version conditions are combined with and, so both must hold for a row
        // to match.
        criteria =  criteria.and(new Criteria(new Column(table, "XML_VERSION"),Integer.valueOf(xmlVersion),0));
        selectQuery.setCriteria(criteria);
        con = relApi.getConnection();
        ds = relApi.executeQuery(selectQuery, con);

        if (ds.next()) {
            return true;
        }
        }catch(Exception e){
            out.warning("DeviceXMLUtil.checkDeviceMetaDataTable]Exception While checking the device table");
            out.throwing(e);
        }
        finally {
            // The data set and the connection are closed in separate try blocks, so a failure
            // closing one still lets the other close.
            try{
                ds.close();
              }catch(Exception e){
                out.warning("DeviceXMLUtil.checkDeviceMetaDataTable]Exception while closing the data set");
                out.throwing(e);
              }
              try{
                if(con!=null){
                    con.close();
                  }
              }catch(Exception e){
                out.warning("DeviceXMLUtil.checkDeviceMetaDataTable]Exception while closing the connection");
                out.throwing(e);
              }
        }
        return false;
    }

    /**
     * This method loads the poll data configuration xml
     */
    public static synchronized PollDataConfiguration loadPollDataConfiguration(){
        out.info("MetaDataXMLUtil.loadPollDataConfiguration] Loading the poll Data Configuration ..");
        PollDataConfiguration pollDataConfiguration = null;
        try {
            StringBuffer filePath = new StringBuffer();
            // On Windows the path is anchored at PureUtils.rootDir. Elsewhere it stays relative,
            // conf/metadata/pollDataConfig.xml, and resolves against the process working
            // directory.
            if(System.getProperty("os.name").toLowerCase().indexOf("windows") != -1){
                filePath.append(PureUtils.rootDir).append(File.separator);
            }
            filePath.append("conf").append(File.separator).append("metadata").append(File.separator)
                .append("pollDataConfig.xml");
            File file = new File(filePath.toString());
            JAXBContext jaxbContext = JAXBContext.newInstance(PollDataConfiguration.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            pollDataConfiguration = (PollDataConfiguration) jaxbUnmarshaller.unmarshal(file);
        } catch (JAXBException e) {
            out.warning("MetaDataXMLUtil.loadPollDataConfiguration] Exception while unmarshalling the Poll Data configuration xml ");
            out.throwing(e);
        }
        return pollDataConfiguration;
    }
    /**
     * This method loads the custom Event configuration (if any) or the default event configuration.
     * Highest priority will be given for the custom event configuration.
     */
    public static synchronized EventConfig.Event loadEventConfig(String eventConfigName) {
    	out.info("MetaDataXMLUtil.loadEventConfig]eventConfigName  --:" + eventConfigName);
    	EventConfig.Event eventObj=null;
    	// A null or blank name returns null without reading any file.
    	if(eventConfigName!=null && eventConfigName.trim().length()>0){
    		try{
                // The order of this array sets the priority: custom-event.xml is searched before
                // default-event.xml, and a file that does not exist is skipped.
                String fileNames[] = new String[]{"custom-event.xml","default-event.xml"};	//No I18N
                fileLoop:
                for(String fileName : fileNames){
                    out.info("MetaDataXMLUtil.loadEventConfig] Searching for the file :"+fileName);
                    String filePath = PureUtils.usersDir+File.separator+"conf/metadata/event/"+fileName;
                    File file = new File(filePath);
                    if(file.exists()){
                        out.info("MetaDataXMLUtil.loadEventConfig] File Exists");
                        JAXBContext jaxbContext = JAXBContext.newInstance(EventConfig.class);
                        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                        EventConfig config = (EventConfig) jaxbUnmarshaller.unmarshal(file);
                        if(config!=null){
                            for(EventConfig.Event event : config.getEvents()){
                                if(event.getName().equalsIgnoreCase(eventConfigName)){
                                    out.info("MetaDataXMLUtil.loadEventConfig] Matching found for the event configuration :"+event.getName());
                                    eventObj = event;
                                    // The labeled break leaves both loops at the first
                                    // case-insensitive name match, so a match in the custom file
                                    // hides one in the default file.
                                    break fileLoop;
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                out.warning("[MetaDataXMLUtil.loadDeviceMetadata] Exception while Marshalling the xml to Object ");
                out.throwing(e);
            }
    	}else{
    		out.warning("MetaDataXMLUtil.loadEventConfig] Event configuration name is null");
    	}
    	if(eventObj!=null){
    		out.info("MetaDataXMLUtil.loadEventConfig] Event Name found ");
    	}else{
    		out.info("MetaDataXMLUtil.loadEventConfig] No Event Configuration found ");
    	}
    	return eventObj;
    }
    
    /**
     * This method loads the tabtoload Obj.
     * @return the tabtoload obj read from the tabtoload.xml
     */
    public static synchronized TabToLoad getTabtoLoad(){

        out.info("In getTabtoLoad()");
        Unmarshaller jaxbUnmarshaller = null;
        JAXBContext jaxbContext =  null;
        TabToLoad device =null;
        try {
            // Reads usersDir/conf/metadata/tabtoload.xml; any failure is logged and the result
            // stays null.
            String filePath = PureUtils.usersDir+File.separator+"conf"+File.separator+"metadata"
            		+File.separator+"tabtoload.xml";
            File file = new File(filePath);
            jaxbContext = JAXBContext.newInstance(TabToLoad.class);
		    jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		    device = (TabToLoad) jaxbUnmarshaller.unmarshal(file);
		  } catch (Exception e) {
		  	out.warning("Exception while Marshalling the xml to Object for tabtoload.xml");
		    out.throwing(e);
		  }
        return device;
        }
}
