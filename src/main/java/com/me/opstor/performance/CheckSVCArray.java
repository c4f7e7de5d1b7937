package com.me.opstor.performance;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;
import com.me.opstor.common.SANLogger;

import java.util.Properties;

/**
 * Name: CheckSVCArray
 * Description: Checks whether a managed object is an IBM SVC array, based on its model id
 *
 */
public class CheckSVCArray implements CheckMOProperties {
    
    public static SANLogger out= new SANLogger(CheckSVCArray.class.getName());

    
    /**
     * Parameters:
     *    mo:-ManagedObject for the storage device
     * Returns:
     *    true if the model id matches an SVC array, false otherwise
     */
    @Override
    public boolean checkProperties(ManagedObject mo) {

        Properties moProps              =  mo.getProperties();
        String modelId                 =   moProps.getProperty("modelId");
        // This is logged at info level on every check of every object, so it grows with the number
        // of polled objects.
        out.info("[ CheckSVCArray - checkProperties ] Model ID = "+ modelId);
        // Two model ids map to SVC: "40" or "52" anywhere in the string. A null id is rejected.
        if((modelId!=null) && (((modelId.indexOf("40")!= -1)) || (modelId.indexOf("52")!= -1))){

                return true;
        }
        return false;
    }
}
