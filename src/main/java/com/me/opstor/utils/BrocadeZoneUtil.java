/*
 * Runs cfgshow on a Brocade switch over telnet, trying each configured prompt until one returns
 * data, and turns the text into ZoneConfig, Zone, ZoneMember and AliasMember rows. The rows are
 * added to the caller's DataObject and are not persisted here. The response is split into its
 * defined and effective sections, and getAllEntitiesInformation tokenises each section into
 * EntityValues lists keyed by tag. The first effective cfg: name marks which configuration is
 * effective. zoneToSetMap is filled while the configuration rows are added and is then read to
 * choose and label member rows, so configuration rows must be added before member rows.
 */
package com.me.opstor.utils;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Properties;

public class BrocadeZoneUtil extends ZoneUtil {

    static SANLogger out = new SANLogger (BrocadeZoneUtil.class.getName());
    public BrocadeZoneUtil()
    {
        super();
    }
    
    /*
     * Reads the zoning configuration of a Brocade switch over telnet (cfgshow)
     * and adds the zone configuration, zone, zone member and alias rows.
     * Returns 1 on success, 0 if no response, 2 if the response has an
     * unexpected syntax and 3 on any other error.
     */
    public static int retrieveAndUpdateZoneInfo(DataObject switchSanObject, Properties moProps, long switchId)
    {
        try
        {
            CLISession sess = null;
            CLIMessage response =null;
            String responseStr = null;
            // several prompts can be given, separated by commas
            String promArr[] = null;
            String username = null;
            String password = null;
            String loginprompt = null;
            String passwordprompt = null;
            
            // Without a cliprompt the method returns 3 before any connection is attempted.
            if (moProps.getProperty("cliprompt")==null)
            {
                out.warning("BrocadeZoneUtil::::CliPrompt null so returning UNKNOWN_ERROR");
                return 3;
            }
            
            // telnet outputs cfgshow as below . this needs to be parsed and written in to
            // Table Switch Zone Configuration
            //        switch:admin> cfgshow
            //        Defined configuration:
            //                        cfg:   cfg_FINANCE     ZoneNew; Zone2
            //                        zone:  ZoneNew         7,24; 7,11
            //                        zone:  Zone2           6,11; 6,9
            //                        alias: AliasNew        20:00:00:00:c9:3d:af:e1
            //                        alias: Alias2          20:00:00:00:c9:3d:f5:9e
            //        Effective configuration:
            //                        cfg:   cfg_FINANCE
            //                        zone:  ZoneNew
            //                        7,24
            //                        41,1
            //                        zone:  Zone2
            //                        6,11
            //                        6,9
            
            username = moProps.getProperty("username");
            password = moProps.getProperty("password");
            loginprompt = moProps.getProperty("loginprompt");
            passwordprompt = moProps.getProperty("passwordprompt");
            String prompt = moProps.getProperty("cliprompt");
            // A value such as "switch:admin>,#" gives two prompts that are tried in that order.
            promArr =  prompt.split(",");
            
            TelnetProtocolOptionsImpl telnetOpts = new TelnetProtocolOptionsImpl();
            telnetOpts.setLoginName(username);
            telnetOpts.setPassword(password);
            telnetOpts.setLoginPrompt(loginprompt);
            telnetOpts.setPasswdPrompt(passwordprompt);
            telnetOpts.setRemoteHost((String)moProps.get("ipAddress"));
            
            
            CLIMessage msg = new CLIMessage("");
            
            // The loop stops at the first prompt whose reply has data. Each attempt opens a new
            // session with the same options and message. A non-numeric clitimeout throws outside
            // the inner try and ends in the outer catch with 3.
            for (int promIdx = 0; promIdx < promArr.length && (response == null || response.getData() == null); promIdx++)
            {
                telnetOpts.setPrompt(promArr[promIdx]);
                msg.setCLIPrompt(promArr[promIdx]);
                if (moProps.getProperty("clitimeout")!=null && !moProps.getProperty("clitimeout").equals("") )
                {
                    msg.setRequestTimeout(Integer.parseInt(moProps.getProperty("clitimeout")));
                }
                sess = new CLISession(telnetOpts);
                try
                {
                    sess.open();
                    out.fine("Opened  CLI Session with  Prompt " +promArr[promIdx]);
                    msg.setData("cfgshow");
                    
                    response =sess.syncSend(msg);
                    sess.close();
                }
                catch(Exception exp)
                {
                    out.warning("[ "+ BrocadeZoneUtil.class.getSimpleName()+" - retrieveAndUpdateZoneInfo ] Exception while trying to zoning information using propmpt " +promArr[promIdx] +". Message = "+exp.getMessage());
                    // Close errors are ignored so that the next prompt can still be tried.
                    try { sess.close(); } catch(Exception closeExp) { }
                }
            }
            if (response!=null && response.getData()!=null)
            {
                responseStr = response.getData();
                out.finest("Response ="+responseStr);
            }
            else
            {
                out.warning("Error in getting Brocade Zone Information");
                return 0;
            }
            // STEP 0 : Strip the last line of the response (the prompt)
            int slashNLoc = responseStr.lastIndexOf("\n");
            int slashRLoc = responseStr.lastIndexOf("\r");
            int lastPromptLineIdx = -1;
            // use whichever line break comes last
            if ( slashRLoc>slashNLoc)
            {
                lastPromptLineIdx = slashRLoc;
            }
            else
            {
                lastPromptLineIdx = slashNLoc;
            }
            if (lastPromptLineIdx!=-1)
            {
                responseStr = responseStr.substring(0,lastPromptLineIdx);
            }
            
            // STEP 1: extract out defined and effective configuration
            if (responseStr.indexOf("Defined configuration:") == -1 ||
                    responseStr.indexOf("Effective configuration:")==-1
                    )
            {
                out.warning("Brocade Zone Information  Not as per expected syntax.NO further processing");
                return 2;
            }
            String definedConfig  = responseStr.substring(responseStr.indexOf("Defined configuration:"),
                    responseStr.indexOf("Effective configuration:"));
            
            // format of definedconfig is
            //        Defined configuration:
            //                        cfg:   cfg_FINANCE     ZoneNew; Zone2
            //                        zone:  ZoneNew         7,24; 7,11
            //                        zone:  Zone2           6,11; 6,9
            //                        alias: AliasNew        20:00:00:00:c9:3d:af:e1
            //                        alias: Alias2          20:00:00:00:c9:3d:f5:9e
            // format of effective config is
            //        Effective configuration:
            //                        cfg:   cfg_FINANCE
            //                        zone:  ZoneNew
            //                        7,24
            //                        41,1
            //                        zone:  Zone2
            //                        6,11
            //                        6,9
            
            // STEP 2 : Get the zoneset configurations, zones and aliases.
            //          The table maps each entity tag (cfg:, zone:, alias:)
            //          to a list of EntityValues
            
            Properties definedConfigTable = 
                    getAllEntitiesInformation(definedConfig,
                    new String[]{"cfg:", "zone:", "alias:"},
                    new String[]{"[:|;|\n|\r| |\t]+", "[;|\n|\r| |\t]+", "[ |;|\n|\r|\t]+"});
            
            out.fine(" definedConfigTable ="+definedConfigTable);
            
            // The effective section runs from its header to the end of the trimmed reply.
            String effectiveConfig  = responseStr.substring(responseStr.indexOf("Effective configuration:"));
            
            // STEP 3 : Construct effectiveConfigTable
            Properties effConfigTable = 
                    getAllEntitiesInformation(effectiveConfig,
                    new String[]{"cfg:", "zone:"},
                    new String[]{"[:|;|\n|\r|\t| ]+", "[ |;|\n|\r|\t]+"});
            
            out.fine(" effConfigTable ="+effConfigTable);
            
            // STEP 4 : Using effConfigTable get out the name the effective zone config name
            String eZoneConfigName = getEffectiveZoneConfigName(effConfigTable);
            
            // STEP 5 : Get out zone configurations and zone name and write onto
            //          the table.
            //          structure of zoneSets is based on the EntityValue has 
            //          zoneset name and value as zone sets
            ArrayList dList = (ArrayList)definedConfigTable.get("cfg:");
            EntityValues zoneSets[] = (dList == null) ? null : (EntityValues[])(dList.toArray(new EntityValues[dList.size()]));
            ArrayList zList = (ArrayList)definedConfigTable.get("zone:");
            EntityValues zoneMembers[] = (zList == null) ? null : (EntityValues[])(zList.toArray(new EntityValues[zList.size()]));
            
            // zoneToSetMap carries zone -> zset value
            Properties zoneToSetMap = new Properties();
            
            // Configuration rows come first because addZoneConfigTableRow fills zoneToSetMap,
            // which the member loop depends on.
            if (zoneSets != null)
            {
                for (int zIdx = 0; zIdx < zoneSets.length; zIdx++)
                {
                    boolean isEffectiveZSet = false;
                    if (zoneSets[zIdx]!=null)
                    {
                        if (zoneSets[zIdx].name.equals(eZoneConfigName))
                        {
                            isEffectiveZSet = true;
                        }
                        addZoneConfigTableRow(switchSanObject, switchId, zoneSets[zIdx],isEffectiveZSet,zoneToSetMap);
                    }
                }
            }
            
            
            // Only zones listed by some defined configuration get member rows; a zone defined but
            // used by no cfg is skipped.
            if (zoneMembers!= null)
            {
                for (int zIdx = 0; zIdx < zoneMembers.length; zIdx++)
                {
                    if (zoneMembers[zIdx]!=null && zoneToSetMap.get(zoneMembers[zIdx].name)!=null &&
                            !zoneToSetMap.get(zoneMembers[zIdx].name).toString().trim().equals(""))
                    {
                        addZoneMemberTableRow(switchSanObject, switchId, zoneMembers[zIdx],zoneToSetMap);
                    }
                }
            }
            
            // Alias rows are added for every alias, independent of the zone configurations.
            ArrayList aList = (ArrayList)definedConfigTable.get("alias:");
            if (aList!=null)
            {
                EntityValues aliases[] = (EntityValues[])(aList.toArray(new EntityValues[aList.size()]));
                if (aliases != null)
                {
                    for (int aIdx = 0; aIdx < aliases.length; aIdx++)
                    {
                        if (aliases[aIdx]!= null)
                        {
                            addAliasMemberTableRow(switchSanObject, switchId, aliases[aIdx]);
                        }
                    }
                }            
            }
            return 1;
            
        }
        catch(Exception e)
        {
            // Every failure returns 3, including the syntax exception from getEntityInformation;
            // rows added before the failure stay in switchSanObject.
            out.throwing(e);
            out.throwing("BrocadeZoneUtil","retrieveAndUpdateZoneInfo",e);
            return 3;
        }
    }
    
    
    // Returns a table whose key is the entity tag (ex: cfg:, zone:, alias:)
    // and whose value is the list of EntityValues found for that tag
    // ex: cfg:   --> ({ cfg_FINANCE : ZoneNew, Zone2 })
    //     zone:  --> ({ ZoneNew : 7,24, 7,11 }, { Zone2 : 6,11, 6,9 })
    
