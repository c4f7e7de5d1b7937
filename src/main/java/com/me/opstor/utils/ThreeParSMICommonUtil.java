/*
 * Helpers for talking to a CIM/WBEM server through the SBLIM client: opening a connection that
 * tries HTTPS first and then falls back, walking associations, reading typed property values, and
 * flattening instances into Properties. Many helpers turn numeric CIM codes into display strings,
 * and a few convert block counts, bit rates and capacities to GB or TB, truncating to a fixed
 * number of decimals. The static helpers share only the logger, and many catch their own
 * exceptions and return a sentinel such as null, -1, 0 or "Not Available". The two instance
 * methods build the LUN-to-host map: storeLunToHostMap walks the array, pool, volume, SCSI
 * controller, privilege and hardware ID associations, then passes the collected rows to
 * updateHostLunMap. updateHostLunMap compares their keys with the stored LUNHostMap keys, adds new
 * rows and deletes rows that have gone.
 */
package com.me.opstor.utils;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.raid.HostDataModeller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.sblim.wbem.cim.UnsignedInt64;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

/**
 * Everything is static except storeLunToHostMap and updateHostLunMap, which must be called on an
 * instance.
 */
public class ThreeParSMICommonUtil
{

    /**
     * One logger shared by every method; it is the only state the class holds.
     */
    static  SANLogger out = new SANLogger(ThreeParSMICommonUtil.class.getName());

    /**
     * Returns the property's Java value only when it is a Vector, which is how array-valued CIM
     * properties arrive. A missing property, a null value or a scalar value all give null.
     */
    public static Vector getVectorValue(CIMInstance cimInstance, String propertyName) throws Exception
    {
        CIMProperty property = cimInstance.getProperty(propertyName);
        if (property != null)
        {
            CIMValue value = property.getValue();
            if (value != null)
            {
                Object object = value.getValue();
                if (object != null && object instanceof Vector)
                {
                    return (Vector) object;
                }
            }
        }

        return null;
    }
    /**
     * Accepts only the unsigned 64-, 32- and 16-bit CIM integer types and parses each through its
     * string form. A missing property, a null value, any other type or a failure all give -1, so
     * -1 is ambiguous for a value that is really -1. Each call logs at info level.
     */
    public static long getlongValue(CIMInstance cimInstance, String propertyName)	
    {
    	out.info("[ ThreeParSMICommonUtil - getlongValue ] Property Name = "+propertyName);
    	try{
	    	CIMProperty property = cimInstance.getProperty(propertyName);
	    	if (property !=null)
	    	{
	    		CIMValue value = property.getValue();
	    		if (value!=null)
	    		{
	    			Object obj = value.getValue();
	    			if ( obj!=null && obj instanceof UnsignedInt64)
	    			{
	    				// The value is parsed twice, once for the log line and once for the
	    				// return; the Long is auto-unboxed to long.
	    				out.info("[ ThreeParSMICommonUtil - getlongValue ] Its a UnsignedInt64. Value = "+new Long(obj.toString()));
	    				return new Long(obj.toString());
	    			}
					if ( obj!=null && obj instanceof UnsignedInt32)
	    			{
						out.info("[ ThreeParSMICommonUtil - getlongValue ] Its a UnsignedInt32. Value = "+new Long(obj.toString()));
	    				return new Long(obj.toString());
	    			}
					if ( obj!=null && obj instanceof UnsignedInt16)
	    			{
						out.info("[ ThreeParSMICommonUtil - getlongValue ] Its a UnsignedInt16. Value = "+new Long(obj.toString()));
	    				return new Long(obj.toString());
	    			}
	    		}
	    	}
    	}
    	catch (Exception ex)
    	{
    		out.throwing(ex);
    	}
    	return -1;
    }

    /**
     * Joins the elements with the separator between them, so ["a","b","c"] with "-" gives "a-b-c".
     * An empty vector gives "", and a null vector throws NullPointerException.
     */
    public static String convertVectorToString(Vector v, String separator) throws Exception
    {
        StringBuffer result  =  new StringBuffer();
        if(v.size() > 0)
        {
        	result.append(v.get(0));
            for(int i=1; i< v.size(); i++)
            {
            	result.append(separator);
                result.append(v.get(i));
            }
        }
        return result.toString();
    }

    /**
     * Parses a CIM datetime string through SBLIM's CIMDateTime and formats it with the pattern
     * "MMM d, yyyy HH:mm:ss" in the JVM's default locale and time zone. Any parse failure is
     * logged and the result is "Not Available".
     */
    public static String convertDateTimeToSANDate(String dateTime) throws Exception
    {
         String sanDate = "Not Available";
         try
         {
             // getCalendar() gives a Calendar; its epoch milliseconds are wrapped in a Date
             // because SimpleDateFormat formats Dates.
             Date calendar = new Date(new org.sblim.wbem.cim.CIMDateTime( dateTime).getCalendar().getTimeInMillis());
             SimpleDateFormat formater = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");
             sanDate = new String(formater.format(calendar));
         }
         catch (Exception e)
         {
             out.warning("[ ThreeParSMICommonUtil - convertDateTimeToSANDate ] Exception while converting datetimeString to SAN Date");
             out.throwing(e);
         }
         return sanDate;
    }
    /**
     * Returns the object paths reached from cop through the association, filtered by the result
     * class and roles. A null client or any exception gives null, so callers must check for null
     * to tell a failure from an empty list.
     */
    public static List getAssociatedInstanceNames(CIMClient client, CIMObjectPath cop, String associationClass, String resultClass,
                                                  String role, String resultRole) throws Exception
    {
        Enumeration instanceNames = null;
        try
        {
            if(client != null) {
                instanceNames = client.associatorNames(cop, associationClass, resultClass, role, resultRole);
                // Collections.list drains the Enumeration into an ArrayList in the order the
                // server returned.
                return Collections.list(instanceNames);
            }
            else
            {
                out.warning("[ ThreeParSMICommonUtil - getAssociatedInstanceNames ] CIMClient is null");
            }
        }
        catch (Exception e)
        {
            out.warning("[ ThreeParSMICommonUtil - getAssociatedInstanceNames ] Exception while trying to get associatedInstance names");
            out.throwing(e);
        }
        return null;
    }

    /**
     * Same as getAssociatedInstanceNames but returns full instances. The last three arguments ask
     * for qualifiers and class origin and limit the returned properties; a null array requests all
     * properties.
     */
    public static List getAssociatedInstances(CIMClient client, CIMObjectPath cop, String associationClass, String resultClass,
                                                  String role, String resultRole, boolean includeQualifiers,boolean includeClassOrigin,String[] propertiesNeeded) throws Exception
    {
        Enumeration instances = null;
        try
        {
            if(client != null) {
                instances = client.associators(cop, associationClass, resultClass, role, resultRole,includeQualifiers,includeClassOrigin,propertiesNeeded);
                return Collections.list(instances);
            }
            else
            {
                out.warning("[ ThreeParSMICommonUtil - getAssociatedInstanceNames ] CIMClient is null");
            }
        }
        catch (Exception e)
        {
            out.warning("[ ThreeParSMICommonUtil - getAssociatedInstanceNames ] Exception while trying to associated instances ");
            out.throwing(e);
        }
        return null;
    }

