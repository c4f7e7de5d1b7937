/*
 * Reads the SANSeed.xml configuration under the product root and turns its sections into lookup
 * tables of model, discovery, template and status-poll settings. It has two independent paths. In
 * the first, readFile loads the tree into rootNode, and the public populate and lookup methods
 * then read its sections into tables the caller passes in; addIps edits that tree and writes it
 * back to disk. In the second, init parses the file once with its own reader, sends each known
 * section to a private populator, and hands the resulting tables to SANSeedAPI, whose parsed flag
 * stops repeat parsing. The uiXMLProps field is filled only on that second path.
 */
package com.me.opstor.common;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SANSeedParser {
    /**
     * Set by readFile and kept so the loaded tree stays tied to this instance; parseSANSeedXML
     * uses a separate local reader instead.
     */
    XMLDataReader reader = null;
    /**
     * Path of the configuration file, built from the product root directory and the platform
     * separator; both readFile and parseSANSeedXML read it.
     */
    String fileName = PureUtils.rootDir + "conf" + File.separator + "SANSeed.xml" ;
    /**
     * Root of the tree loaded by readFile. Every lookup method and addIps navigates from here, so
     * readFile must run before any of them.
     */
    XMLNode rootNode = null;
    /**
     * Maps each modelId to the name of its UI XML, falling back to the modelId itself. It is
     * filled by populateRAID, populateFCSwitch and populateTapeLibrary, so a modelId that appears
     * in more than one of those sections keeps the value from the section parsed last.
     */
    public Properties uiXMLProps = new Properties();
     static SANLogger out = new SANLogger(SANSeedParser.class.getName());

    /**
     * Replaces rootNode with a fresh parse of the file, so it also discards any unsaved changes
     * made by addIps.
     */
    public void readFile() {
        reader = new XMLDataReader(fileName, false, true);
        rootNode = reader.getRootNode();
    }

    /**
     * Fills modelInfo with one entry per MODEL_INFO child of MODEL_INFO_TABLE, keyed by modelId,
     * holding all of that child's attributes. A later entry with the same modelId replaces the
     * earlier one. vendorTypeVsModelId is only written to the log here. The method expects
     * readFile to have run and the section to be present.
     */
    public void populateModelInfo(Hashtable modelInfo, Hashtable vendorTypeVsModelId) {
        XMLNode modelNode = getXMLNodeForNodeName("MODEL_INFO_TABLE");
        Vector v = modelNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            // Node type 1 is the element type, so text and comment children between entries are
            // skipped.
            if (node.getNodeType() == 1 && node.getNodeName().equals("MODEL_INFO")) {
                String modelId = (String) node.getAttribute("modelId");
                Properties prop = getProps(node);
                modelInfo.put(modelId, prop);
            }
        }
        out.finest("SAN::::SANSeedParser::::modelInfo -->" + modelInfo);
        out.finest("SAN::::SANSeedParser::::vendorTypeVsModelId -->" + vendorTypeVsModelId);
    }

    /**
     * Builds two linked tables from DISCOVERY_PROP_TABLE. discProp maps each propId to the full
     * attribute set, and discPropIdH maps each modelId to the Vector of its propIds in document
     * order. For example, entries (M, P1) and (M, P2) give discPropIdH M -> [P1, P2].
     */
    public void populateDiscoveryInfo(Hashtable discProp, Hashtable discPropIdH) {
        XMLNode discoveryNode = getXMLNodeForNodeName("DISCOVERY_PROP_TABLE");
        Vector v = discoveryNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals("DISCOVERY_PROP")) {
                String modelId = (String) node.getAttribute("modelId");
                String propId = (String) node.getAttribute("propId");
                Properties prop = getProps(node);
                discProp.put(propId, prop);
                // Appends to a list already present in the caller's table, so calling the method
                // twice on the same tables lists every propId twice. A repeated propId is
                // overwritten in discProp but still appended again here.
                Vector dv = (Vector) discPropIdH.get(modelId);
                if (dv != null) {
                    dv.addElement(propId);
                }else {
                    dv=new Vector();
                    dv.addElement(propId);
                    discPropIdH.put(modelId,dv);
                }
            }
        }
        out.finest("SAN::::SANSeedParser::::discProp -->" + discProp);
        out.finest("SAN::::SANSeedParser::::discPropIdH -->" + discPropIdH);
    }

    /**
     * Reads the MODEL children of the RAID, FC switch and tape library sections, in that order,
     * into one table keyed by devicetype. A devicetype that appears in several sections keeps the
     * attributes from the last section read. Entries flagged as deprecated are still stored in
     * templateDiscProp, and they are also listed in deprecatedTemplates.
     */
    public void populateTemplateConfigurationProps(Hashtable templateDiscProp, ArrayList deprecatedTemplates) {
        XMLNode configurationNode = getXMLNodeForNodeName("CONFIGURED_RAID");
        Vector v = configurationNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals("MODEL")) {
                String devicetype = (String) node.getAttribute("devicetype");
                Object isDeprecated  = node.getAttribute("isDeprecated");
                // The comparison is exact and case-sensitive, so only the literal "true" marks a
                // template as deprecated. The same devicetype can be added more than once.
                if(isDeprecated != null && isDeprecated.equals("true")){
                    deprecatedTemplates.add(devicetype);
                
                }
                Properties prop = getProps(node);
                templateDiscProp.put(devicetype, prop);
            }
        }
        
        // Same handling as the RAID block, applied to the FC switch section.
        configurationNode = getXMLNodeForNodeName("CONFIGURED_FCSWITCH");
        v = configurationNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals("MODEL")) {
                String devicetype = (String) node.getAttribute("devicetype");
                Object isDeprecated  = node.getAttribute("isDeprecated");
                if(isDeprecated != null && isDeprecated.equals("true")){
                    deprecatedTemplates.add(devicetype);
                
                }
                Properties prop = getProps(node);
                templateDiscProp.put(devicetype, prop);
            }
        }
        
        // Same handling again for the tape library section; the three blocks differ only in the
        // section name.
        configurationNode = getXMLNodeForNodeName("CONFIGURED_TAPELIBRARY");
        v = configurationNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals("MODEL")) {
                String devicetype = (String) node.getAttribute("devicetype");
                Object isDeprecated  = node.getAttribute("isDeprecated");
                if(isDeprecated != null && isDeprecated.equals("true")){
                    deprecatedTemplates.add(devicetype);
                
                }
                Properties prop = getProps(node);
                templateDiscProp.put(devicetype, prop);
            }
        }
        out.finest("SAN::::SANSeedParser::::templateDiscProp -->" + templateDiscProp);
    }


    /**
     * Maps each modelId to the full attribute set of its STATUSPOLL_PROP entry. By contrast,
     * populateStatusPollProp keeps only four named attributes.
     */
    public void populateStatusPollInfo(Hashtable statusPollProp) {
        XMLNode statusNode = getXMLNodeForNodeName("STATUSPOLL_PROP_TABLE");
        Vector v = statusNode.getChildNodes();
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals("STATUSPOLL_PROP")) {
                String modelId = (String) node.getAttribute("modelId");
                Properties prop = getProps(node);
                statusPollProp.put(modelId, prop);
            }
        }
        out.finest("SAN::::SANSeedParser::::statusPollProp -->" + statusPollProp);
    }

    /**
     * Returns the names of every node in the list, including non-element nodes, since no type
     * filter is applied. A null list gives null rather than an empty Vector.
     */
    private Vector getNameList(Vector xmlList) {
        if (xmlList == null) {
            return null;
        }
        Vector returnVect = new Vector();
        for (int i = 0; i < xmlList.size(); i++) {
            String name = ((XMLNode) xmlList.elementAt(i)).getNodeName();
            returnVect.addElement(name);
        }
        return returnVect;
    }

    /**
     * Searches only the root and its direct children and returns the first element whose name
     * matches. It returns null when nothing has been loaded, when the root has no children, or
     * when nothing matches.
     */
    public XMLNode getXMLNodeForNodeName(String nodeName) {
        if (rootNode == null) {
            return null;
        }
        if (nodeName.equals(rootNode.getNodeName())) {
            return rootNode;
        }
        Vector v = rootNode.getChildNodes();
        if (v == null || v.size() == 0) {
            return null;
        }
        for (int i = 0; i < v.size(); i++) {
            XMLNode node = (XMLNode) v.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().equals(nodeName)) {
                return node;
            }
        }
        return null;

    }

    /**
     * Like getXMLNodeForNodeName but collects every matching direct child of the root, and returns
     * an empty Vector instead of null when none match. It does not check rootNode, so readFile
     * must have run first.
     */
    public Vector getXMLNode(String nodeName) {
        Vector vect = new Vector();
        if (nodeName.equals(rootNode.getNodeName())) {
            vect.addElement(rootNode);
            return vect;
        }
        Vector v = rootNode.getChildNodes();
        if (v == null || v.size() == 0) {
            return vect;
        }
        for (int i = 0; i < v.size(); i++) {
            XMLNode node = (XMLNode) v.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().equals(nodeName)) {
                vect.addElement(node);
            }
        }
        return vect;
    }

    /**
     * Copies the node's attributes into a new Properties. A null node gives null, while a node
     * without an attribute list gives an empty Properties.
     */
    Properties getProps(XMLNode node) {
        if (node == null) {
            return null;
        }
        Hashtable h = node.getAttributeList();
        Properties prop = new Properties();
        if (h == null) {
            return prop;
        }
        Enumeration en = h.keys();
        while (en.hasMoreElements()) {
            String keyValue = (String) en.nextElement();
            prop.put(keyValue, (String) (node.getAttribute(keyValue)));

        }

        return prop;
    }

    /**
     * Returns the names of the child nodes for a given type of parent node. This
     * method will returns only a single level child nodes.
     *
     * @param nodeName - Name of the parent node.
     * @return nodeList - contains the names of the child nodes.
     */
    public Vector getChildNodeList(String nodeName) {
        // With no name, an empty name, or the root's own name, the result is the names of the
        // root's direct children.
        if (rootNode == null) {
            return null;
        }
        Vector v = rootNode.getChildNodes();
        if (v == null || v.size() == 0) {
            return null;
        }
        if (nodeName == null || nodeName.equals("") || nodeName.equals(rootNode.getNodeName())) {
            return getNameList(v);
        }
        Vector returnVect = null;
        Vector v1 = null;
        // Several root children can share the name. Their children's names are concatenated in
        // document order: the first non-null list becomes the result, and the later lists are
        // appended to it. If no child matches, the result stays null.
        for (int j = 0; j < v.size(); j++) {
            XMLNode node = (XMLNode) v.elementAt(j);
            if (node.getNodeType() == 1 && node.getNodeName().equals(nodeName)) {
                v1 = getNameList(node.getChildNodes());
                if (v1 != null) {
                    if (returnVect == null) {
                        returnVect = v1;
                    }                    else {
                        for (int k = 0; k < v1.size(); k++) {
                            returnVect.addElement(v1.elementAt(k));
                        }
                    }
                }
            }
        }
        return returnVect;

    }

    /**
     * Returns the attributes of <code>node</code>. If <code>childName</code> is given,
     * the attributes of the element children with that name are added as a Vector
     * under the key <code>childName</code>.
     *
     * @param  node - the XML node.
     * @param  childName - name of the child nodes to include.
     * @return prop   - properties of the XML node.
     */
    public Properties getPropertiesOfNode(XMLNode node, String childName) {
        // A null node gives null. Otherwise the node's own attributes form the base of the result.
        Properties prop = getProps(node);
        if (prop == null) {
            return null;
        }
        boolean noChild = false;
        if (childName == null || childName.equals("")) {
            noChild = true;
        }
        // With no child name and at least one attribute, the attributes alone are returned and the
        // children are not visited.
        if (prop.size() > 0 && noChild) {
            return prop;
        }
        Vector childVect = node.getChildNodes();
        Vector returnVect = new Vector();
        for (int i = 0; i < childVect.size(); i++) {
            XMLNode childNode = (XMLNode) childVect.elementAt(i);
            // Without a child name, every element child matches.
            if (childNode.getNodeType() == 1 && (noChild || childNode.getNodeName().equals(childName))) {
                Properties p = getProps(childNode);
                returnVect.addElement(p);
            }
        }
        // With a null childName, the collected child properties are not stored, so the caller gets
        // only the node's own, empty, attribute set.
        if (returnVect.size() > 0 && childName != null) {
            prop.put(childName, returnVect);
        }
        return prop;

    }

    /**
     * Returns the properties of an XML node specified by <code>nodeName</code>.
     * If the <code>nodeName</code> is null or the root node's name, then properties
     * of the rootnode will be returned.
     *
     * @param  nodeName - name of the XML node.
     * @return prop   - properties of the XML node.
     */
    public Properties getPropertiesOfNode(String nodeName) {
        // Searches only the root's direct children and returns the attributes of the first element
        // whose name matches. A missing tree or no match gives null.
        if (rootNode == null) {
            return null;
        }
        if (nodeName == null || nodeName.equals(rootNode.getNodeName())) {
            return getProps(rootNode);
        }
        Vector v = rootNode.getChildNodes();
        if (v == null || v.size() == 0) {
            return null;
        }
        for (int i = 0; i < v.size(); i++) {
            XMLNode node = (XMLNode) v.elementAt(i);
            if (node.getNodeType() == 1) {
                // Checks for null before comparing, so a child without a name is skipped instead
                // of failing.
                if (node.getNodeName() != null && node.getNodeName().equals(nodeName)) {
                    return getProps(node);
                }
            }

        }
        return null;

    }

    /**
     * Replaces the SAN_BC_IPS section of the loaded tree with one ENTRY per address, carrying
     * MODEL_ID and IpAddress attributes. info maps a modelId to a Vector of address strings; a
     * model with two addresses yields two ENTRY children. The whole tree is then written back to
     * the seed file. Any exception is logged rather than passed on, so the caller cannot tell
     * whether the write happened.
     */
    public void addIps(Hashtable info) {
        try {
            //delete the node Ips
            XMLNode oldNode = getXMLNodeForNodeName("SAN_BC_IPS");
            // The old section is removed first so that repeated calls do not pile up duplicate
            // SAN_BC_IPS sections.
            rootNode.deleteChildNode(oldNode);
            XMLNode ipNode = new XMLNode();
            ipNode.setNodeName("SAN_BC_IPS");
            ipNode.setNodeType(1);

            Enumeration e = info.keys();
            while (e.hasMoreElements()) {
                String id = (String) e.nextElement();
                Vector v = (Vector) info.get(id);
                for (int i = 0; i < v.size(); i++) {
                    String ip = (String) v.elementAt(i);
                    XMLNode node = new XMLNode();
                    node.setNodeName("ENTRY");
                    node.setNodeType(1);
                    node.setAttribute("MODEL_ID", id);
                    node.setAttribute("IpAddress", ip);
                    ipNode.addChildNode(node);
                }
            }

            // The new section is added after the other children, so it ends up at the end of the
            // root's children.
            rootNode.addChildNode(ipNode);
            String file = com.adventnet.nms.util.PureUtils.rootDir + "conf/SANSeed.xml";
            // The write happens in the XMLDataWriter constructor, which persists the edited
            // rootNode, including any other unsaved changes made to it.
            new XMLDataWriter(file, rootNode, null);
        } catch (Exception ee) {
            out.throwing("SANSeedParser", "addIps", ee);
        }
    }


    /**
     * Package-private, so other code outside the package obtains instances through getInstance.
     */
    SANSeedParser() {
    }

    /**
     * Chosen by getInstance when the seed data has not been parsed yet; its body is empty, just
     * like the no-argument constructor.
     */
    private SANSeedParser(boolean b) {
    }

    /**
     * Returns a new instance of the class SANSeedParser.
     *
     * @return Instance of SANSeedParser
     * @exception Exception - if an error occurs
     */
    public static SANSeedParser getInstance() throws Exception {
        // Both branches produce a parser with nothing loaded, so the caller still has to call init
        // or readFile.
        SANSeedParser parser = null;
        try {
            if (!SANSeedAPI.isParsed()) {
                parser = new SANSeedParser(true);
            } else {
                parser = new SANSeedParser();
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged.
            throw e;
        }
        return parser;
    }

    /**
     * Parses the file and publishes its tables to SANSeedAPI only while its parsed flag is false.
     * The flag is set after a parse that succeeds, so if the parse throws, the flag stays false
     * and a later call tries again.
     */
    public void init() throws Exception {
        if (!SANSeedAPI.isParsed()) {
            try {
                parseSANSeedXML();
                SANSeedAPI.setIsParsed(true);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    private void parseSANSeedXML() throws Exception {
        // Uses its own reader and does not set rootNode, so the lookup methods still need
        // readFile.
        XMLDataReader sanSeedData = new XMLDataReader(fileName, false, true);
        sanSeedData.getRootNode();
        // Each direct element child of the root is sent to a populator by its name, compared
        // without regard to case. Any other section, such as SAN_BC_IPS, is ignored. A section
        // that appears twice is processed twice, and the later one replaces the tables from the
        // earlier one.
        Vector rootChilds = sanSeedData.getRootChildNodes(false);
        Enumeration e = rootChilds.elements();
        while (e.hasMoreElements()) {
            XMLNode childElm = (XMLNode) e.nextElement();
            String nodeName = childElm.getNodeName();
            if (childElm.getNodeType() == 1) {
                if (nodeName.equalsIgnoreCase("DEVICE_TYPE")) {
                    populateDeviceTypes(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_RAID")) {
                    populateRAID(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_FCSWITCH")) {
                    populateFCSwitch(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_TAPELIBRARY")) {
                    populateTapeLibrary(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_HOST")) {
                    populateHost(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_VOLUMECONTROLLER")) {
                    populateVolumeController(childElm);
                } else if (nodeName.equalsIgnoreCase("CONFIGURED_BACKUPSERVER")) {
                    populateBackupServer(childElm);
                } else if (nodeName.equalsIgnoreCase("DISCOVERY_PROP_TABLE")) {
                    populateDiscoveryProp(childElm);
                } else if (nodeName.equalsIgnoreCase("MODEL_INFO_TABLE")) {
                    populateModelInfoTable(childElm);
                } else if (nodeName.equalsIgnoreCase("STATUSPOLL_PROP_TABLE")) {
                    populateStatusPollProp(childElm);
                }
            }
        }
    }

    /**
     * Collects the typeName of each TYPE child in document order and replaces the device type list
     * held by SANSeedAPI.
     */
    private void populateDeviceTypes(XMLNode childNode) throws Exception {
        Vector childVec = childNode.getChildNodes();
        ArrayList deviceTypeList = new ArrayList();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("TYPE")) {
                    String type = (String) node.getAttribute("typeName");
                    deviceTypeList.add(type);
                }
            }
        }
        SANSeedAPI.setDeviceTypes(deviceTypeList);
    }

    /**
     * Builds two tables keyed by modelId, one of vendors and one of summary Properties, and
     * replaces SANSeedAPI's RAID tables with them. The type comes from each model's devicetype
     * attribute, while the other device populators use a fixed type. A later MODEL with the same
     * modelId replaces the earlier one.
     */
    private void populateRAID(XMLNode childNode) throws Exception {
        Hashtable raidVendors = new Hashtable();
        Hashtable raidProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    String deviceType = (String) node.getAttribute("devicetype");
                    String uiXML = null;
                    // A failed read of the optional uiXML attribute is ignored, leaving it null so
                    // the modelId is used as the fallback.
                    try {
                        uiXML = (String) node.getAttribute("uiXML");
                    } catch (Exception exc) {
                    }
                    uiXMLProps.setProperty(modelId, (uiXML == null ? modelId : uiXML));
                    raidVendors.put(modelId, vendor);
                    // Properties extends Hashtable, so if any of these attributes is missing
                    // (null), put throws and the whole parse fails.
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", deviceType);
                    raidProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setRAIDProps(raidProps);
        SANSeedAPI.setRAIDVendors(raidVendors);
    }

    /**
     * Same as populateRAID, except that the type is fixed to FCSwitch and the tables go to
     * SANSeedAPI's FC switch setters.
     */
    private void populateFCSwitch(XMLNode childNode) throws Exception {
        Hashtable fcSwitchVendors = new Hashtable();
        Hashtable fcSwitchProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    String uiXML = null;
                    try {
                        uiXML = (String) node.getAttribute("uiXML");
                    } catch (Exception exc) {
                    }
                    uiXMLProps.setProperty(modelId, (uiXML == null ? modelId : uiXML));
                    fcSwitchVendors.put(modelId, vendor);
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", "FCSwitch");
                    fcSwitchProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setFCSwitchProps(fcSwitchProps);
        SANSeedAPI.setFCSwitchVendors(fcSwitchVendors);
    }

    /**
     * Like populateRAID but records no uiXML entry and uses the fixed type BackupServer.
     */
    private void populateBackupServer(XMLNode childNode) throws Exception {
        Hashtable backupServerVendors = new Hashtable();
        Hashtable backupServerProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    backupServerVendors.put(modelId, vendor);
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", "BackupServer");
                    backupServerProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setBackupServerProps(backupServerProps);
        SANSeedAPI.setBackupServerVendors(backupServerVendors);

    }

    /**
     * Same as populateFCSwitch but with the fixed type TapeLibrary and SANSeedAPI's tape library
     * setters.
     */
    private void populateTapeLibrary(XMLNode childNode) throws Exception {
        Hashtable tapeLibraryVendors = new Hashtable();
        Hashtable tapeLibraryProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    String uiXML = null;
                    try {
                        uiXML = (String) node.getAttribute("uiXML");
                    } catch (Exception exc) {
                    }
                    uiXMLProps.setProperty(modelId, (uiXML == null ? modelId : uiXML));
                    tapeLibraryVendors.put(modelId, vendor);
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", "TapeLibrary");
                    tapeLibraryProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setTLProps(tapeLibraryProps);
        SANSeedAPI.setTLVendors(tapeLibraryVendors);
    }

    /**
     * Like populateBackupServer, with the fixed type Host; it records no uiXML entry.
     */
    private void populateHost(XMLNode childNode) throws Exception {
        Hashtable hostVendors = new Hashtable();
        Hashtable hostProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    hostVendors.put(modelId, vendor);
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", "Host");
                    hostProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setHostProps(hostProps);
        SANSeedAPI.setHostVendors(hostVendors);

    }

    /**
     * Maps each modelId to its dataModeller attribute string alone. This differs from
     * populateModelInfo, which keeps all the attributes.
     */
    private void populateModelInfoTable(XMLNode childNode) throws Exception {
        Hashtable modelInfoProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode modelNode = (XMLNode) childVec.elementAt(c);
            if (modelNode.getNodeType() == 1) {
                if (modelNode.getNodeName().equalsIgnoreCase("MODEL_INFO")) {
                    String modelId = (String) modelNode.getAttribute("modelId");
                    String dataModellerAlgo = (String) modelNode.getAttribute("dataModeller");
                    modelInfoProps.put(modelId, dataModellerAlgo);
                }
            }
        }
        SANSeedAPI.setModelInfo(modelInfoProps);
    }

    /**
     * Keyed by modelId, so with several DISCOVERY_PROP entries for one model only the last
     * survives here. populateDiscoveryInfo, by contrast, keeps each of them under its propId.
     */
    private void populateDiscoveryProp(XMLNode childNode) throws Exception {
        Hashtable discoveryProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("DISCOVERY_PROP")) {
                    String modelId = (String) node.getAttribute("modelId");
                    Properties prop = getNodeAttributesAsProperties(node);
                    discoveryProps.put(modelId, prop);
                }
            }
        }
        SANSeedAPI.setDiscoveryProps(discoveryProps);

    }

    /**
     * Keeps only the modelId, statusPoller, pollInterval and enabled attributes. A missing one
     * makes Properties.put throw.
     */
    private void populateStatusPollProp(XMLNode childNode) throws Exception {
        Hashtable statuspollProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("STATUSPOLL_PROP")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String statuspollerAlgo = (String) node.getAttribute("statusPoller");
                    String pollInterval = (String) node.getAttribute("pollInterval");
                    String enabledMode = (String) node.getAttribute("enabled");

                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("statusPoller", statuspollerAlgo);
                    prop.put("pollInterval", pollInterval);
                    prop.put("enabled", enabledMode);
                    statuspollProps.put(modelId, prop);

                }
            }
        }
        SANSeedAPI.setStatusPollProps(statuspollProps);
    }

    /**
     * Does the same work as getProps, except that a null node gives an empty Properties rather
     * than null.
     */
    private Properties getNodeAttributesAsProperties(XMLNode node) throws Exception {
        Properties prop = new Properties();
        if (node == null) {
            return prop;
        }
        Hashtable attList = node.getAttributeList();
        if (attList == null) {
            return prop;
        }
        Enumeration e = attList.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) node.getAttribute(key);
            prop.put(key, value);
        }
        return prop;
    }

    /**
     * Like populateHost, with the fixed type VolumeController and SANSeedAPI's volume controller
     * setters.
     */
    private void populateVolumeController(XMLNode childNode) throws Exception {
        Hashtable volumeControllerVendors = new Hashtable();
        Hashtable volumeControllerProps = new Hashtable();
        Vector childVec = childNode.getChildNodes();
        for (int c = 0; c < childVec.size(); c++) {
            XMLNode node = (XMLNode) childVec.elementAt(c);
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equalsIgnoreCase("MODEL")) {
                    String modelId = (String) node.getAttribute("modelId");
                    String vendor = (String) node.getAttribute("vendor");
                    String modelName = (String) node.getAttribute("modelName");
                    String provider = (String) node.getAttribute("provider");
                    volumeControllerVendors.put(modelId, vendor);
                    Properties prop = new Properties();
                    prop.put("modelId", modelId);
                    prop.put("vendor", vendor);
                    prop.put("modelName", modelName);
                    prop.put("provider", provider);
                    prop.put("type", "VolumeController");
                    volumeControllerProps.put(modelId, prop);

                }
            }
        }
        SANSeedAPI.setVolumeControllerProps(volumeControllerProps);
        SANSeedAPI.setVolumeControllerVendors(volumeControllerVendors);

    }
}