    public static Properties getAllEntitiesInformation(String entityConfig, String entities[], String patterns[]) throws Exception
    {
        // Each tag is prefixed with the marker "OPSTOR-" and the text is split on the marker, so
        // every chunk after the first starts with one tag. Each chunk is then tried against every
        // tag, and the lists keep chunk order.
        Properties configTable = new Properties();
        
        for (int i = 0; i < entities.length; i++)
        {
            entityConfig = entityConfig.replaceAll(entities[i],"OPSTOR-"+entities[i]);
        }
        String s[] = entityConfig.split("OPSTOR-");
        
        for (int i = 0; i < entities.length; i++)
        {
            for (int j = 0; j < s.length; j++)
            {
                // Chunks without the tag return null, such as the leading header chunk, and are
                // skipped.
                EntityValues entityValues = getEntityInformation(s[j], entities[i], patterns[i]);
                if (entityValues != null)
                {
                    ArrayList entityValuesList = (ArrayList)(configTable.get(entities[i]));
                    if (entityValuesList == null)
                    {
                        entityValuesList = new ArrayList();
                        configTable.put(entities[i], entityValuesList);
                    }
                    entityValuesList.add(entityValues);
                }
            }
        }
        
        return configTable;
    }
    
    public static EntityValues getEntityInformation(String s, String entity, String pattern)
                                        throws Exception {
        // Parsing starts at the tag, and fewer than two tokens (tag and name) throws. For example,
        // "zone:  ZoneNew   7,24; 7,11" gives the name ZoneNew and the values 7,24 and 7,11, while
        // an effective "cfg:   cfg_FINANCE" leaves values null.
        int cfgIndex = s.indexOf(entity);
        
        if (cfgIndex != -1)
        {
            String s1[] = s.substring(cfgIndex).split(pattern);
            
            if (s1.length < 2)
            {
                throw new Exception("Brocade Zone Configuration - Not as per expected syntax : "+s);
            }
            else
            {
                EntityValues eVals = new EntityValues();
                eVals.name = s1[1].trim();
                if (s1.length > 2)
                {
                    ArrayList entityValList = new ArrayList();
                    int valCtr = 0;
                    // Tokens that are blank after trimming are dropped, and valCtr counts the kept
                    // ones to size the array.
                    for (int zIdx = 0; zIdx < s1.length - 2; zIdx++)
                    {
                        if (s1[zIdx+2].trim().length()!=0)
                        {
                            entityValList.add(s1[zIdx+2].trim());            
                            valCtr++;
                        }
                    }
                    eVals.values = (String[]) (entityValList.toArray(new String[valCtr]));
                }
                return eVals;
            }
        }
        return null;
    }
    
