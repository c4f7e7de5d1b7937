/*
 * Keeps the Storage module's license limits in static fields that are shared by every caller, and
 * answers whether more disks may be added. The private constructor fills those fields once through
 * parseLicense, and getInstance hands out that single object. canAddMoreDisk compares the disk
 * count from the ManagedObject table with the licensed count. enableStorageAddOn registers the
 * Storage add-on, re-parses the license, and records the outcome in SystemSettings so that
 * registration is not repeated.
 */
package com.me.opstor.license;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.me.opmanager.message.MessageProvider;
import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.nms.util.CheckLicense;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.utils.common.LicenseQueryUtil;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SANLicenseChecker {

	/**
	 * Static fields that getInstance and parseLicense write; any later parseLicense call
	 * overwrites the values for every caller.
	 */
	static SANLogger out = new SANLogger(SANLicenseChecker.class.getName());
    
    /**
     * Set to Integer.MAX_VALUE for an "unlimited" license and to 0 for a missing or non-numeric
     * value, while licensedDiskString keeps the raw text.
     */
    private static int licensedDiskCount = 0;
    private static String licensedDiskString = "0";
    private static boolean isAddonEnabled = false;
    private static String addonExpiryDate = null;
    private static SANLicenseChecker checker = null;

    private SANLicenseChecker() {
        this.parseLicense();
    }

    /**
     * Synchronized so concurrent first calls build one instance only. Building it runs
     * parseLicense.
     */
    public static synchronized SANLicenseChecker getInstance() {
        if (checker == null) {
            checker = new SANLicenseChecker();
        }
        return checker;
    }

    /**
     * Checks for next disk overflow of license
     * True - if next disk can be added
     * False - if next disk addition leads to overflow of license
     *
     * @return whether another disk can be added
     * @throws Exception
     */
    public boolean canAddMoreDisk() throws Exception {
        int addedDiskCount = this.getCountOfAddedDisks();

        // Strict comparison. With 10 licensed disks, 9 added gives true and 10 added gives false.
        // With an unlimited license, every int count is below MAX_VALUE.
        if(addedDiskCount < licensedDiskCount) {
            return true;
        }
        return false;
    }

    /**
     * Counts the disks that are managed, or unmanaged in state 5
     * @return  the number of disks obtained from DB
     * @throws Exception
     */
    public int getCountOfAddedDisks() throws Exception{
        int numberOfDisks = 0;
        // Counts NAME values in one aggregate row.
        SelectQuery selectQuery = new SelectQueryImpl(new Table("ManagedObject"));
        selectQuery.addSelectColumn(new Column("ManagedObject", "NAME").count());
        Criteria criteria = new Criteria(new Column("ManagedObject","TYPE"), "DISK", 0, false);
        Criteria criteria1 = new Criteria(new Column("ManagedObject","MANAGED"), true, 0, true);
        Criteria criteria2 = new Criteria(new Column("ManagedObject","MANAGED"), false, 0, true);
        Criteria criteria3 = new Criteria(new Column("ManagedObject","STATE"), 5, 0, true);
        // Combined condition: TYPE is DISK and (MANAGED is true, or MANAGED is false with STATE
        // 5).
        selectQuery.setCriteria(criteria.and(criteria1.or(criteria2.and(criteria3))));
        RelationalAPI relApi = RelationalAPI.getInstance();
        // The connection and the query run outside the try, so their exceptions reach the caller.
        // Errors while reading rows are only logged and leave the count at 0.
        Connection con = relApi.getConnection();
            DataSet ds = relApi.executeQuery(selectQuery, con);
        try{
            while (ds.next()) {                
                // The loop keeps the value of the last row; the count query yields a single row,
                // and its first column is read as an Integer.
                numberOfDisks = ((Integer) ds.getValue(1)).intValue();
            }
        }catch(Exception e){
            out.warning("[ SANLicenseChecker - getCountOfAddedDisks ] Exception while fetching the count of number of disks added. Message = "+e.getMessage());
            out.throwing(e);
        }finally{
            try{
                ds.close();
            }catch(Exception e){
                out.warning("[ SANLicenseChecker - getCountOfAddedDisks ] Exception while closing the Dataset. Message = "+e.getMessage());
                out.throwing(e);
            }
            try{
                if(con != null){
                    con.close();
                }
            }catch(Exception e){
                out.warning("[ SANLicenseChecker - getCountOfAddedDisks ] Exception while closing the Connection. Message = "+e.getMessage());
                out.throwing(e);
            }
        }
        
        return numberOfDisks;
    }
    
    public int getMaxAllowedDiskCount(){
        return licensedDiskCount;
    }
    
    public String getAllowedDiskCount() {
        return licensedDiskString;
    }

    public void parseLicense() {
        out.fine("Parsing of License file Started");
        LicenseUtil util = LicenseUtil.getInstance();
        // The early returns reset only licensedDiskCount. licensedDiskString and the add-on fields
        // keep any earlier values.
        if (util == null) {
            out.fine("Wield Instance is NULL: Contact product-support@vendor.example");
            licensedDiskCount = 0;
            return;
        }
        if (util.isModulePresent("Storage")) {
            Properties moduleProp = util.getModuleProperties("Storage");
            if (moduleProp != null) {
                String licMO = moduleProp.getProperty("NumberOfDisks");
                if (licMO != null) {
                	licensedDiskString = licMO;
                    // Values that are neither numeric nor "unlimited" fall into the catch and
                    // license 0 disks.
                    if(!licMO.equalsIgnoreCase("unlimited")){
                    	try{
                        Integer.parseInt(licMO);
                        licensedDiskCount = Integer.parseInt(licMO);
                    	}catch(Exception e){
                    		licensedDiskCount = 0;
                    	}
                    }else if(licMO.equalsIgnoreCase("unlimited")){
                    	licensedDiskCount = Integer.MAX_VALUE;
                    }else{
                    	licensedDiskCount = 0;
                    }
                    
                } else {
                    out.fine("No property called NumberOfDisks: Contact product-support@vendor.example");
                    licensedDiskCount = 0;
                    return;
                }
            } else {
                out.fine("Topo Module properties are NULL: Contact product-support@vendor.example");
                licensedDiskCount = 0;
                return;
            }
            // Any Expiry property at all marks the add-on as enabled, and its text is kept for
            // getStorageAddonRemainingDays.
            String expiry = moduleProp.getProperty("Expiry");
            if(expiry != null){
                isAddonEnabled = true;
                addonExpiryDate = expiry;
                out.fine("Storage Addon enabled and expiry date is : "+addonExpiryDate);
            }else{
                isAddonEnabled = false;
            }
        } else {
            out.fine("Topo Module not present in license file:  Contact product-support@vendor.example");
            licensedDiskCount = 0;
            // When the module is absent, all three fields are reset, so re-parsing can also turn
            // the add-on off.
            licensedDiskString = "0";
            isAddonEnabled = false;
        }
    }

    //Addon Related Codes
    public boolean isAddonEnabled(){
        return isAddonEnabled;
    }

    public String getAddonExpiryDate(){
        return addonExpiryDate;
    }

    public long getStorageAddonRemainingDays(){
        if(isAddonEnabled){
            // The expiry text is expected as yyyy-MM-dd. Appending "-23-59" makes the add-on last
            // until 23:59 of that day.
            SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH-mm");
            try {
                Date date = dateFormat.parse(addonExpiryDate+"-23-59");
                long time = date.getTime()-System.currentTimeMillis();
                // An expired add-on clears the shared isAddonEnabled flag for every caller and
                // returns -1, as does a parse failure.
                if(time <=0){
                	isAddonEnabled = false;
                	return -1;
                }else{
                	// Integer division truncates whole days. For example, 36 hours left is
                	// 129600000 ms, divided by 86400000, which gives 1.
                	time = time/(24*60*60*1000);
                	return time;
                }
            } catch (Exception e) {
                out.throwing(e);
                return -1;
            }
        }else{
            return -1;
        }
    }
    
    public Map enableStorageAddOn(HttpServletRequest request){
    	Map toRet = new HashMap();
    	try{
	    	if(!NmsUtil.isFreeEdition && !this.isAddonEnabled()){
	    		// Registration goes ahead only when no disks are counted and the license has no
	    		// Storage module.
	    		if(!(this.getCountOfAddedDisks()>0) && !this.checkIfStorageisPresentInLicense()){
	    			boolean storageAddonEnabled = true;
	    			Criteria crit = new Criteria(new Column("SystemSettings", "PROPNAME"), "EnableStorageInfoMessage", 0);
	    			try{
	    				SelectQuery selectQuery = new SelectQueryImpl(new Table("SystemSettings"));
			            selectQuery.addSelectColumn(new Column("SystemSettings", "*"));
			            selectQuery.setCriteria(crit);
			            DataObject dataObject = DataAccess.get(selectQuery);
			            // With no matching row, storageAddonEnabled stays true, so nothing is
			            // registered. Boolean.parseBoolean reads only "true" (any case) as true.
			            if(dataObject != null && dataObject.size("SystemSettings") > 0){
			            	Row row = dataObject.getFirstRow("SystemSettings");
			            	storageAddonEnabled = Boolean.parseBoolean(String.valueOf(row.get("PROPVAL")));
			            }
			        }
			        catch(Exception e){
			        	out.throwing(e);
			        }
	    			out.info("isAddonEnabled : "+isAddonEnabled);
	    			File file = null;
	    			// A stored PROPVAL of anything other than true is what allows registration.
	    			if(!storageAddonEnabled){
	    				out.info("Registering Storage AddOn");
	    		        // The add-on descriptor depends on the server role and edition. If no
	    		        // branch matches, file stays null when it is passed to enableAddon.
	    		        if (1 == NmsUtil.getServerRole()) {
	    		            file = new File(FileConstants.LIB_DIR + "AddOn_storage_Enterprise.xml");
	    		        } else if (NmsUtil.isOPMStandardEdition) {
	    		            file = new File(FileConstants.LIB_DIR + "AddOn_storage_Standard.xml");
	    		        } else if (0 == NmsUtil.getServerRole()){
	    		            file = new File(FileConstants.LIB_DIR + "AddOn_storage.xml");
	    		        }
	    		        boolean isRegistered = CheckLicense.getInstance().enableAddon(file, "Storage");
	    		        out.info("Addon Registration status : "+isRegistered);
	    		        toRet.put("registered",isRegistered);
	    		        if(isRegistered){
	    		        	// Re-parsing after a successful registration loads the new module
	    		        	// properties into the static fields before the session is updated.
	    		        	this.parseLicense();
	    		        	OpManagerUtil.getInstance().setStorageInSession(request.getSession());
	    		        	 // Role 1 copies the updated license file into temp_license and sends
	    		        	 // it to every probe.
	    		        	 if(1 == NmsUtil.getServerRole()){
	    		                 LicenseQueryUtil.getInstance().copyFile(FileConstants.ADVENTNETLICENSE_XML, PureUtils.rootDir + "temp_license"+File.separator+"AdventNetLicense.xml", true); 
	    		                 LicenseQueryUtil.getInstance().sendLicenseFileToAllProbe("AdventNetLicense.xml");
	    		                 out.info("License send to all probes");
	    		             }
	    		        	 // Writes "true" to PROPVAL, so later calls find the row true and skip
	    		        	 // registration.
	    		        	 this.editEnableStorageAddon(isRegistered);
	    		        	 MessageProvider provider = MessageProvider.getInstance();
	    							provider.hideMessageForAction("STORAGE_ENABLE_ADDON_INFO");
	    		        }
	    			}
	    			else{
	    				out.info("Storage Addon Cannot be registered");
	    			}
	    		}
	    	}
    	}
    	catch(Exception e){
    		out.throwing(e);
    	}
    	// Callers always get a "registered" key. Any skipped condition or exception yields false.
    	if(toRet.isEmpty()){
    		toRet.put("registered", false);
    	}
    	return toRet;
    }
    
    public void editEnableStorageAddon(boolean isRegistered){
    	try{
    	Criteria crit = new Criteria(new Column("SystemSettings", "PROPNAME"), "EnableStorageInfoMessage", 0);
		UpdateQuery updateQuery = new UpdateQueryImpl("SystemSettings");
		// Only existing rows whose PROPNAME is EnableStorageInfoMessage are updated; no row is
		// inserted. Exceptions are logged and swallowed.
		updateQuery.setUpdateColumn("PROPVAL", String.valueOf(isRegistered));
		updateQuery.setCriteria(crit);
	    DataAccess.update(updateQuery);
    	}
    	catch(Exception e)
    	{
    		out.throwing(e);
    	}
	}
    
    public boolean checkIfStorageisPresentInLicense(){
    	boolean toRet = false;
    	// Any exception while querying the license gives false, which enableStorageAddOn treats as
    	// the module being absent.
    	try{
    		LicenseUtil util = LicenseUtil.getInstance();
        	toRet = util.isModulePresent("Storage");
    	}
    	catch(Exception e){
    		out.throwing(e);
    	}
    	return toRet;
    }

}