    /**
     * Unlike the associator helpers, this rethrows server errors after logging. It gives false
     * only when the client or class name is null or the enumeration yields no element.
     */
    public static boolean hasInstance(CIMClient client,String className) throws Exception
    {
        Enumeration instances = null;
        boolean hasInstance = false;
        try
        {
            if((client != null) && (className != null))
            {
                // Only the first element is tested, so enumerating names is enough and instance
                // bodies are not fetched.
                instances = client.enumerateInstanceNames(new CIMObjectPath(className) );
                if((instances != null) && (instances.hasMoreElements()))
                {
                    hasInstance = true;
                }
            }
        }
        catch (Exception e)
        {
            out.warning("[ ThreeParSMICommonUtil - hasInstance ] Exception while checking whether the class = "+className+" has any instances or not. Message = "+e.getMessage());
            throw e;
        }
        return hasInstance;
    }

    /**
     * True when enumerating class names for the given class path, with the deep flag set, yields
     * at least one element. Server errors are logged and rethrown; a null client or class name
     * gives false.
     */
    public static boolean isClassExist(CIMClient client,String className) throws Exception
    {
        Enumeration classNames = null;
        boolean isExist = false;
        CIMObjectPath cop = null;
        try
        {
            if((client != null) && (className != null))
            {
                classNames = client.enumerateClassNames(new CIMObjectPath(className),true );
                if((classNames != null) && (classNames.hasMoreElements()))
                {
                    cop = (CIMObjectPath) classNames.nextElement();
                    isExist = true;
                }
            }
        }
        catch (Exception e)
        {
            out.warning("[ ThreeParSMICommonUtil - isClassExist ] Exception while checking whether the class = "+className+" exist or not. Message = "+e.getMessage());
            throw e;
        }
        return isExist;
    }

    /**
     * Fetches one instance with the two flags true and false. Any exception, including a null
     * client, is logged and gives null.
     */
    public static CIMInstance getInstanceForCOP(CIMClient client, CIMObjectPath cop)
    {
        CIMInstance instance = null;
        try
        {
           instance = client.getInstance(cop, true, false);
        }
        catch (Exception e)
        {
            out.warning("[ ThreeParSMICommonUtil - getInstanceForCOP ] Exception while trying to get CIMInstance for CIMObjectPath");
            out.throwing(e);
        }
        return instance;
    }

    /**
     * Flattens every property into name-to-string pairs. A property whose value is null or CIM
     * NULL is stored as "NotAvailable", so every property name is present. A null instance or any
     * exception gives null.
     */
    public static Properties getInstanceProperties(CIMInstance instance)
    {
        try
        {
            Properties props = null;
            if (instance == null)
            {
                return null;
            }
            props = new Properties();
            CIMProperty instProp = null;
            Vector vect = instance.getProperties();
            for(int i=0;i<vect.size();i++)
            {
                instProp = (CIMProperty)vect.elementAt(i);
                if((instProp.getValue() != null) && !(instProp.getValue().isNull()))
                {
                    props.setProperty(instProp.getName(),instProp.getValue().toString());
                }
                else
                {
                     props.setProperty(instProp.getName(),"NotAvailable");
                }
            }
            return props;
        }
        catch (Exception ex)
        {
           out.warning("Exception occured while fetching props from the given instance "+ex.getMessage());
           out.throwing("ThreeParSMICommonUtil","getInstanceProperties",ex);
           return null;
        }
    }

    /**
     * Reads the credentials file under the product root's conf directory, looks up the entry keyed
     * by the given IP and splits its value on "_". For example "admin_secret" gives
     * ["admin","secret"]; an underscore inside either part gives more than two elements. A null
     * IP, a missing file, a missing key or an IOException gives null.
     */
    public static String[] getUserNameAndPassword(String mainip)
    {
        String smifile =PureUtils.rootDir+
					 File.separator+"conf"+File.separator+"smicredentials.properties";
        File f = null;
        if(mainip != null)
        {
            f = new File(smifile);
            FileInputStream fis = null;
            try {
                Properties seProps = new Properties();
                if(f.exists()) {
                fis = new FileInputStream(f);
                // The file is reread on every call, so edits take effect without a restart.
                seProps.load(fis);
                String props = seProps.getProperty(mainip);
                if(props == null) {
                    return null;
                }
                String[] propsArr = props.split("_");
                return propsArr;
                }
            }
            catch (java.io.IOException exp )  {
                out.info("Exception while processing smicredentials.properties "+exp.getMessage());
                out.throwing("ThreeParSMICommonUtil","getUserNameAndPassword",exp);
            }
            finally {
                // The stream is closed here on every path, including the early null return for a
                // missing key.
                try {
                    if(fis != null) {
                        fis.close();
                    }
                }
                catch(IOException e) {
                }
            }
            return null;
        }
       return null;
    }

    /**
     * Enumerates every instance of each class and logs it at fine level. A failure on one class is
     * logged and the loop moves on to the next.
     */
    public static void printOutput(CIMClient client, String[] classNames) {
        for(int i = 0; i <classNames.length; i++) {
            try
            {
                Enumeration en = client.enumerateInstances((new CIMObjectPath(classNames[i])), true, false);
                if(en == null) {
                    out.warning("Print Output : NO Classes/Instances for "+classNames[i]) ;
                    continue;
                }
                while (en.hasMoreElements()) {
                    CIMInstance cl = (CIMInstance)en.nextElement();
                    out.fine(classNames[i]+ " INSTANCE :"+cl);
                }
            }
             catch(Exception printEx) {
                out.warning("Exception while enumerating instances "+printEx.getMessage());
                out.throwing("ThreeParSMICommonUtil","util",printEx);
            }
        }
    }

    /**
     * Never returns null: on an exception, including a null client, the list keeps whatever
     * instances were added before the failure.
     */
    public static ArrayList getInstanceListForObjectPath(CIMClient client,String objectPath) {
        Enumeration en = null;
        ArrayList instanceList = new ArrayList();
        try
        {
            en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
            while(en.hasMoreElements()) {
                instanceList.add(en.nextElement());
            }
        }
        catch(Exception e) {
            out.warning("Exception while enumerating and populating ArrayList "+e.getMessage());
            out.throwing("SMIArrayUtil","getInstanceListForObjectPath",e);
        }
        out.fine("INSTANCE LIST FOR "+objectPath+" : "+instanceList);
        return instanceList;
    }
        
