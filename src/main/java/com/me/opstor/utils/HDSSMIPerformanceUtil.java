/*
 * Polls an SMI-S (CIM/WBEM) provider for block-storage performance counters of one managed storage
 * array and returns them as a Hashtable. collectPerfStats opens a CIMClient from the device's
 * stored SMI credentials and enumerates HITACHI_StorageSystem instances. It keeps only the array
 * whose normalized Name equals the managed object's systemNameKey, then walks array to storage
 * pools to volumes through CIM associations. It calls collectArrayStats for the array and
 * collectVolumeStats for each volume; both read CIM_BlockStorageStatisticalData reached through
 * CIM_ElementStatisticalData. Most failures are logged and skipped rather than thrown, so the
 * returned table can be partial, and the client is closed in a finally block.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class HDSSMIPerformanceUtil {

  /**
   * Shared static logger used by every method here for progress lines and for recording caught
   * exceptions.
   */
  public static SANLogger out = new SANLogger(HDSSMIPerformanceUtil.class.getName());

  /**
   * Returns a table with up to two keys: "ARRAY_STATS" maps the array's ElementName to its
   * counters, and "VOLUME_STATS" maps each volume's DeviceID to its counters. Only the credential
   * lookup and property reads before the try block can throw to the caller; failures after that
   * are logged, and whatever was gathered so far is returned.
   */
  public Hashtable collectPerfStats(final ManagedObject mo) throws Exception {
    out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Inside collectPerfStats");
    final Hashtable perfTable = new Hashtable();
    final Properties arrayProps = new Properties();
    final Properties volumeProps = new Properties();
    final Properties moProps = mo.getProperties();
    final Long deviceId = mo.getMoID();
    // This lookup and the property reads below sit outside the try block, so an exception here,
    // including a null credentialProps, propagates to the caller instead of being logged.
    final Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
    // When no separate SMI provider address is stored, the managed object's own IP address is used
    // as the provider host.
    final String smiServerIP = credentialProps.getProperty("smiServerIP") == null ? ((TopoObject)mo).getIpAddress() :
      credentialProps.getProperty("smiServerIP");
    final String smiUserName = credentialProps.getProperty("smiusername");
    final String smiPassword = credentialProps.getProperty("smipassword");
    final String namespace = credentialProps.getProperty("namespace");
    final String port = credentialProps.getProperty("port");
    final String ssl = credentialProps.getProperty("ssl");
    CIMClient client = null;
    try {
      String protocol = "https";
      // Any ssl value other than "disabled" (case-insensitive) selects https. A null ssl throws
      // here, lands in the outer catch, and yields a table with neither key.
      if (ssl.equalsIgnoreCase("disabled")) {
        protocol = "http";
      }
      final String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
      final CIMNameSpace ns = new CIMNameSpace(uri);
      out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Host - " + ns.getHost() + "  || Port - " + ns.getPort() +
        " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
      final UserPrincipal principal = new UserPrincipal(smiUserName);
      final PasswordCredential credential = new PasswordCredential(smiPassword);
      client = new CIMClient(ns, principal, credential);
      Enumeration en = null;
      try {
        // A failed enumeration leaves en null, which falls through to the "no instances" warning
        // below; polling then records only an empty VOLUME_STATS.
        en = client.enumerateInstances(new CIMObjectPath("HITACHI_StorageSystem"), true, false);
      }
      catch (final Exception e) {
        out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to retrieve array instances");
        out.throwing(e);
      }
      if (en != null && en.hasMoreElements()) {
        out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Instances available for HITACHI_StorageSystem");
        while (en.hasMoreElements()) {
          final CIMInstance arrayInstance = (CIMInstance)en.nextElement();
          final CIMProperty systemNameProp = arrayInstance.getProperty("Name");
          String systemNameValue = null;
          if (systemNameProp != null && !systemNameProp.getValue().isNull()) {
            // Quotes are stripped and the name lowercased so it can be compared with the stored
            // key. Example: "\"ABC.123\"" becomes "abc.123", and when the server role is 2 with
            // batch start ID 7 it becomes "abc.123.7".
            systemNameValue = systemNameProp.getValue().toString().replaceAll("\"", "").toLowerCase();
            if (NmsUtil.getServerRole() == 2) {
              final long probeID = NmsUtil.getBatch_StartID();
              systemNameValue = systemNameValue + "." + probeID;
            }
            out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] System Name Value = " + systemNameValue);
            final String currentMOSystemName = moProps.getProperty("systemNameKey");
            out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Performance polling called for system = " +
              currentMOSystemName);
            // The provider may return several arrays; each one whose name differs from this
            // object's key is skipped with a warning. If none matches, the result holds only an
            // empty VOLUME_STATS.
            if (!systemNameValue.equals(currentMOSystemName)) {
              out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] System Name does not match, Queried System Name " +
                systemNameValue + ". Performance Poll called for " + currentMOSystemName);
            }
            else {
              out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] System Name matches. Performance Polling starts");
              String arrayName = null;
              try {
                // A missing ElementName leaves arrayName null, and the array counters are then
                // keyed by that null value.
                arrayName = arrayInstance.getProperty("ElementName").getValue().toString().replaceAll("\"", "");
                out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] ElementName = " + arrayName);
              }
              catch (final Exception e) {
                out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch ElementName property");
                out.throwing(e);
              }
              // The array's object path is the anchor for both the array statistics lookup and the
              // storage pool traversal below.
              final CIMObjectPath arrayCOP = arrayInstance.getObjectPath();
              Properties arrayStatsProp = null;
              try {
                arrayStatsProp = collectArrayStats(client, arrayCOP);
                // ARRAY_STATS is added only when collectArrayStats found at least one statistics
                // instance; a null result leaves the key out. arrayProps is shared across loop
                // passes, so several matching arrays would accumulate under their own names.
                if (arrayStatsProp != null) {
                  arrayProps.put(arrayName, arrayStatsProp);
                  perfTable.put("ARRAY_STATS", arrayProps);
                }
              }
              catch (final Exception e) {
                out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch array statistics");
                out.throwing(e);
              }
              Enumeration spInstances = null;
              try {
                // Follows CIM_HostedStoragePool from the array (GroupComponent role) to its
                // CIM_StoragePool instances (PartComponent role).
                spInstances = SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
              }
              catch (final Exception e) {
                out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated Storage Pool instances");
                out.throwing(e);
              }
              // A failed pool lookup leaves spInstances null, so volume collection is skipped
              // while any array counters already stored are kept.
              if (spInstances != null) {
                while (spInstances.hasMoreElements()) {
                  final CIMInstance spInstance = (CIMInstance)spInstances.nextElement();
                  if (spInstance == null) {
                    continue;
                  }
                  final CIMObjectPath spCOP = spInstance.getObjectPath();
                  Enumeration volumeInstances = null;
                  try {
                    // Follows CIM_AllocatedFromStoragePool from the pool (Antecedent) to the
                    // CIM_StorageVolume instances carved from it (Dependent).
                    volumeInstances = SMICommonUtil.getAssociatedInstances(client, spCOP, "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false, false, null);
                  }
                  catch (final Exception e) {
                    out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch associated volume instances");
                    out.throwing(e);
                  }
                  // A failed volume lookup for one pool moves on to the next pool rather than
                  // ending the whole poll.
                  if (volumeInstances == null) {
                    continue;
                  }
                  while (volumeInstances.hasMoreElements()) {
                    final CIMInstance volumeInstance = (CIMInstance)volumeInstances.nextElement();
                    if (volumeInstance == null) {
                      continue;
                    }
                    final CIMObjectPath volumeCOP = volumeInstance.getObjectPath();
                    String volumeName = null;
                    try {
                      // DeviceID, with quotes removed, is the key each volume's counters are
                      // stored under in VOLUME_STATS.
                      volumeName = volumeInstance.getProperty("DeviceID").getValue().toString().replaceAll("\"", "");
                      out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Volume ElementName = " + volumeName);
                    }
                    catch (final Exception e) {
                      out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch ElementName property");
                    }
                    Properties volumeStats = null;
                    try {
                      volumeStats = collectVolumeStats(client, volumeCOP);
                      // volumeProps is keyed by DeviceID, so a volume reached through two pools
                      // keeps only the counters from its later visit.
                      volumeProps.put(volumeName, volumeStats);
                    }
                    catch (final Exception e) {
                      out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch volume performance statistics");
                      out.throwing(e);
                    }
                  }
                }
              }
            }
          }
          else {
            out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Name property is null");
          }
        }
      }
      else {
        out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] No Instances available for Symm_StorageSystem");
      }
      try {
        // VOLUME_STATS is added whenever execution reaches this point, even with no volumes, so
        // callers can see an empty map here.
        perfTable.put("VOLUME_STATS", volumeProps);
      }
      catch (final Exception e) {
        out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception in collectPerfStats");
        out.throwing(e);
      }
    }
    catch (final Exception e) {
      // Any exception not caught by an inner handler ends the poll here; the method still returns
      // whatever perfTable already holds.
      out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to fetch performace statistics for mo = " + mo
        .getName());
      out.throwing(e);
    }
    finally {
      // The client is closed whether or not polling succeeded; a failure while closing is only
      // logged.
      if (client != null) {
        try {
          client.close();
        }
        catch (final Exception e) {
          out.warning("[ HDSSMIPerformanceUtil - collectPerfStats ] Exception while trying to close CIM client");
          out.throwing(e);
        }
      }
    }
    out.info("[ HDSSMIPerformanceUtil - collectPerfStats ] Performance Statistics Output = " + perfTable);
    return perfTable;
  }

  /**
   * Gathers the volume's associated statistics into one Properties object with keys KB_TX,
   * TOTAL_IO, WRITE_HIT_IOS, WRITE_IOS, READ_HIT_IOS, READ_IOS and StatisticTime. Every counter is
   * read in its own try, so a missing counter just leaves its key absent. When several statistics
   * instances come back, later ones overwrite earlier values per key. The result is never null; it
   * is empty when nothing could be read.
   */
  private Properties collectVolumeStats(final CIMClient client, final CIMObjectPath volumeCOP) throws Exception {
    final Properties volumePerfProps = new Properties();
    Enumeration statistics = null;
    try {
      // Uses the same association as the array lookup, CIM_ElementStatisticalData from the element
      // (ManagedElement) to its statistics (Stats).
      statistics = SMICommonUtil.getAssociatedInstances(client, volumeCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
    }
    catch (final Exception e) {
      out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch associated volume statistics instances");
      out.throwing(e);
    }
    if (statistics != null) {
      List list = new ArrayList();
      // Collections.list drains the enumeration into a list so it can be sized for the log and
      // walked by index; the ArrayList created just above is discarded.
      list = Collections.list(statistics);
      out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] statistics.length : " + list.size());
      for (int i = 0; i < list.size(); ++i) {
        final CIMInstance statistic = (CIMInstance)list.get(i);
        out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] statistic : " + statistic);
        if (statistic != null) {
          out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] statistic : " + statistic);
          final CIMObjectPath volumeStatCop = statistic.getObjectPath();
          volumeStatCop.toString();
          Long kbTx = null;
          try {
            // The raw value from SMICommonUtil.getlongValue is boxed before storing, because
            // Properties holds objects; a failed read skips only this key.
            kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
            volumePerfProps.put("KB_TX", kbTx);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] KBytesTransferred = " + kbTx);
          }
          catch (final Exception e2) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property KBytesTransferred ");
            out.throwing(e2);
          }
          Long totalIOs = null;
          try {
            totalIOs = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
            volumePerfProps.put("TOTAL_IO", totalIOs);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] TotalIOs = " + totalIOs);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property TotalIOs");
            out.throwing(e3);
          }
          Long writeHitIOs = null;
          try {
            writeHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteHitIOs"));
            volumePerfProps.put("WRITE_HIT_IOS", writeHitIOs);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] WriteHitIOs = " + writeHitIOs);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteHitIOs");
            out.throwing(e3);
          }
          Long writeIOs = null;
          try {
            writeIOs = new Long(SMICommonUtil.getlongValue(statistic, "WriteIOs"));
            volumePerfProps.put("WRITE_IOS", writeIOs);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] WriteIOs = " + writeIOs);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property WriteIOs");
            out.throwing(e3);
          }
          Long readHitIOs = null;
          try {
            readHitIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadHitIOs"));
            volumePerfProps.put("READ_HIT_IOS", readHitIOs);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] ReadHitIOS = " + readHitIOs);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadHitIOs");
            out.throwing(e3);
          }
          Long readIOs = null;
          try {
            readIOs = new Long(SMICommonUtil.getlongValue(statistic, "ReadIOs"));
            volumePerfProps.put("READ_IOS", readIOs);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] ReadIOs = " + readIOs);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property ReadIOs");
            out.throwing(e3);
          }
          String statisticTime = null;
          try {
            // StatisticTime is kept as the string form of the CIM value; a missing property throws
            // on getValue and is caught here, leaving the key absent.
            statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
            volumePerfProps.put("StatisticTime", statisticTime);
            out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] StatisticTime = " + statisticTime);
          }
          catch (final Exception e4) {
            out.warning("[ HDSSMIPerformanceUtil - collectVolumeStats ] Exception while trying to fetch property StatisticTime || Message :" +
              e4.getMessage());
            out.throwing(e4);
          }
        }
        else {
          out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] statisticCCC is nullllllllll........");
        }
      }
    }
    else {
      out.info("[ HDSSMIPerformanceUtil - collectVolumeStats ] statistics is nullllllllll........");
    }
    return volumePerfProps;
  }

  /**
   * Returns the counters KB_TX, TOTAL_IO and StatisticTime for the array, or null when no non-null
   * statistics instance was found, which tells collectPerfStats to leave out ARRAY_STATS.
   */
  private Properties collectArrayStats(final CIMClient client, final CIMObjectPath arrayCOP) throws Exception {
    Properties arrayPerfProp = null;
    Enumeration statistics = null;
    try {
      statistics = SMICommonUtil.getAssociatedInstances(client, arrayCOP, "CIM_ElementStatisticalData", "CIM_BlockStorageStatisticalData", "ManagedElement", "Stats", false, false, null);
    }
    catch (final Exception e) {
      out.warning("[ HDSSMIPerformanceUtil - collectArrayStats ] Exception while trying to fetch array statistics instance");
      out.throwing(e);
    }
    out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] statistics : " + statistics);
    // A failed association lookup leaves statistics null, and the method then returns null.
    if (statistics != null) {
      List list = new ArrayList();
      list = Collections.list(statistics);
      out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] statistics.length : " + list.size());
      for (int i = 0; i < list.size(); ++i) {
        final CIMInstance statistic = (CIMInstance)list.get(i);
        out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] statistic : " + statistic);
        if (statistic != null) {
          // A fresh Properties is made for each non-null instance, so when several come back only
          // the last one's counters are returned.
          arrayPerfProp = new Properties();
          statistic.getObjectPath();
          Long kbTx = null;
          try {
            // Each counter read is isolated in its own try, so a missing KBytesTransferred still
            // lets TotalIOs and StatisticTime be stored.
            kbTx = new Long(SMICommonUtil.getlongValue(statistic, "KBytesTransferred"));
            arrayPerfProp.put("KB_TX", kbTx);
            out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] KBytesTransferred = " + kbTx);
          }
          catch (final Exception e2) {
            out.warning("[ HDSSMIPerformanceUtil - collectArrayStats ] Exception while trying to fetch property KBytesTransferred");
            out.throwing(e2);
          }
          Long totalIO = null;
          try {
            totalIO = new Long(SMICommonUtil.getlongValue(statistic, "TotalIOs"));
            arrayPerfProp.put("TOTAL_IO", totalIO);
            out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] TotalIOs = " + totalIO);
          }
          catch (final Exception e3) {
            out.warning("[ HDSSMIPerformanceUtil - collectArrayStats ] Exception while trying to fetch property TotalIOs");
            out.throwing(e3);
          }
          String statisticTime = null;
          try {
            statisticTime = statistic.getProperty("StatisticTime").getValue().toString();
            arrayPerfProp.put("StatisticTime", statisticTime);
            out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] StatisticTime = " + statisticTime);
          }
          catch (final Exception e4) {
            out.warning("[ HDSSMIPerformanceUtil - collectArrayStats ] Exception while trying to fetch property StatisticTime || Message :" +
              e4.getMessage());
            out.throwing(e4);
          }
        }
        else {
          out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] statistic is null.......");
        }
      }
    }
    else {
      out.info("[ HDSSMIPerformanceUtil - collectArrayStats ] statistics is null.......");
    }
    // Stays null unless at least one non-null statistics instance was processed; an instance whose
    // reads all failed still yields an empty, non-null Properties.
    return arrayPerfProp;
  }
}
