/*
 * Keeps storage-device model metadata for discovery and status polling, and offers small helpers
 * for key=value files under the conf directory. A lazily created single instance calls the
 * parser's readFile, then passes its instance tables for model info, template configuration,
 * discovery and status-poll entries to the parser's populate calls; callers then query and edit
 * those tables by model id or property id. Separately, static tables per device category are
 * installed through package-private setters and read by static lookups that pick a table from the
 * device type's category. Each file helper reads the whole file, changes one key and rewrites it.
 */
package com.me.opstor.common;

import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SANSeedAPI {
    /**
     * Single shared instance, built on the first getInstance call; every instance table below
     * belongs to it.
     */
    static SANSeedAPI api=null;
    SANSeedParser parser=null;
    Hashtable modelInfo = new Hashtable();    //modelId:Properties
    Hashtable vendorTypeVsModelId = new Hashtable();  //vendor:type:modelId
    Hashtable discProp = new Hashtable();   //propId:Properties
    /**
     * Passed to the parser in init together with deprecatedTemplates; callers only get shallow
     * clones of both through the getters.
     */
    Hashtable templateDiscProps = new Hashtable();
    Hashtable discPropIdH = new Hashtable();  //modelId:Vector of propIds
    Hashtable statusPollProp = new Hashtable();   //modelId: Properties
    Hashtable configurSanInfo = new Hashtable();
    /**
     * Holds Properties with vendor and type keys; after addConfiguredModelIdEntries this is the
     * caller's own Vector, shared by reference.
     */
    Vector configuredSanVector= new Vector();   //vendor, type

	/**
	 * Filled by addBcIp and handed whole to the parser by updateSanSeed.
	 */
	Hashtable bcRespIps=new Hashtable();	// model id vs vector of ip
	ArrayList deprecatedTemplates = new ArrayList();
	
	/**
	 * Static flag read by isParsed and written only through setIsParsed.
	 */
	private static boolean parsed = false;

	private static ArrayList deviceTypeList = new ArrayList();
	/**
	 * Static tables, one vendor table (model id to vendor name) and one property table (model id
	 * to Properties) per device category. Each stays null until its setter runs, so the setters
	 * must be called before getVendors, getVendor, getModelInfo, getStatusPollInfo or
	 * getAllDiscoveryProperty reach them; the single-model property getters return an empty
	 * Properties instead.
	 */
	static  private Hashtable raidVendors = null;
	static  private Hashtable raidProps = null;

	static  private Hashtable fcSwitchVendors = null;
	static  private Hashtable fcSwitchProps = null;

	static  private Hashtable tapeLibraryVendors = null;
	static  private Hashtable tapeLibraryProps = null;

	static  private Hashtable hostVendors = null;
	static  private Hashtable hostProps = null;
	
	/**
	 * Maps model id to a String, which getModelInfo exposes under the key dataModeller.
	 */
	static  private Hashtable modelInfoProps = null;
	private static Hashtable discoveryProps = null;
	private static Hashtable statuspollProps = null;
	
	static  private Hashtable volumeControllerVendors = null;
	static  private Hashtable volumeControllerProps = null;
	static  private Hashtable backupServerVendors = null;
	static  private Hashtable backupServerProps = null;

	/**
	 * Absolute paths built from PureUtils.rootDir; confFolder ends with a separator so
	 * writeProperties can append a bare file name.
	 */
	String proxyfile = PureUtils.rootDir+File.separator+"conf"+ File.separator +"proxy.properties";
	String clifile = PureUtils.rootDir+File.separator+"conf"+ File.separator +"hpcli.properties";
	String smifile = PureUtils.rootDir+File.separator+"conf"+ File.separator +"smicredentials.properties";
	String confFolder = PureUtils.rootDir+File.separator+"conf"+ File.separator;
	static SANLogger out = new SANLogger(SANSeedAPI.class.getName());
	
	
	/**
	 * Appends ip to the list for the model id, creating the list on first use; a repeated ip is
	 * stored again, not merged.
	 */
	public void addBcIp(String id,String ip){
		Vector v=(Vector)bcRespIps.get(id);
		if(v==null){
			v=new Vector();
			v.addElement(ip);
			bcRespIps.put(id,v);
		}else{
			v.addElement(ip);
		}
	}
	
	/**
	 * Linear scan over every model's list; when the same ip sits under several ids, whichever id
	 * the Hashtable enumerates first wins, and null means no list holds it.
	 */
	public String getModelIdForIp(String ip){
		Enumeration keys=bcRespIps.keys();
		while(keys.hasMoreElements()){
			String id=(String)keys.nextElement();
			Vector v=(Vector)bcRespIps.get(id);
			if(v.contains(ip)) {
				return id;
			}
		}
		return null;
	}
	
	/**
	 * Passes the live bcRespIps table itself, not a copy.
	 */
	public void updateSanSeed(){
		parser.addIps(bcRespIps);
	}

    /**
     * Private so that getInstance is the only way to build one; the parser must exist before init
     * runs, since init uses it.
     */
    private SANSeedAPI(){
        parser = new SANSeedParser();
        init();
    }

    /**
     * Lazy creation: the first call builds the instance and runs init, later calls return the same
     * object.
     */
    public static SANSeedAPI getInstance(){
        if( api== null)
				api=new SANSeedAPI();
      return api;
    }

    /**
     * readFile is called before any populate call, and each populate call is then given the
     * instance tables it is named for.
     */
    private void init(){
        parser.readFile();
	  parser.populateModelInfo(modelInfo, vendorTypeVsModelId);
	  parser.populateTemplateConfigurationProps(this.templateDiscProps,this.deprecatedTemplates);
	  parser.populateDiscoveryInfo(discProp,discPropIdH);
	  parser.populateStatusPollInfo(statusPollProp);
    }
    
    /**
     * Builds the lookup key from trimmed parts, e.g. vendor " V1 " and type "T1" give "V1:T1";
     * returns null when no model id is mapped to that pair.
     */
    public String getModelId(String vendor, String type){
      String key=vendor.trim()+":"+type.trim();/* No I18N */
      String modelId=(String)vendorTypeVsModelId.get(key);
      return modelId;
    }

    /**
     * Returns a new Vector of the model ids (keys of modelInfo) in Hashtable enumeration order,
     * which is unspecified.
     */
    public Vector getSupportedModelEntries(){
      Enumeration keys = modelInfo.keys();
      Vector modelV = new Vector();
      while(keys.hasMoreElements()){
          String model = (String)keys.nextElement();
          modelV.addElement(model);
      }
      return modelV;
    }

      /**
       * Stores or overwrites the entry under its modelId property; always returns true.
       */
      public boolean addSupportedModelEntry(Properties prop){
          String modelId=prop.getProperty("modelId"); /* No I18N */
          modelInfo.put(modelId, prop);
	    return true;
      }
      
      /**
       * Returns the live Vector, so callers that change it change this instance's configured list.
       */
      public Vector getConfiguredSanEntries(){
    	  return configuredSanVector;
      }

    /**
     * Maps each configured vendor/type pair through getModelId, keeping order; a pair with no
     * mapping puts null at its position.
     */
    public Vector getConfiguredModelIdEntries(){
        Vector v = new Vector();
        for(int i=0;i<configuredSanVector.size();i++){
            Properties prop = (Properties)configuredSanVector.elementAt(i);
            String vendor = prop.getProperty("vendor").trim();
            String type = prop.getProperty("type").trim(); /* No I18N */
            String model = getModelId(vendor,type);
            v.addElement(model);
        }
        return v;
    }
    
    /**
     * Copies the Vector but not the Properties in it, so edits to an entry are seen here too.
     */
    public Vector getAllConfiguredSanEntries(){
        Vector v = new Vector();
        for(int i=0;i<configuredSanVector.size();i++){
            Properties prop = (Properties)configuredSanVector.elementAt(i);
           v.addElement(prop);
        }
        return v;
    }
 
    /**
     * Appends without checking for an existing vendor/type pair, so duplicates are kept; values
     * are stored untrimmed and trimmed only when getConfiguredModelIdEntries reads them.
     */
    public boolean addConfiguredModelIdEntry(String vendor, String type){
        Properties prop = new Properties();
        prop.setProperty("vendor",vendor);
        prop.setProperty("type", type);
        configuredSanVector.addElement(prop);
        return true;
    }

    /**
     * Replaces the list by reference with the caller's Vector rather than appending, so both then
     * share one object.
     */
    public boolean addConfiguredModelIdEntries(Vector vec){
        configuredSanVector= vec;
        return true;
    }

    /**
     * Same effect as addSupportedModelEntry: put by modelId, overwriting any earlier entry.
     */
    public boolean addModelInfoEntry(Properties prop){ /* TODO: Recollect the function and definition */
        String model=prop.getProperty("modelId");
        modelInfo.put(model,prop); /* No I18N */
      return true;
    }

    /**
     * Collects the Properties values of modelInfo; the objects are shared, not copied.
     */
    public Vector getModelInfoEntries(){
        Enumeration keys = modelInfo.keys();
        Vector entryV = new Vector();
        while(keys.hasMoreElements()){
            String model = (String)keys.nextElement();
            Properties prop = (Properties)modelInfo.get(model);
            entryV.addElement(prop);
        }
        return entryV;
    }

    public Properties getModelInfoEntry(String modelId){
        return (Properties)modelInfo.get(modelId);
    }

      /**
       * Resolves the model's propId list, then clones each Properties from discProp so callers can
       * edit the copies. For an unknown modelId the list is null and the exception is caught and
       * logged, giving an empty Vector; a propId missing from discProp ends the loop, keeping the
       * entries gathered before it.
       */
      public Vector getDiscoveryPropEntries(String modelId){
          Vector propIds = (Vector)discPropIdH.get(modelId);
          Vector v = new Vector();
          try{
              for(int i=0;i<propIds.size();i++){
                  String propId = (String)propIds.elementAt(i);
                  v.addElement(((Properties)discProp.get(propId)).clone());
              }
          }catch (Exception e) {
			out.throwing("SANSeedAPI", "getDiscoveryPropEntries", e);
		}
          return v;
      }

    /**
     * Keeps the two tables in step: the entry goes into discProp by propId, and propId is appended
     * to the list for the entry's modelId. Adding the same propId again replaces the entry but
     * lists the id twice.
     */
    public boolean addDiscoveryPropEntries(String propId, Properties entries){
	  discProp.put(propId, entries);

	  String modelId = entries.getProperty("modelId"); /* No I18N */
	  Vector v = (Vector)discPropIdH.get(modelId);
	  if(v==null){
		  v = new Vector();
		  v.addElement(propId);
		  discPropIdH.put(modelId, v);
	  }else{
		  v.addElement(propId);
	  }
      return true;
    }

    /**
     * Drops the model's propId list and every entry it names; returns false, changing nothing,
     * when the model has no list.
     */
    public boolean deleteDiscoveryPropEntries(String modelId){
        Vector v = (Vector)discPropIdH.remove(modelId);
        if(v==null) return false;
        for(int i=0;i<v.size();i++){
            String propId = (String)v.elementAt(i);
            discProp.remove(propId);
        }
        return true;
    }

    /**
     * Uses the entry's modelId to find its list, removes the first occurrence of propId and drops
     * the list once it is empty, so getDiscoveryPropEntries then treats the model as unknown.
     */
    public boolean deleteDiscoveryPropEntry(String propId){
      Properties prop = (Properties)discProp.get(propId);
      String modelId = prop.getProperty("modelId"); /* No I18N */
        
      Vector v = (Vector)discPropIdH.get(modelId);
      v.remove(propId);       
        
      if(v.size()==0) discPropIdH.remove(modelId);
        
      return true;
   }
      

      public Properties getStatusPollPropEntry(String modelId){
         return (Properties)statusPollProp.get(modelId);
      }

      /**
       * Keyed by the entry's own modelId property, so a second entry for the same model replaces
       * the first.
       */
      public boolean addStatusPollPropEntry(Properties entry){
          String modelId = entry.getProperty("modelId"); /* No I18N */
          statusPollProp.put(modelId, entry);
          return true;
      }

      /**
       * Returns true even when nothing was stored for the model.
       */
      public boolean deleteStatusPollPropEntry(String modelId){
         statusPollProp.remove(modelId);
         return true;
      }
      
	/**
	 * Rewrites the whole proxy file with one key changed: mainip maps to proxyip and the other
	 * entries are kept. Nothing happens when proxyip is null, which Properties would reject as a
	 * value.
	 */
	public void writeProxyIP(String mainip,String proxyip) {
		if(proxyip!=null){
				FileInputStream fis=null;
				FileOutputStream fos=null;
				File f=new File(this.proxyfile);
				try{
					Properties proxyprops=new Properties();
					// The file must be loaded before the FileOutputStream is opened, because
					// opening it truncates the file and the other entries would be lost.
					if(f.exists()){
						fis=new FileInputStream(f);
						proxyprops.load(fis);
					}else{
						f.createNewFile();
					}
					fos = new FileOutputStream(f);
					proxyprops.setProperty(mainip, proxyip);
					// store writes every loaded entry plus the new one; a null header means only
					// the timestamp comment line is written.
					proxyprops.store(fos,null);
					
				}catch(IOException exp){
					out.info("Exception while processing proxy.properties " +  exp.getMessage()); /* No I18N */
					out.throwing("SANSeedAPI", "writeproxyIP", exp);
				}
				finally {
						try {
							if(fis!=null){
								fis.close();
							}
							if(fos!=null){
								fos.close();
							}
						} catch (IOException e) {
						}
				}
		}
	}

	/**
	 * Reads the file fresh on every call; returns null when mainip is null, the file is missing,
	 * the key is absent or reading fails.
	 */
	public String getProxyIP(String mainip) {
		if(mainip!=null){
				FileInputStream fis=null;
				File f=new File(this.proxyfile);
				try{
					Properties proxyprops=new Properties();
					if(f.exists()){
						fis=new FileInputStream(f);
						proxyprops.load(fis);
						return proxyprops.getProperty(mainip);
					}
				}catch(IOException exp){
					out.info("Exception while processing proxy.properties " +  exp.getMessage()); /* No I18N */
					out.throwing("SANSeedAPI", "getProxyIP", exp);
				}finally {
						try {
							if(fis!=null){
								fis.close();
							}
						} catch (IOException e) {
						}
				}
		}
		return null;		
	}

	/**
	 * Same read-then-rewrite pattern as writeProxyIP; a missing file is created empty by the
	 * output stream, and an absent key leaves the other entries as they were.
	 */
	public void clearProxyIP(String mainip) {
				FileInputStream fis=null;
				FileOutputStream fos=null;
				File f=new File(this.proxyfile);
				try{
					Properties proxyprops=new Properties();
					// keep the other entries, drop only this one
					if(f.exists()){
						fis=new FileInputStream(f);
						proxyprops.load(fis);
					}
					// Opened only after load, for the same reason as in writeProxyIP: opening
					// truncates the file.
					fos = new FileOutputStream(f);
					proxyprops.remove(mainip);
					proxyprops.store(fos,null);
				}catch(IOException exp){
					out.info("Exception while clearing proxy.properties " +  exp.getMessage()); /* No I18N */
					out.throwing("SANSeedAPI", "clearproxyIP", exp);
				}finally{
					try {
						if(fis!=null){
							fis.close();
						}
						if(fos!=null){
							fos.close();
						}
					} catch (IOException exp) {
						out.info("Exception while clearing proxy.properties " +  exp.getMessage()); /* No I18N */
						out.throwing("SANSeedAPI", "clearproxyIP", exp);
					}
			}		
	}
	
	/**
	 * Stores usrpasswd under mainip in the CLI file, keeping other keys; a null value skips the
	 * whole call. Only the key set is logged, at finest level.
	 */
	public void writeCLIProps(String mainip,String usrpasswd) {
        if(usrpasswd!=null){
                FileInputStream fis=null;
                FileOutputStream fos=null;
                File f=new File(this.clifile);
                try{
                    Properties cliprops=new Properties();
                    if(f.exists()){
                            fis=new FileInputStream(f);
                            cliprops.load(fis);
                    }else{
                            f.createNewFile();
                    }
                    fos = new FileOutputStream(f);
                    cliprops.setProperty(mainip, usrpasswd);
                    cliprops.store(fos,null);
                    out.finest("SAN::SANSeedAPI::writeCLIProps::cliprops:: "+cliprops.keySet()); /* No I18N */
                    
                }catch(IOException exp){
                        out.info("Exception while processing hpcli.properties " +  exp.getMessage()); /* No I18N */
                    out.throwing("SANSeedAPI", "writeCLIProps", exp);
                }
				finally {
						try {
							if(fis!=null){
								fis.close();
							}
							if(fos!=null){
								fos.close();
							}
						} catch (IOException e) {
						}
				}
        }
	}
	/**
	 * Same load, truncate and store sequence as writeCLIProps, applied to smifile.
	 */
	public void writeSMIProps(String mainip,String usrpasswd) {
        if(usrpasswd!=null){
                FileInputStream fis=null;
                FileOutputStream fos=null;
                File f=new File(this.smifile);
                try{
                    Properties smiprops=new Properties();
                    if(f.exists()){
                            fis=new FileInputStream(f);
                            smiprops.load(fis);
                    }else{
                            f.createNewFile();
                    }
                    fos = new FileOutputStream(f);
                    smiprops.setProperty(mainip, usrpasswd);
                    smiprops.store(fos,null);
                    out.finest("SAN::SANSeedAPI::writeSMIProps::smiprops:: "+smiprops.keySet()); /* No I18N */
                    
                }catch(IOException exp){
                        out.info("Exception while processing hpmsacredentials.properties " +  exp.getMessage()); /* No I18N */
                    out.throwing("SANSeedAPI", "writeSMIProps", exp);
                }
				finally {
						try {
							if(fis!=null){
								fis.close();
							}
							if(fos!=null){
								fos.close();
							}
						} catch (IOException e) {
						}
				}
        }
	}
	/**
	 * General form of the two methods above: fileName is appended to confFolder as given, e.g.
	 * "x.properties" becomes x.properties in the conf directory, and the file is created on first
	 * write.
	 */
	public void writeProperties(String mainip,String usrpasswd,String fileName) {
        if(usrpasswd!=null){
                FileInputStream fis=null;
                FileOutputStream fos=null;
                File f=new File(this.confFolder+fileName);
                try{
                    Properties props=new Properties();
                    if(f.exists()){
                            fis=new FileInputStream(f);
                            props.load(fis);
                    }else{
                            f.createNewFile();
                    }
                    fos = new FileOutputStream(f);
                    props.setProperty(mainip, usrpasswd);
                    props.store(fos,null);
                    out.finest("SAN::SANSeedAPI::writeProperties::props:: "+props.keySet()); /* No I18N */
                    
                }catch(IOException exp){
                        out.info("Exception while processing "+fileName+" " +  exp.getMessage()); /* No I18N */
                    out.throwing("SANSeedAPI", "writeProperties", exp);
                }
				finally {
						try {
							if(fis!=null){
								fis.close();
							}
							if(fos!=null){
								fos.close();
							}
						} catch (IOException e) {
						}
				}
        }
	}


    /**
     * Reports the static flag, which is false until setIsParsed(true) runs.
     */
    public static boolean isParsed() throws Exception {
        return parsed;
    }

    static void setIsParsed(boolean status) throws Exception {
        parsed = status;
    }

    /**
     * Each setter swaps in the caller's table by reference, so later edits by the caller show
     * through the getters, whose clones are shallow.
     */
    static void setDeviceTypes(ArrayList devicetypeList) throws Exception {
        deviceTypeList = devicetypeList;
    }

    static void setRAIDProps(Hashtable props) throws Exception {
        raidProps = props;
    }

    static void setRAIDVendors(Hashtable vendors) throws Exception {
        raidVendors = vendors;
    }

    static void setBackupServerVendors(Hashtable vendors) {
        backupServerVendors = vendors;
    }

    static void setBackupServerProps(Hashtable props) throws Exception {
        backupServerProps = props;
    }

    static void setVolumeControllerProps(Hashtable props) throws Exception {
        volumeControllerProps = props;
    }

    static void setVolumeControllerVendors(Hashtable vendors) throws Exception {
        volumeControllerVendors = vendors;
    }

    static void setFCSwitchProps(Hashtable props) throws Exception {
        fcSwitchProps = props;
    }

    static void setFCSwitchVendors(Hashtable vendors) throws Exception {
        fcSwitchVendors = vendors;
    }

    static void setTLProps(Hashtable props) throws Exception {
        tapeLibraryProps = props;
    }

    static void setTLVendors(Hashtable vendors) throws Exception {
        tapeLibraryVendors = vendors;
    }

    static void setHostProps(Hashtable props) throws Exception {
        hostProps = props;
    }

    static void setHostVendors(Hashtable vendors) throws Exception {
        hostVendors = vendors;
    }

    static void setModelInfo(Hashtable props) throws Exception {
        modelInfoProps = props;
    }

    static void setDiscoveryProps(Hashtable props) throws Exception {
        discoveryProps = props;
    }

    static void setStatusPollProps(Hashtable props) throws Exception {
        statuspollProps = props;
    }
    
    /**
     * Returns a shallow clone, so adding or removing types in the result leaves the stored list
     * unchanged; the first new ArrayList is discarded.
     */
    public static ArrayList getConfiguredDeviceTypes() throws Exception {
        ArrayList device = new ArrayList();
        device = (ArrayList)deviceTypeList.clone();
        return device;
    }

    /**
     * Shallow clones: callers can change the returned list and table without touching the
     * instance's own, but the elements are shared.
     */
    public ArrayList getDeprecatedTemplates(){
    	ArrayList deprecatedTemplates= (ArrayList)this.deprecatedTemplates.clone();
    	return deprecatedTemplates;
    }
    
    public Hashtable getTemplateConfigurationProps(){
    	Hashtable templateProps= (Hashtable)this.templateDiscProps.clone();
    	return templateProps;
    }

    /**
     * Collapses the vendor table's values to distinct names with case-sensitive comparison, in
     * enumeration order; e.g. values V1, V2, V1 give [V1, V2].
     */
    public static ArrayList getUniqueVendorsList(String deviceType) throws Exception {
    	ArrayList vendorList = new ArrayList();
    	Hashtable ht = getVendors(deviceType);
    	if(ht==null) {
    		return vendorList;
    	}
    	Enumeration e = ht.elements();
		while(e.hasMoreElements()) {
			String val = (String)e.nextElement();
			if(!vendorList.contains(val)) {
				vendorList.add(val);
			}
		}
		return vendorList;
	}
    /**
     * Chooses the vendor table by category: the first three branches compare the category name
     * OIDDataUtil reports for deviceType, while Host and VolumeController compare deviceType
     * itself, all ignoring case. A type matching none gets an empty Hashtable; a match returns a
     * shallow clone.
     */
    public static Hashtable getVendors(String deviceType) throws Exception {
    	Hashtable vendorList = new Hashtable();
    	
	    if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("RAID")) {
	    	vendorList = (Hashtable)raidVendors.clone();
	    }
	    else if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("FCSwitch")) {
	    	vendorList = (Hashtable)fcSwitchVendors.clone();
	    }
	    else if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("TapeLibrary")) {
	    	vendorList = (Hashtable)tapeLibraryVendors.clone();
	    }
	    else if (deviceType.equalsIgnoreCase("Host")) {
	    	vendorList = (Hashtable)hostVendors.clone();
	    }
	    else if (deviceType.equalsIgnoreCase("VolumeController")) {
	    	vendorList = (Hashtable)volumeControllerVendors.clone();
	    }
		return vendorList;
	}
    /**
     * Finds every model id whose vendor equals vendor ignoring case, then keeps those whose
     * category Properties give a non-empty modelName, mapping id to that name.
     */
    public static Hashtable getModels(String deviceType, String vendor)  throws Exception {
	    Hashtable modelHash = new Hashtable();
	    Hashtable vendorHash = getVendors(deviceType);
	    ArrayList modelIdList = getKeyListFromValue(vendorHash,vendor);
	    for(int l=0;l<modelIdList.size();l++) {
	    	String id = (String)modelIdList.get(l);
	    	Properties p = getProperty(deviceType,id);
	    	String modelName = (String)p.get("modelName");
	    	if(modelName!=null && !modelName.equals("")) { 
	    		modelHash.put(id, modelName);
		    }
	    }
		return modelHash;
	}
    /**
     * Tries the property tables in a fixed order, RAID, FC switch, tape library, host, backup
     * server, moving on while the result is null or empty; returns the first hit's provider value,
     * or the empty string when none has the model.
     */
    public static String getProviderFromModelId(String modelId) throws Exception {
    	String provider = "";
    	Properties p = getRAIDProperty(modelId);
    	if(p==null || p.isEmpty()) {
    		p = getFCSwitchProperty(modelId);
    		if(p==null || p.isEmpty()) {
    			p = getTapeLibraryProperty(modelId);
    			if(p==null || p.isEmpty()) {
    				p = getHostProperty(modelId);
    				if(p==null || p.isEmpty()) {
    					p = getBackupServerProperty(modelId);
    				}
    			}
    		}
    	}
    	if(p!=null && !p.isEmpty()) {
    		provider = (String)p.get("provider");
    	}
    	return provider;
	}
    
    /**
     * Returns a one-entry table: on a hit the key is the modelId stored in the Properties and the
     * value its provider; otherwise the given modelId maps to the empty string.
     */
    public static Hashtable getProviderFromModelId(String deviceType, String modelId) throws Exception {
    	String provider = "";
    	Properties p = getProperty(deviceType,modelId);
    	if(p!=null && !p.isEmpty()) {
    		modelId = (String)p.get("modelId");
    		provider = (String)p.get("provider");
    	}
	    Hashtable ht = new Hashtable();
	    ht.put(modelId, provider);
	    return ht;	    	
	}
    
	/**
	 * Maps each of the vendor's model ids to its provider, using the same case-insensitive vendor
	 * match as getModels.
	 */
	public static Hashtable getProvider(String deviceType, String vendor) throws Exception {
	    String provider = "";
	    String id = "";
	    Hashtable vendorHash = getVendors(deviceType);
	    ArrayList modelIdList = getKeyListFromValue(vendorHash,vendor);
	    Hashtable ht = new Hashtable();
	    for(int i=0;i<modelIdList.size();i++) {
	    	id = (String)modelIdList.get(i);
	    	Properties p = getProperty(deviceType,id);
	    	provider = (String)p.get("provider");
	    	ht.put(id, provider);
	    }
	    return ht;
	}
	/**
	 * Same category dispatch as getVendors, but into the property tables; an unmatched type yields
	 * an empty Properties, while a matched table without the id yields null.
	 */
	public static Properties getProperty(String deviceType, String id) throws Exception {
		Properties prop = new Properties();
		   
		if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("RAID")) {
			prop = getRAIDProperty(id);
		}
		else if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("FCSwitch")) {
			prop = getFCSwitchProperty(id);
		}
		else if (OIDDataUtil.getInstance().getCategoryName(deviceType).equalsIgnoreCase("TapeLibrary")) {
			prop = getTapeLibraryProperty(id);
		}
		else if (deviceType.equalsIgnoreCase("Host")) {
			prop = getHostProperty(id);
		}
		else if (deviceType.equalsIgnoreCase("VolumeController")) {
			prop = getVolumeControllerProperty(id);
		}
	return prop;
	}
	
	/**
	 * Each of these getters clones the table shallowly and reads the id from the copy, so the
	 * returned Properties is the stored object itself. An unset table gives an empty Properties; a
	 * set table without the id gives null.
	 */
	public static Properties getBackupServerProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(backupServerProps!=null) {
	    	p = (Properties)((Hashtable)backupServerProps.clone()).get(modelId);
	    }
	    return p;
	}
	
	public static Properties getVolumeControllerProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(volumeControllerProps!=null) {
	    	p = (Properties)((Hashtable)volumeControllerProps.clone()).get(modelId);
	    }
	    return p;
	}
	public static Properties getRAIDProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(raidProps!=null) {
	    	p = (Properties)((Hashtable)raidProps.clone()).get(modelId);
	    }
	    return p;
	}
	public static Properties getFCSwitchProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(fcSwitchProps!=null) {
	    	p = (Properties)((Hashtable)fcSwitchProps.clone()).get(modelId);
	    }
	    return p;
	}
	public static Properties getTapeLibraryProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(tapeLibraryProps!=null) {
	    	p = (Properties)((Hashtable)tapeLibraryProps.clone()).get(modelId);
	    }
	    return p;
	}
	public static Properties getHostProperty(String modelId) throws Exception {
	    Properties p = new Properties();
	    if(hostProps!=null) {
	    	p = (Properties)((Hashtable)hostProps.clone()).get(modelId);
	    }
	    return p;
	}
	public static Properties getDiscoveryProperty(String modelId) throws Exception {
		Properties p = new Properties();
		if(discoveryProps!=null) {
			p = (Properties)((Hashtable)discoveryProps.clone()).get(modelId);
		}
		return p;
	}
	/**
	 * Requires setDiscoveryProps to have run; returns a shallow clone of the whole table.
	 */
	public static Hashtable getAllDiscoveryProperty() throws Exception {
		Hashtable ht = new Hashtable();
		ht = (Hashtable)discoveryProps.clone();
		return ht;
	}
	/**
	 * Covers every model id in the category's vendor table, each paired with its discovery
	 * Properties.
	 */
	public static Hashtable getAllDiscoveryProperty(String deviceType) throws Exception {
		Hashtable discHash = new Hashtable();
		Hashtable vendorHash = new Hashtable();
		vendorHash = getVendors(deviceType);
		Enumeration e = vendorHash.keys(); 
		while(e.hasMoreElements()) {
			String id = (String)e.nextElement();
			Properties pr = getDiscoveryProperty(id);
			discHash.put(id,pr);
		}
		return discHash;
	}
	/**
	 * Narrows the overload above to the model ids whose vendor matches ignoring case.
	 */
	public  static Hashtable  getAllDiscoveryProperty(String deviceType, String vendor) throws Exception {
		Hashtable discHash = new Hashtable();
		Hashtable vendorHash = new Hashtable();
		vendorHash = getVendors(deviceType);
		ArrayList modelIdList = getKeyListFromValue(vendorHash,vendor);
		for(int j=0;j<modelIdList.size();j++) {
			String id = (String)modelIdList.get(j);
			Properties pr = getDiscoveryProperty(id);
			discHash.put(id,pr);
		}
		return discHash;
	}
	/**
	 * Wraps the single String stored for the model as two keys, modelId and dataModeller; an
	 * unknown id gives an empty Properties.
	 */
	public static Properties getModelInfo(String modelId) throws Exception {
		Properties props = new Properties();
		Hashtable ht = (Hashtable)modelInfoProps.clone();
		if (ht.containsKey(modelId)) {
			props.put("modelId",modelId);
			props.put("dataModeller",(String)ht.get(modelId));
		}
		return props;
	}
	/**
	 * Returns the stored Properties itself, or null for an unknown id; the first new Properties is
	 * discarded.
	 */
	public static Properties getStatusPollInfo(String modelId) throws Exception  {
		Properties props = new Properties();
		Hashtable ht = (Hashtable)statuspollProps.clone();
		props = (Properties)ht.get(modelId);
		return props;
	}
	/**
	 * Checks the vendor tables in the order RAID, FC switch, tape library, volume controller,
	 * backup server and returns the first match; all five must be set, and an id found in none
	 * gives the empty string.
	 */
	public static String getVendor(String modelId) throws Exception {
		String vendor = "";
		if(raidVendors.containsKey(modelId)) {
			vendor = (String)((Hashtable)raidVendors.clone()).get(modelId);
		}
		else if(fcSwitchVendors.containsKey(modelId)) {
			vendor = (String)((Hashtable)fcSwitchVendors.clone()).get(modelId);
		}
		else if(tapeLibraryVendors.containsKey(modelId)) {
			vendor = (String)((Hashtable)tapeLibraryVendors.clone()).get(modelId);
		}
		else if(volumeControllerVendors.containsKey(modelId)) {
			vendor = (String)((Hashtable)volumeControllerVendors.clone()).get(modelId);
		}
		else if(backupServerVendors.containsKey(modelId)) {
			vendor = (String)((Hashtable)backupServerVendors.clone()).get(modelId);
		}
	return vendor;
	}
	
	
	/**
	 * Collects keys whose String value equals value ignoring case; e.g. {m1=V1, m2=v1, m3=V2} with
	 * "V1" gives m1 and m2 in enumeration order. Every value must be a String for the cast to
	 * succeed.
	 */
	public static ArrayList getKeyListFromValue(Hashtable ht, String value) throws Exception {
		ArrayList ar = new ArrayList();
		Enumeration e = ht.keys();
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String val = (String)ht.get(key);
			if(val.equalsIgnoreCase(value)) {
				ar.add(key);
			}
		}
		return ar;
	}
	
	/**
	 * Same ordered search as getProviderFromModelId(String), returning the found entry's type
	 * property or the empty string.
	 */
	public static String getDeviceType(String modelId) throws Exception {
		String deviceType = "";
		
		Properties p = getRAIDProperty(modelId);
		if(p==null || p.isEmpty()) {
			p = getFCSwitchProperty(modelId);
    		if(p==null || p.isEmpty()) {
    			p = getTapeLibraryProperty(modelId);
    			if(p==null || p.isEmpty()) {
    				p = getHostProperty(modelId);
    				if(p==null || p.isEmpty()) {
    					p = getBackupServerProperty(modelId);
    				}
    			}
    		}
    	}
    	if(p!=null && !p.isEmpty()) {
    		deviceType = (String)p.get("type");
    	}
	return deviceType;
	}
	
        /**
         * Splits on commas with StringTokenizer, which skips empty tokens and keeps surrounding
         * spaces: "a,,b " gives ["a", "b "], and an empty string gives an empty array.
         */
        public static String[] getAsArray(String arg){
                StringTokenizer stok = new StringTokenizer(arg,",");
                ArrayList list = new ArrayList();
                while(stok.hasMoreElements())
                        list.add(stok.nextElement());
    		return(String[])(String[])list.toArray(new String[0]); 
        }        

}