    /**
     * Builds an HTTPS client on the standard CIM-XML TLS port 5989 and probes it by enumerating
     * objectName. If the probe throws, it builds a second client from the bare address with the
     * same credentials. That fallback client is returned without a probe, so its first real call
     * is where a failure would show. A null password throws NullPointerException.
     */
    public static CIMClient createCIMClient(String ipAddress,String namespace,String username,String password, String objectName) throws Exception{
        // Create CIM Client
        int timeout = 20000;
        //Connection default ones
        CIMClient client = null;
        // The namespace is passed separately here, unlike checkForSMIProps, which appends it to
        // the URI path.
        String uri = "https://"+ipAddress+":5989";
        CIMNameSpace ns =new CIMNameSpace(uri, namespace);
        out.info("CIMNameSpace : "+ns);
        out.fine("CIM NameSpace Params : Host "+ns.getHost()+" Port : "+ns.getPort()+" Scheme : "+ns.getScheme()+
                " NameSpace : "+ns.getNameSpace()); 
        UserPrincipal principal = new UserPrincipal(username);
        PasswordCredential credential = new PasswordCredential(password.toCharArray());
        client = new CIMClient(ns,principal,credential);
        try
        {
            // The probe result is discarded; only whether the call throws matters.
            client.enumerateInstances(new CIMObjectPath(objectName), true, false);
        }
        catch(Exception e)
        {
            out.warning("Client NULL for HTTPS Comm.."+ipAddress);
            out.warning("Exception while trying to connect via https "+e.getMessage());
            // Fall back to the plain namespace without the https URI
            CIMNameSpace ns1 = new CIMNameSpace(ipAddress, namespace);
            client = new CIMClient(ns1,principal,credential);
        }
        return client;
    }
    /**
     * Divides by 1024^3, keeps two decimals by truncating, then rounds to a whole number. For
     * "10000000000": 10000000000/1073741824 = 9.313..., times 100 truncates to 931, giving 9.31,
     * which rounds to 9. Bad input is logged and gives 0.
     */
    public static long getGbFromBits(String speedBits)
    {
    	long result = 0L;
    	try
    	{
    		// 1024*1024*1024 = 1073741824 still fits in an int. The Double division keeps the
    		// fraction before truncation.
    		long portSpeedInLong = (long) ((Double.parseDouble(speedBits.trim())/(1024*1024*1024))*100);
        	double portSpeedInDouble = (double)((double)portSpeedInLong)/100;
        	result  =  Math.round(portSpeedInDouble);
    	}
    	catch (Exception ex)
    	{
    		out.warning("[ ThreeParSMICommonUtil - getGbFromBits ] Exception while trying to getGbFromBits");
    		out.throwing(ex);
    	}
    	return result;
    }
    /**
     * Multiplies the block count by the block size and converts bytes to GB, truncating to three
     * decimals. For 3000000 blocks of 512 bytes: 1536000000/1073741824 = 1.4305..., times 1000
     * truncates to 1430, giving 1.43. A null argument gives 0; a parse error is logged and gives
     * 0.
     */
    public static double convertBytesIntoGB(String totalBlocks,String blockSize)
    {
        double result = 0d;
        if(totalBlocks != null && blockSize != null)
        {
            try
            {
                int blkInBytes = Integer.parseInt(blockSize.trim());
                double noBlocks = Double.parseDouble(totalBlocks.trim());
                // The block count is a double, so the product is computed in floating point and
                // cannot overflow int.
                double totSizeInBytes = noBlocks*blkInBytes;
                long totSizeGbLong = (long)((double)(totSizeInBytes/(1024*1024*1024))*1000);
                result = (double)(totSizeGbLong/1000d);
            }
            catch(Exception ex)
            {
                out.warning("[ ThreeParSMICommonUtil - convertBytesIntoGB ] Exception while trying to convert bytes to GB. Total Blocks = "+totalBlocks+". Block Size = "+blockSize+". Message = "+ex.getMessage());
                out.throwing(ex);
            }
        }

        return result;
    }

    /**
     * Drops the fractional GB first, divides by 1024 and truncates to three decimals. For 2000.9:
     * 2000/1024 = 1.953125, times 1000 truncates to 1953, giving 1.953.
     */
    public  static double convertCapacityInGBToTB(double raidCapacity)
    {
        double tbSize = 0.0d;
        long raidCapacityInGB = (long)raidCapacity;
        tbSize = (double)(raidCapacityInGB/1024d);
        long tmpSize = (long)((double)(tbSize)*1000);
        tbSize = (double)(tmpSize/1000d);
        return tbSize;
    }

	/**
	 * Maps codes 1 to 13 to battery state labels. Zero, any other number or a non-numeric input
	 * gives "Not Available", because the switch has no default and parse errors are caught.
	 */
	public static String getBatteryStatus(String input) throws Exception
	{
		String batteryStatus  = "Not Available";
		try
		{
			int index = Integer.parseInt(input);

			switch(index)
			{
				case 1:batteryStatus = "Other";
				break;
				case 2:batteryStatus = "Unknown";
				break;
				case 3:batteryStatus = "Fully Charged";
				break;
				case 4:batteryStatus = "Low";
				break;
				case 5:batteryStatus = "Crtical";
				break;
				case 6:batteryStatus  = "Charging";
				break;
				case 7:batteryStatus = "Charging and High";
				break;
				case 8:batteryStatus = "Charging and Low";
				break;
				case 9:batteryStatus = "Charging and Critical";
				break;
				case 10:batteryStatus = "Undefined";
				break;
				case 11:batteryStatus = "Partially Charged";
				break;
				case 12:batteryStatus = "Learning";
				break;
				case 13:batteryStatus = "Overcharged";
				break;
			}
		}
		catch (Exception e)
		{
			out.warning("[ ThreeParSMICommonUtil - getBatteryStatus ] Exception while identifying the Battery Status. Message = "+e.getMessage());
			out.throwing(e);
		}
		return batteryStatus;
	}