    public static void addZoneConfigTableRow(DataObject zoneConfigObject, long deviceId, EntityValues zSet,
            boolean isEffective,Properties zoneToSetMap) throws Exception {
        // Adds one ZoneConfig row, then one Zone row per listed zone, recording zone to
        // configuration in zoneToSetMap. A zone listed by two configurations keeps the later one
        // in the map.
        Row zoneSetRow = new Row("ZoneConfig");
        zoneSetRow.set("DEVICE_ID", deviceId);
        zoneSetRow.set("ZONE_CONFIG_NAME", zSet.name);
        zoneSetRow.set("IS_EFFECTIVE", new Boolean(isEffective));
        zoneConfigObject.addRow(zoneSetRow);
        for (int i = 0; zSet.values != null && i < zSet.values.length; i++)
        {
            Row zoneListRow = new Row("Zone");
            zoneListRow.set("DEVICE_ID", deviceId);
            zoneListRow.set("ZONE_CONFIG_NAME", zSet.name);
            zoneListRow.set("ZONE_NAME", zSet.values[i]);
            zoneConfigObject.addRow(zoneListRow);
            zoneToSetMap.put(zSet.values[i], zSet.name);
        }
    }
    
    public static void addZoneMemberTableRow(DataObject zoneConfigObject, long deviceId, EntityValues zMember,
                                             Properties zoneToSetMap)
            throws Exception {
        for (int i = 0; zMember.values != null && i < zMember.values.length; i++)
        {
            Row zoneMemberRow = new Row("ZoneMember");
            zoneMemberRow.set("DEVICE_ID", deviceId);
            zoneMemberRow.set("ZONE_NAME", zMember.name);
            zoneMemberRow.set("MEMBER", zMember.values[i]);
            // The caller only passes zones with a non-empty entry in the map, so this is the
            // configuration recorded last for the zone.
            String zSet = ""+zoneToSetMap.get(zMember.name);
            zoneMemberRow.set("ZONE_CONFIG_NAME", zSet);
            zoneConfigObject.addRow(zoneMemberRow);
        }
    }
    
