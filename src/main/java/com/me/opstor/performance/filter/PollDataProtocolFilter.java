/*
 * Points each polled data item at a statistics table chosen by its protocol, using a
 * protocol-to-table map read once from conf/perf/statsTable.properties under the server root
 * directory.
 */
package com.me.opstor.performance.filter;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.NmsPollException;
import com.adventnet.nms.poll.PollFilter;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class PollDataProtocolFilter implements PollFilter {
    private static SANLogger out = new SANLogger(PollDataProtocolFilter.class.getName());
    private static Properties statsDataProperties = new Properties();
    static {
        File file = new File(PureUtils.rootDir+File.separator+"conf/perf/statsTable.properties");
        try {
            InputStream propStream = new FileInputStream(file);
            statsDataProperties.load(propStream);
        } catch (FileNotFoundException e) {
            out.throwing(e);
        }catch(IOException e) {
            out.throwing(e);
        }
    }
    	public Vector applyPollFilter(ManagedObject arg0, Vector vec ) throws NmsPollException, UserTransactionException {
		    out.info("PollDataPolicyFilter.applyPollFilter] Applying the poll Filter ::: "+arg0.getName()+" || Size :"+vec.size());
            for(int i=0;i<vec.size();i++){
                PolledData pd = (PolledData)vec.elementAt(i);
                // Unmapped protocols get STATSDATA, stored with a trailing %, e.g. STATSDATA%.
                // Items are changed in place and the same vector is returned; arg0 is used only in
                // the log line.
                String statsDataTableName = statsDataProperties.getProperty(pd.getProtocol() ,"STATSDATA");
                statsDataTableName = statsDataTableName.concat("%");
                pd.setStatsDataTableName(statsDataTableName);
            }
			return vec;
	}	
    
}