	/**
	 * Maps codes 0 to 25 to memory type labels. Any other number or an unparseable input leaves
	 * "Not Available".
	 */
	public static String getMemoryType(String input) throws Exception
	{
		String memoryType="Not Available";
		int index = -1;
		try
		{
			 index = Integer.parseInt(input);
			 switch(index)
			 {
				case 0:memoryType = "Unknown";
				break;
				case 1:memoryType = "Other";
				break;
				case 2:memoryType = "DRAM";
				break;
				case 3:memoryType = "Synchronous DRAM";
				break;
				case 4:memoryType = "Cache DRAM";
				break;
				case 5:memoryType = "EDO";
				break;
				case 6:memoryType = "EDRAM";
				break;
				case 7:memoryType = "VRAM";
				break;
				case 8:memoryType = "SRAM";
				break;
				case 9:memoryType = "RAM";
				break;
				case 10:memoryType = "ROM";
				break;
				case 11:memoryType = "Flash";
				break;
				case 12:memoryType = "EEPROM";
				break;
				case 13:memoryType = "FEPROM";
				break;
				case 14:memoryType = "EPROM";
				break;
				case 15:memoryType = "CDRAM";
				break;
				case 16:memoryType = "3DRAM";
				break;
				case 17:memoryType = "SDRAM";
				break;
				case 18:memoryType = "SGRAM";
				break;
				case 19:memoryType = "RDRAM";
				break;
				case 20:memoryType = "DDR";
				break;
				case 21:memoryType = "DDR-2";
				break;
				case 22:memoryType = "BRAM";
				break;
				case 23:memoryType = "FB-DIMM";
				break;
				case 24:memoryType = "DDR3";
				break;
				case 25:memoryType = "FBD2";
				break;
			 }
		}
		catch(Exception e)
		{
			out.warning("[ ThreeParSMICommonUtil - getMemoryType ] Exception while identifying the Memory Type. Message = "+e.getMessage());
			out.throwing(e);
		}
		return memoryType;
	}

	/**
	 * Converts each element to its label and joins the labels with "-", so [2, 32769] gives
	 * "OK-Online". A null vector gives "". A non-numeric element throws NumberFormatException,
	 * which is not caught here.
	 */
	public static String getOperationalStatus(Vector vec) throws Exception
	{
		Vector result = new Vector();
		if ( vec !=null)
		{
			int size = vec.size();
			for (int i=0;i<size;i++)
			{
				int index =  Integer.parseInt(vec.get(i).toString());
				result.add(getOperationalStatus(index));
			}
		}
		return convertVectorToString(result, "-");
	}
	/**
	 * Codes 0 to 19 and 0x8000 to 0x8009 (32768 to 32777) have labels; everything else falls to
	 * the default "Not Available".
	 */
	public static String getOperationalStatus(int index) throws Exception
	{
		String operationalStatus=null;
			switch (index)
			{
				case 0:operationalStatus = "Unknown";
				break;
				case 1:operationalStatus = "Other";
				break;
				case 2:operationalStatus = "OK";
				break;
				case 3:operationalStatus  = "Degraded or Predicted Failure";
				break;
				case 4:operationalStatus = "Stressed";
				break;
				case 5:operationalStatus = "Predictive Failure";
				break;
				case 6:operationalStatus = "Error";
				break;
				case 7:operationalStatus = "Non-Recoverable Error";
				break;
				case 8:operationalStatus = "Starting";
				break;
				case 9:operationalStatus = "Stopping";
				break;
				case 10:operationalStatus = "Stopped";
				break;
				case 11:operationalStatus = "In Service";
				break;
				case 12:operationalStatus = "No Contact";
				break;
				case 13:operationalStatus = "Lost Communication";
				break;
				case 14:operationalStatus = "Aborted";
				break;
				case 15:operationalStatus = "Dormant";
				break;
				case 16:operationalStatus = "Supporting Entity In Error";
				break;
				case 17:operationalStatus = "Completed";
				break;
				case 18:operationalStatus = "Power Mode";
				break;
				case 19:operationalStatus = "Flushing";
				break;
				case 0x8000:operationalStatus = "Removed";
				break;
				case 0x8001:operationalStatus = "Online";
				break;
				case 0x8002:operationalStatus = "Offline";
				break;
				case 0x8003:operationalStatus = "Rebooting";
				break;
				case 0x8004:operationalStatus = "Success";
				break;
				case 0x8005:operationalStatus = "Failure";
				break;
				case 0x8006:operationalStatus = "Write Disabled";
				break;
				case 0x8007:operationalStatus = "Write Protected";
				break;
				case 0x8008:operationalStatus = "Not Ready";
				break;
				case 0x8009:operationalStatus = "Power Saving Mode";
				break;
				default:{
							operationalStatus = "Not Available";
						}
						break;

			}
		return operationalStatus;
	}

	/**
	 * Health codes step by 5 (0, 5, 10 ... 30). Both an unparseable input and a number outside
	 * that set give "OK": the catch returns it, and State starts as "OK" with no default case.
	 */
	public static String getHealthState(String stateIdx)
	{
		String []states = {"Unknown","OK","Degraded/Warning","Minor failure","Major failure",
							"Critical failure","Non-recoverable error"};
		int healthState = 5;
		String State = "OK";

		try
		{
			healthState=Integer.parseInt(stateIdx.trim());
		}
		catch (Exception ex)
		{
			return "OK";
		}

		switch(healthState)
		{
			case 0: State="Unknown";
			break;
			case 5: State="OK";
			break;
			case 10: State="Degraded/Warning";
			break;
			case 15: State="Minor failure";
			break;
			case 20: State="Major failure";
			break;
			case 25: State="Critical failure";
			break;
			case 30: State="Non-recoverable error";
			break;
		}
		return State;
	}

	/**
	 * Takes a comma-separated list of codes and concatenates the label for each code from 0 to 8,
	 * each followed by a comma. "2,3" gives "Service From Top,Service From Front,", with the
	 * trailing comma kept. A single code has all commas removed, so "4" gives "Service From Back".
	 * Blank parts and codes outside 0 to 8 are skipped, and if nothing remains the result is
	 * "Unknown". A non-numeric part throws NumberFormatException, and a null input throws
	 * NullPointerException.
	 */
	public static String getServicePhilosophy(String servPhil)
	{
		String[] philosophies = {"Unknown","Other","Service From Top","Service From Front","Service From Back",
								"Service From Side","Sliding Trays","Removable Sides","Moveable" };

		String returnValue = "";
		String[] splitPhil = (servPhil.split(","));

		for(int i=0;i<splitPhil.length;i++)
		{
			int phil=-1;
			if(!(splitPhil[i].trim().equals("")))
				phil = Integer.parseInt(splitPhil[i].trim());
			if((phil>=0)&&(phil<=8))
				returnValue = returnValue + philosophies[phil]+",";
		}

		// This checks the number of parts, not the number of labels kept. "4," splits into one
		// part, because split drops trailing empty strings, so it also loses its comma.
		if(splitPhil.length==1)
			returnValue = returnValue.replaceAll(",","");
		if((returnValue.trim().equals(""))||(returnValue==null))
			return philosophies[0];
		else
			return returnValue;
	}

