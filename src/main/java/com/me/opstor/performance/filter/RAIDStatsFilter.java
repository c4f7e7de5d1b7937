/*
 * Rejects managed objects whose modelId property equals one of four listed values and accepts
 * every other object, including one with no modelId.
 */
package com.me.opstor.performance.filter;

import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

public class RAIDStatsFilter implements CheckMOProperties {

    public boolean checkProperties(ManagedObject mo)    {
        
        Properties moProps = mo.getProperties() ;
        String modelId = moProps.getProperty("modelId");
        
        // Skip objects of these storage model ids
	if ( (modelId != null) && (modelId.equals("56") || modelId.equals("46") ||  modelId.equals("61") || modelId.equals("62")) ) {
            return false;
        }
        
        return true;
    }
    
}