    public static void addAliasMemberTableRow(DataObject zoneConfigObject, long deviceId, EntityValues aMember)
                                      throws Exception {
        // An alias with no values adds no rows.
        for (int i = 0; aMember.values != null && i < aMember.values.length; i++)
        {
            Row aliasRow = new Row("AliasMember");
            aliasRow.set("DEVICE_ID", deviceId);
            aliasRow.set("ALIAS_NAME", aMember.name);
            aliasRow.set("MEMBER", aMember.values[i]);
            zoneConfigObject.addRow(aliasRow);
        }
    }
    
    /**
     * Holds the name and values of one tagged entry; values stays null when the entry has only a
     * name.
     */
    public static class EntityValues {
        String name = null;
        String values[] = null;
        
        @Override
        public String toString() {
            // Used in the table logging; prints "null" when there are no values.
            String retStr= "{ name = "+name+" Values = { ";
            if (values!= null)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (i!=0)
                    {
                        retStr = retStr+" , "+values[i];
                    }
                    else
                    {
                        retStr = retStr+values[i];
                    }
                }
            }
            else
            {
                retStr = retStr+values;
            }
            retStr = retStr+" } } ";
            return retStr;
        }
    }
    
    public static String getEffectiveZoneConfigName(Properties effConfigTable)
    {
        // Takes the name of the first cfg: entry, or returns null when the effective section has
        // none.
        ArrayList eList = (ArrayList)effConfigTable.get("cfg:");
        EntityValues eZoneConfigs[] = 
        (eList == null) ? null : (EntityValues[])(eList.toArray(new EntityValues[eList.size()]));
        if (eZoneConfigs!=null && eZoneConfigs.length >0)
        {
            return eZoneConfigs[0].name;
        }
        return null;
    }
}