	/**
	 * Codes 0 to 14 index the array directly. 15 to 32767 give "DMTF Reserved", 32768 to 65535
	 * give "Vendor Reserved", and negatives or larger values give "Unknown".
	 */
	public static String getExtentStatus(int ext)
	{
		String[] extentStatus ={"Other","Unknown","None/Not Applicable","Broken","Data Lost","Dynamic Reconfig",
							"Exposed","Fractionally Exposed","Partially Exposed","Protection Disabled","Readying",
							"Rebuild","Recalculate","Spare in Use","Verify In Progress","DMTF Reserved","Vendor Reserved"};

		if((ext>=0)&&(ext<=14))
			return extentStatus[ext];
		else if((ext >= 15 )&&(ext <= 32767))
			return extentStatus[15];
		else if((ext >= 32768 ) && (ext <= 65535))
			return extentStatus[16];
		else
			return extentStatus[1];
	}

	/**
	 * Codes are 1-based: 1 gives "Other", 2 gives "Unknown", 3 gives "Desktop", and so on up to
	 * 25. An unparseable input keeps the default 1 and so gives "Other", while a number outside 1
	 * to 25 gives "Unknown".
	 */
	public static String getChassisType(String chassisIdx)
	{
		int chassisInt = 1;
		try
		{
			chassisInt = Integer.parseInt(chassisIdx);
		}
		catch(Exception ex)
		{
			out.throwing(ex);
		}
		String[] chassisTypes = {"Other","Unknown","Desktop","Low Profile Desktop","Pizza Box",
							"Mini Tower","Tower","Portable","LapTop","Notebook","Hand Held",
							"Docking Station","All in One","Sub Notebook","Space-Saving","Lunch Box",
							"Main System Chassis","Expansion Chassis","SubChassis","Bus Expansion Chassis",
							"Peripheral Chassis","Storage Chassis","Rack Mount Chassis","Sealed-Case PC",
							"Multi-system Chassis" };

		if((chassisInt>=1)&&(chassisInt<=25))
			return chassisTypes[chassisInt-1];
		else
			return chassisTypes[1];
	}

	/**
	 * Codes 0 to 10 index the labels directly. A parse failure leaves idx at 0, and any
	 * out-of-range value is reset to 0, so both give "Unknown".
	 */
	public static String getEnabledState(String enableIdx)
	{
		int idx = 0;

		String[] values = {"Unknown","Other","Enabled","Disabled","Shutting Down","Not Applicable",
						"Enabled but Offline","In Test","Deferred","Quiesce","Starting"};

		try
		{
			idx = Integer.parseInt(enableIdx.trim());
		}
		catch(Exception ex)
		{
			out.throwing(ex);
		}

		if((idx>10)||(idx<0))
			idx=0;
		return values[idx];
	}

	/**
	 * Pairs the parts of the two strings by position after splitting both with splitStr, which is
	 * a regex. Each non-blank description part becomes part-OPSTOR-value, and the pairs are joined
	 * with -SPLIT-. For "Serial,WWN" and "\"A1\",\"B2\"" with "," the result is
	 * "Serial-OPSTOR-A1-SPLIT-WWN-OPSTOR-B2". Differing part counts, or no usable parts, give
	 * "NotAvailable".
	 */
	public static String getOtherIdentityInfo(String identityDescr, String otherIdentity, String splitStr)
	{
		String[] split1 = identityDescr.split(splitStr);
		String[] split2 = otherIdentity.split(splitStr);
		if(split1.length==split2.length)
		{
			String str2temp = "NotAvailable";
			String n1="";
			String n2="";
			for(int i=0;i<split1.length;i++)
			{
				if(!((split1[i].trim().equals(""))||(split1[i]==null)))
				{
					str2temp = "NotAvailable";
					if(!((split2[i].trim().equals(""))||(split2[i]==null)))
					{
						// Double quotes are stripped from the value, and a value that is blank
						// after stripping becomes "NotAvailable".
						str2temp = split2[i].trim().replaceAll("\"","");
						if((str2temp == null) || (str2temp.trim().equals("")))
							str2temp = "NotAvailable";
					}
					n1 = split1[i].trim() + "-OPSTOR-"+str2temp;
					// The separator depends on the position, not on whether a later pair is kept.
					// If the last description part is blank, the output ends with "-SPLIT-".
					if(i!=split1.length-1)
						n1 = n1 +"-SPLIT-";
					n2 = n2+n1;
				}
			}
			if(!n2.trim().equals(""))
				return n2;
			else
				return "NotAvailable";
		}
		return "NotAvailable";
	}

	/**
	 * Codes are 1-based: 1 gives "Other", 3 gives "Running/Full Power", and 21 gives "Quiesced".
	 * Anything outside 1 to 21 gives "Unknown". A non-numeric or null input throws, because the
	 * parse here is not wrapped in a try.
	 */
	public static String getAvailablity(String index)
	{
		String []values = {"Other","Unknown","Running/Full Power","Warning","In Test","Not Applicable",
				"Power Off","Off Line","Off Duty","Degraded","Not Installed","Install Error",
				"Power Save - Unknown","Power Save - Low Power Mode","Power Save - Standby","Power Cycle",
				"Power Save - Warning","Paused","Not Ready","Not Configured","Quiesced"};

		int idx = Integer.parseInt(index.trim());
		if((idx>21)||(idx<1))
			return values[1];
		else
			return values[idx-1];
	}

	/**
	 * Works like getServicePhilosophy over the dedicated-role labels. "3,17" gives "RAID,Block
	 * Server,", and a single code has its commas removed. Only codes 0 to 20 are mapped and others
	 * are skipped. If nothing remains the result is "Unknown".
	 */
	public static String getDedicatedValue(String dediStr)
	{
		String[]dedicatedValues = {"Not Dedicated","Unknown","Other","RAID","TapeLibrary","FCSwitch","Router","Switch",
								"Layer 3 Switch","Central Office Switch","Hub","Access Server","Firewall","Print",
								"I/O","Web Caching","Management","Block Server","File Server","Mobile User Device",
								"Repeater","Bridge/Extender","Gateway"};

		String returnValue = "";
		String[] splitDedi = (dediStr.split(","));

		for(int i=0;i<splitDedi.length;i++)
		{
			int dedi=-1;
			if(!(splitDedi[i].trim().equals("")))
				dedi = Integer.parseInt(splitDedi[i].trim());
			if((dedi>=0)&&(dedi<=20))
				returnValue = returnValue + dedicatedValues[dedi]+",";
		}

		if(splitDedi.length==1)
			returnValue = returnValue.replaceAll(",","");
		if((returnValue.trim().equals(""))||(returnValue==null))
			return dedicatedValues[1];
		else
			return returnValue;
	}

	/**
	 * Codes 0 to 11 index the labels directly; anything else gives "Unknown".
	 */
	public static String getLinkTechnology(int link)
	{
		String[] linkTechnology = {"Unknown","Other","Ethernet","IB","Fiber Channel","FDDI","ATM",
								"Token Ring","Frame Relay","Infrared","BlueTooth","Wireless LAN" };

		if((link>=0)&&(link<=11))
			return linkTechnology[link];
		else
			return linkTechnology[0];
	}

	/**
	 * Only the listed FC-4 type codes have labels; every other value gives "Not Available".
	 */
	public static String getFC4Type(int index)
	{
		String fc4Type  = "Not Available";
		switch(index)
		{
			case 0:fc4Type = "Unknown";
			break;
			case 1:fc4Type = "Other";
			break;
			case 4:fc4Type = "ISO/IEC 8802 - 2 LLC";
			break;
			case 5:fc4Type = "IP over FC";
			break;
			case 8:fc4Type = "SCSI - FCP";
			break;
			case 9:fc4Type = "SCSI - GPP";
			break;
			case 17:fc4Type = "IPI - 3 Master";
			break;
			case 18:fc4Type = "IPI - 3 Slave";
			break;
			case 19:fc4Type = "IPI - 3 Peer";
			break;
			case 21:fc4Type = "CP IPI - 3 Master";
			break;
			case 22:fc4Type = "CP IPI - 3 Slave";
			break;
			case 23:fc4Type = "CP IPI - 3 Peer";
			break;
			case 25:fc4Type = "SBCCS Channel";
			break;
			case 26:fc4Type = "SBCCS Control Unit";
			break;
			case 27:fc4Type = "FC-SB-2 Channel";
			break;
			case 28:fc4Type = "FC-SB-2 Control Unit";
			break;
			case 32:fc4Type = "Fibre Channel Services (FC-GS, FC-GS-2, FC-GS-3)";
			break;
			case 34:fc4Type = "FC-SW";
			break;
			case 36:fc4Type = "FC - SNMP";
			break;
			case 64:fc4Type = "HIPPI - FP";
			break;
			case 80:fc4Type = "BBL Control";
			break;
			case 81:fc4Type = "BBL FDDI Encapsulated LAN PDU";
			break;
			case 82:fc4Type = "BBL 802.3 Encapsulated LAN PDU";
			break;
			case 88:fc4Type = "FC - VI";
			break;
			case 96:fc4Type = "FC - AV";
			break;
		}
		return fc4Type;

	}
	/**
	 * Codes 0 and 1 map directly. 10 to 18 are shifted down by 8, so 10 gives "N", 14 gives "E"
	 * and 18 gives "G". 16000 to 65535 give "Vendor Reserved", and everything else, including 2 to
	 * 9, gives "Unknown".
	 */
	public static String getPortType(int type)
	{
		String[] portTypes = {"Unknown","Other","N","NL","F/NL","Nx","E","F","FL","B","G","Vendor Reserved"};

		if((type==0)||(type==1))
			return portTypes[type];
		else if((type>=10)&&(type<=18))
			return portTypes[type-8];
		else if((type>=16000)&&(type<=65535))
			return portTypes[11];
		return portTypes[0];
	}
	/**
	 * Same enumeration as getInstanceListForObjectPath, but the collected list is only logged, at
	 * info level, and nothing is returned.
	 */
	public static  void printDebug(CIMClient client, String objectPath) {
		Enumeration en = null;
		ArrayList instanceList = new ArrayList();
		try
		{
			en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
			while(en.hasMoreElements()) {
				instanceList.add(en.nextElement());
			}
		}
		catch(Exception e) {
			out.warning("Exception while enumerating and populating ArrayList "+e.getMessage());
			out.throwing("ThreeParSMICommonUtil","printDebug",e);
		}
		out.info("INSTANCE LIST FOR "+objectPath+" : "+instanceList);
	}
	/**
	 * Acts only when moProps has modelHost set to exactly "true". It checks out the managed object
	 * named by the "name" property, marks it as type "Host" with the HostStatusPoller status
	 * class, and saves it. Then it runs HostDataModeller on the object's properties. Any exception
	 * is logged and not rethrown.
	 */
	public static void modelSMIHost(TopoAPI topoApi, Properties moProps) {
			try{

				if((moProps.getProperty("modelHost") !=null ) && (moProps.getProperty("modelHost").equals("true")))
				{
					String moName = moProps.getProperty("name");
					ManagedObject hostMO = topoApi.checkOut(moName, 3);
					hostMO.setType("Host");
					hostMO.setUClass("com.me.opstor.statuspoll.HostStatusPoller");
					// The type and poller class are saved before the modeller runs, so the host
					// keeps them even if modelling then fails.
					topoApi.updateObject(hostMO,true,true);
					out.finest("Before calling Host Data Modeller :: MoProps ::"+hostMO.getProperties());
					HostDataModeller hostDataModeller = new HostDataModeller();
					hostDataModeller.modelData(hostMO.getProperties(),topoApi);
					out.finest("After calling Host Data Modeller :: MoProps ::"+hostMO.getProperties());
				}
				else
				{
					out.finest("Host Discovery Failed so modelling not done" );
				}
			}
			catch(Exception e){
				out.warning("Exception while modelling SMI Host");
                out.throwing("Exception while modelling SMI Host",e.getMessage(),e);
			}
	}
    /**
     * Returns the first dot-separated label of dnsName, so "a.b.c" gives "a". When dnsName equals
     * the IP address it is returned whole, because splitting a dotted IP would keep only its first
     * octet. A null argument is caught and dnsName is returned unchanged.
     */
    public static String parseDNSName(String dnsName,String ipAddress){
        String result = dnsName;
        try{
            if(!(dnsName.trim().equals(ipAddress.trim()))){
                String[] tempArr = dnsName.split("\\.");
                result = tempArr[0];
            }
        }
        catch(Exception ex){
            out.warning("Exception while parsing DNS Name");
            out.throwing("Exception while parsingDNS Name", ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Probes an HTTPS client on port 5989 with the namespace in the URI path. If that throws, it
     * builds a second client from the bare address and probes again. A failure in the second probe
     * propagates to the caller. The result is true only when the successful probe returns at least
     * one instance of objectPath.
     */
    public static boolean checkForSMIProps(String moName, String smiServerIP, String username, String password, String namespace, Properties moProps, String objectPath) throws Exception{

        out.info("Inside ThreeParSMICommonUtil.checkForSMIProps method.....");
        //Connection default ones
		CIMClient client = null;
        // ssl and port are only written to the log; the fallback client does not read them.
        String ssl = "Enabled";
		String port = "5989";
		String uri = "https://"+smiServerIP+":5989/"+namespace;
		CIMNameSpace ns =new CIMNameSpace(uri);
		out.info("CIMNameSpace : "+ns);
		out.info("CIM NameSpace Params : Host "+ns.getHost()+" Port : "+ns.getPort()+" Scheme : "+ns.getScheme()+
				" NameSpace : "+ns.getNameSpace());
		UserPrincipal principal = new UserPrincipal(username);
		PasswordCredential credential = new PasswordCredential(password);
		client = new CIMClient(ns,principal,credential);
        Enumeration en = null;
			try
			{
				en = client.enumerateInstances(new CIMObjectPath(objectPath),
						true, false);
			}
			catch(Exception e)
			{
				out.warning("Client NULL for HTTPS Comm.."+smiServerIP);
                out.throwing(e);
				ssl = "Disabled";
		        port = "5988";
                CIMNameSpace ns1 = new CIMNameSpace(smiServerIP, namespace);
				client = new CIMClient(ns1,principal,credential);
				en = client.enumerateInstances(new CIMObjectPath(objectPath), true,
						false);
			}

			// An enumeration that exists but is empty means the connection works yet the class has
			// no instances, and the method reports false.
			if((en != null) && (en.hasMoreElements())){
				out.info("Propert Enumeration has got. ssl :: "+ssl +"  &&  port :: "+port);
                return true;
			} else {
                return false;
            }
    }

	/**
	 * Only 15 and 19 have names. Any other code becomes "OperatingSytem Type :" followed by the
	 * number, so 7 gives "OperatingSytem Type :7".
	 */
	public static synchronized String getOperatingSytemName(int operatingSystem)
	{
		String osName=null;
		switch (operatingSystem) {
		case 15: osName = "Microsoft Windows" ;
		break;
		case 19: osName = "VMWare";
		break;
		default:
		osName = "OperatingSytem Type :"+operatingSystem;
		}
		return osName;
	}


	  /**
	   * Store LUN information 
	   * LUN WWN
	   * @param dataObject
	   * @param arrayObjectPath
	   * @param raidDeviceId
	   * @param volumeProperty
	   * @param cimClient
	   * @throws Exception
	   */
    public void storeLunToHostMap(DataObject dataObject, CIMObjectPath arrayObjectPath, long raidDeviceId, String volumeProperty, CIMClient cimClient)
   	throws Exception {
   	
   	// volumeProperty is a comma-separated list of volume property names. Every name must have a
   	// value for the volume to be used, and the value of the last name becomes the LUN's source
   	// identifier.
   	out.info("SMIArrayHostMapper.storeLunToHostMap] Array Object Path :"+arrayObjectPath+" || Raid Device Id :"+raidDeviceId);
   	
   	// Two parallel lists, one entry per host hardware ID. The String[] holds device ID, source ID,
   	// WWN and element name and is used to build the resync key. The Object[] holds device ID,
   	// source ID, WWN, status and element name and is used as the row to insert.
   	List<String[]> lunHostArrList = new ArrayList<String[]>();
   	List<Object[]> lunHostObjList = new ArrayList<Object[]>();
   	
   	// Enumerate the storage pools hosted by the array over CIM_HostedStoragePool,
       // with the array as GroupComponent and the pool as PartComponent.
   	Enumeration storagePoolEnum = cimClient.associators(arrayObjectPath,"CIM_HostedStoragePool","CIM_StoragePool","GroupComponent","PartComponent",false,false,null);
   	// Counts SCSI controllers, not rows. It is declared outside the pool loop, so the number
   	// logged after each volume is a running total for the whole array.
   	int hostLunMaps = 0;
   	while(storagePoolEnum.hasMoreElements()) {
   	
	   	CIMInstance storagePoolInstance = (CIMInstance)storagePoolEnum.nextElement();
	   	
	    // The Dependent for the CIM_AllocatedFromStoragePool with storage Pool Instance as the Antecendent
	    // and we get the Dependent as the LUN.     
	   	Enumeration storageVolumeEnum = cimClient.associators(storagePoolInstance.getObjectPath(),"CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent",false,false,null);
	   	String sourceIdentifier = null;
	   	// status is declared per pool, so a controller without OperationalStatus keeps the status
	   	// set by an earlier controller in the same pool.
	   	String status = null;
	   	
   		while(storageVolumeEnum.hasMoreElements()) {
   			out.fine("[SMIArrayHostMapper.storeLunToHostMap]==START===============================================================================");
   			CIMInstance volumeInstance = (CIMInstance)storageVolumeEnum.nextElement();
   			
			// Each listed property overwrites sourceIdentifier in turn, with quotes removed; the
			// first missing property stops the loop and the volume is skipped.
			String[] propArr = volumeProperty.split(",");
			
            boolean doesPropNull = false;
			for (String prop:propArr) {
			   if(volumeInstance.getProperty(prop) == null || volumeInstance.getProperty(prop).getValue() == null) {
				   out.warning("SMIArrayHostMapper.storeLunToHostMap] Could not fetch the property ::"+prop+"|| From the instnace ::"+volumeInstance);
				   doesPropNull = true;
				   break;
			   }
			   sourceIdentifier = volumeInstance.getProperty(prop).getValue().toString().replace("\"","");
			}
			
			if(!doesPropNull) {
				out.fine("SMIArrayHostMapper.storeLunToHostMap] Source Identifier before :"+sourceIdentifier);
				if(sourceIdentifier != null && sourceIdentifier.trim().length() > 0) 
					sourceIdentifier = sourceIdentifier.replaceAll("\"","").trim();
				// Find the CIM_SCSIProtocolController Instances with the CIMStorageVolume as Dependent and 
		        // SCSIProtocolController as Antecedent and get the Hardware ID Address.
		        Enumeration scsiController = cimClient.associators(volumeInstance.getObjectPath(),"CIM_ProtocolControllerForUnit","CIM_SCSIProtocolController","Dependent","Antecedent",false,false,null);
				while(scsiController.hasMoreElements()) {
					CIMInstance scsiInstance = (CIMInstance)scsiController.nextElement();
					CIMProperty operationStatusProp =  scsiInstance.getProperty("OperationalStatus");
					 if(operationStatusProp != null) {
						Object operationStatusObj = operationStatusProp.getValue();
						if(operationStatusObj != null)
						{
							try {
								status = SMICommonUtil.getOperationalStatus(Integer.parseInt(operationStatusObj.toString()));
							} catch (Exception e) {
								out.throwing(e);
							}
						}
					 }
					
					// From each controller the walk goes to its authorized privileges, then to the
					// storage hardware IDs that hold each privilege. Each hardware ID becomes one
					// LUN-host row.
					Enumeration autherizedTgtEn = cimClient.associators(scsiInstance.getObjectPath(),"CIM_AuthorizedTarget","CIM_AuthorizedPrivilege","TargetElement","Privilege",false,false,null);
					while(autherizedTgtEn.hasMoreElements()) {
						CIMInstance authTgtIn = (CIMInstance)autherizedTgtEn.nextElement();
						Enumeration authHdwareEnum = cimClient.associators(authTgtIn.getObjectPath(),"CIM_AuthorizedSubject","CIM_StorageHardwareID","Privilege","PrivilegedElement",false,false,null);
						while(authHdwareEnum.hasMoreElements()) {
							CIMInstance authHardwareIns = (CIMInstance)authHdwareEnum.nextElement();
							Object wwnObj = authHardwareIns.getProperty("StorageID").getValue();
							Object elementName = authHardwareIns.getProperty("ElementName").getValue();
							String[] lunHostArr = new String[4];
							Object[] lunHostObj = new Object[5];
							lunHostArr[0] = raidDeviceId+"";
							lunHostObj[0] = raidDeviceId;
							lunHostArr[1] = sourceIdentifier;
							lunHostObj[1] = sourceIdentifier;
							if(wwnObj != null) {
								String wwmStr = wwnObj.toString().replace("\"","");
	                            char[] wwnCharArr = (wwnObj.toString().replace("\"","")).toCharArray();
	                            String realValue = "";
	        					// Inserts a space before every even index after 0, grouping the
	        					// WWN into byte pairs. "500A0B" becomes "50 0A 0B".
	        					for(int i=0;i<wwmStr.length();i++)
	        					{
	        						if ((i>0) && ((i+1)%2 != 0))
	        							realValue = realValue+ " "+wwnCharArr[i];
	        						else
	        							realValue = realValue+ wwnCharArr[i];
	        					}
	        					lunHostArr[2] = realValue.trim();
	        					lunHostObj[2] = realValue.trim();
	        					lunHostObj[3] = status;
	        					lunHostObj[4] = "";
	        					if(elementName != null) 
	        					{
	        						elementName =  elementName.toString().trim().replace("\"","");
	        						lunHostObj[4] = elementName.toString();
	        						lunHostArr[3] = elementName.toString();
	        					}
							} else {
								// A hardware ID without a StorageID is still added, with WWN,
								// status and element name left null.
								out.info("[SMIArrayHostMapper.storeLunToHostMap] Source Id is null");
							}
							out.info("[SMIArrayHostMapper.storeLunToHostMap] Source Identifier :"+sourceIdentifier+"WWN :"+lunHostArr[2]);
							lunHostArrList.add(lunHostArr);
	                        lunHostObjList.add(lunHostObj);
						}
					}
					hostLunMaps++;
				}           	
   			out.fine("SMIArrayHostMapper.storeLunToHostMap]Number of Lun Host Mapping Found:"+hostLunMaps);
		 }
   	  }
   	}
   	// Called once after the whole walk, so the stored map is resynchronised against every row
   	// found for this device in one pass.
   	updateHostLunMap(dataObject,raidDeviceId,lunHostArrList,lunHostObjList);
   }
    
    /**
     * lunHostMapArrList and hostMapArr must be the same length and in the same order, because the
     * key from entry i is paired with row i. Keys found only in the new data are inserted through
     * dataObject, keys found only in the stored table are deleted, and keys in both are left
     * untouched. Any add or delete failure is logged and rethrown, which stops the remaining
     * changes.
     */
    public void updateHostLunMap(DataObject dataObject,long raidDeviceId,List<String[]> lunHostMapArrList,List<Object[]> hostMapArr) throws Exception
    {
        out.info("updateRaidLunState ");

        String lunHostTableName = "LUNHostMap";
       	DataObject raidSanObject = null;
        // The previous keys come from the stored LUNHostMap rows for this device, built from the
        // four listed columns.
        ArrayList lastLunPkList = UpdateUtil.getPKList(raidDeviceId, lunHostTableName, "DEVICE_ID", new String[]{"DEVICE_ID","SOURCE_IDENTIFIER","WWN","OBJECT_ID"});
        ArrayList latestLunPkList = new ArrayList();
        Map<String,Object[]> lunHostMap = new HashMap<String,Object[]>();
        List updatedLunList = new ArrayList();
        for(int i=0;i<lunHostMapArrList.size();i++)
        {
        	String lunPk = UpdateUtil.getResyncKey(lunHostMapArrList.get(i));
            latestLunPkList.add(lunPk);
            // If two rows produce the same key, the later row replaces the earlier one in the map,
            // while the key appears twice in the latest list.
            lunHostMap.put(lunPk,hostMapArr.get(i));
        }
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastLunPkList, latestLunPkList);
		out.fine("Added Keys ="+resyncKeys.addedKeys);
		out.fine("Deleted Keys ="+ resyncKeys.deletedKeys);
		out.fine("Existing Keys ="+resyncKeys.existingKeys);
        for(int i=0;i<resyncKeys.addedKeys.size();i++)
        {
        	// A key with no row in the map is skipped rather than inserted as an empty row.
        	if (lunHostMap.get(resyncKeys.addedKeys.get(i))!=null)
        	{
        		Object[] lunHostRow = lunHostMap.get(resyncKeys.addedKeys.get(i));
        	    try
		    	{
                    String[]  columnNames = {"DEVICE_ID", "SOURCE_IDENTIFIER", "WWN", "STATUS", "OBJECT_ID"};
                    Properties columns = new Properties();
                    columns.put("DEVICE_ID",lunHostRow[0]);
                    columns.put("SOURCE_IDENTIFIER",lunHostRow[1]);
                    columns.put("WWN",lunHostRow[2]);
                    columns.put("STATUS",lunHostRow[3]);
                    columns.put("OBJECT_ID",lunHostRow[4]);

                    SANDBUtil.addRow(dataObject,lunHostTableName,columnNames,columns);

                    }
		    	catch(Exception e)
		    	{
                	out.warning("Exception :[SMIArrayHostMapper.storeLunToHostMap] Exception while adding the Host Port Map to the table : Message :"+e.getMessage());
                	out.throwing(e);
                	throw e;
                }
        	}
        }
        for(int i=0;i<resyncKeys.deletedKeys.size();i++)
        {
        	String lunPk  = (String)resyncKeys.deletedKeys.get(i);
        	try
        	{
        		String[] delKeys = UpdateUtil.getKeyValues(lunPk);
        		for (int j=0;j<delKeys.length;j++)
        		{
        			out.info("SMIArrayHostMapper.updateHostLunMap] Deleted Key Values:>>"+delKeys[j]+"<<");
        		}
    			// Only a key that splits into exactly three values produces a delete, matched on
    			// DEVICE_ID, SOURCE_IDENTIFIER and WWN; other keys are logged and left in the
    			// table.
    			if (delKeys.length == 3)
    			{
    			HashMap whereClassMap = new HashMap();
				whereClassMap.put("DEVICE_ID", delKeys[0]);
				whereClassMap.put("SOURCE_IDENTIFIER", delKeys[1]);
				whereClassMap.put("WWN", delKeys[2]);
				SANDBUtil.deleteRow(lunHostTableName,whereClassMap);
        		
	        }
        	}
        	catch(Exception e)
        	{
        		out.warning("Exception while trying to Delete LUN INFO RAID : "+raidDeviceId+" LUNPk : "+lunPk);
        		throw e;
        	}
        }
    }

}
