/*
 * Sends HTTP GET and POST requests to storage-device APIs, gathers device identity and stored
 * credentials into Properties, and stores polled values as statistics, with small parsing and
 * formatting helpers. Every sendGET and sendPOST overload fills in defaults and passes to one full
 * sendGET or the private sendPOST. That method builds a new client with getHttpClient, adds the
 * headers, executes the request, reads the body as text and shuts the client down in finally with
 * closeHttpClient. A response header can be captured by name: sendGET writes it into the builder
 * field of this instance, which getInstance shares, and sendPOST writes it into the builder it is
 * given. A caller that wants the header from sendGET must therefore set builder before the call.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.certificate.OPMCertificateManager;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.server.util.XmlUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opmanager.extranet.remote.communication.fw.ProxyServerAuthenticator;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.io.ByteArrayInputStream;
import java.math.RoundingMode;
import java.net.Authenticator;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class StorageAPIUtil {

	private SANLogger out = new SANLogger(StorageApi.class.getName());
	protected APIUtil apiUtil = APIUtil.getInstance();
	
	/**
	 * Created eagerly and returned by getInstance; no constructor is declared, so the default
	 * public one still lets callers make separate instances, each with its own builder field.
	 */
	private static StorageAPIUtil storageApiUtil = new StorageAPIUtil();
	/**
	 * Receives the header captured by the full sendGET when headerKey is given and the response
	 * carries it; otherwise it is left as it was, so a value from an earlier call can remain.
	 */
	public StorageInstanceBuilder builder = null;
	
	public static StorageAPIUtil getInstance()
	{
		return storageApiUtil;
	}

	/**
	 * The shorter sendGET overloads only fill defaults: no context, host-name checking kept, no
	 * credentials provider, no header capture, and redirect following off for the default client.
	 */
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, null, false, null, null, null);
	}
	
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, boolean ignoreHostNameVerifier) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, null, ignoreHostNameVerifier, null, null, null);
	}
	
	
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,boolean ignoreHostNameVerifier) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, ignoreHostNameVerifier, null, null, null);
	}
	
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,boolean ignoreHostNameVerifier, CredentialsProvider provider) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, ignoreHostNameVerifier, null, null, provider);
	}
	
	/**
	 * The header argument is overwritten inside sendGET rather than sent, so the captured value
	 * reaches only the builder field, never the caller's variable.
	 */
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,Header header, String headerKey) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, false, header, headerKey, null);
	}
	
	/** Set handleRedirects to false to get the redirect response (302) itself instead of following it */
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,Header header, String headerKey, boolean handleRedirects) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, false, header, headerKey, null, handleRedirects);
	}
	
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, false, null, null, null);
	}

	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,boolean ignoreHostNameVerifier, Header header, String headerKey, CredentialsProvider provider) throws Exception {
		return sendGET(url, requestHeader, timeoutinSeconds, localContext, ignoreHostNameVerifier, header, headerKey, provider, false);
	}
	
	/**
	 * Adds every property name of requestHeader, defaults included, as a request header, runs the
	 * request with or without localContext, and returns the body text. Any exception thrown while
	 * executing or reading is logged and swallowed, so the caller gets null; only a failure while
	 * building the client escapes.
	 */
	protected String sendGET(String url, Properties requestHeader, int timeoutinSeconds, HttpContext localContext,boolean ignoreHostNameVerifier, Header header, String headerKey, CredentialsProvider provider, boolean handleRedirects) throws Exception {
		out.info("url : "+url);
		String content=null;
		// Built before the try block, so an exception here propagates and closeHttpClient is not
		// reached for it.
		HttpClient client = getHttpClient(timeoutinSeconds, ignoreHostNameVerifier, provider, handleRedirects);
		try
		{
		HttpGet getMethod = new HttpGet(url);
		if(requestHeader!=null)
		{
			for (Enumeration en = requestHeader.propertyNames(); en != null
					&& en.hasMoreElements();) {
				String key = (String) en.nextElement();

				getMethod.addHeader(key, requestHeader.getProperty(key));
			}
		}
	        HttpResponse response = null;
	        if(localContext != null){
	        	 response = client.execute(getMethod, localContext);
	        }
	        else{
	        	 response = client.execute(getMethod);
	        }
	        if(response!=null)
	        {
	        	HttpEntity responseEntity = response.getEntity();
		        if(responseEntity!=null)
		        {
		        	// toString reads the whole body into memory, and consumeQuietly then releases
		        	// whatever is left of the stream without throwing.
		        	content = EntityUtils.toString(responseEntity);
		        	EntityUtils.consumeQuietly(responseEntity);
		        }
		        
		        // Capture runs even when the response had no body; when the header is absent,
		        // builder.header keeps its previous value.
		        if(headerKey!=null) {
		        	header = response.getFirstHeader(headerKey);
		        	if(builder != null && header != null) {
			        	builder.header = header;
			        }
		        }
	        }
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
		finally
		{
			closeHttpClient(client);
		}
		// Logs the full body text, or null after a failure.
		out.info("Response : "+content);
		return content;
	}
	
	/**
	 * These overloads fill defaults and pass either a prebuilt body or a parameter map, never both
	 * from one overload.
	 */
	protected String sendPOST(String url, Properties requestHeader, int timeoutinSeconds, HttpEntity requestBody) throws Exception {
		return sendPOST(url, requestHeader, requestBody,null,timeoutinSeconds,null,false, null,null,null);
	}
	
	protected String sendPOST(String url, Properties requestHeader, Map<String, String> parametersMap, int timeoutinSeconds) throws Exception {
		return sendPOST(url, requestHeader, null,parametersMap,timeoutinSeconds,null,false, null,null,null);
	}
	
	protected String sendPOST(String url, Properties requestHeader, Map<String, String> parametersMap, int timeoutinSeconds,HttpContext localContext, boolean ignoreHostNameVerifier) throws Exception {
		return sendPOST(url, requestHeader, null,parametersMap,timeoutinSeconds,localContext, ignoreHostNameVerifier, null,null,null);
	}
	
	protected String sendPOST(String url, Properties requestHeader, int timeoutinSeconds, HttpEntity requestBody,HttpContext localContext) throws Exception {
		return sendPOST(url, requestHeader, requestBody,null,timeoutinSeconds,localContext,false, null,null,null);
	}
	protected String sendPOST(String url, Properties requestHeader, int timeoutinSeconds, HttpEntity requestBody,HttpContext localContext,boolean ignoreHostNameVerifier) throws Exception {
		return sendPOST(url, requestHeader, requestBody,null,timeoutinSeconds,localContext,ignoreHostNameVerifier, null,null,null);
	}
	
	/**
	 * The builder receives the header named headerKey; it must be non-null whenever headerKey is,
	 * because the private sendPOST writes to it directly.
	 */
	protected String sendPOST(String url, Properties requestHeader, int timeoutinSeconds, HttpEntity requestBody,HttpContext localContext,boolean ignoreHostNameVerifier, StorageInstanceBuilder builder, String headerKey) throws Exception {
		return sendPOST(url, requestHeader, requestBody,null,timeoutinSeconds,localContext,ignoreHostNameVerifier, builder,headerKey,null);
	}
	
	protected String sendPOST(String url, Properties requestHeader, int timeoutinSeconds, HttpEntity requestBody,HttpContext localContext,boolean ignoreHostNameVerifier, CredentialsProvider provider) throws Exception {
		return sendPOST(url, requestHeader, requestBody,null,timeoutinSeconds,localContext,ignoreHostNameVerifier, null,null,provider);
	}
	
	protected String sendPOST(String url, Properties requestHeader, Map<String, String> parametersMap, int timeoutinSeconds,HttpContext localContext) throws Exception {
		return sendPOST(url, requestHeader, null,parametersMap,timeoutinSeconds,localContext,false, null,null,null);
	}
	
	private String sendPOST(String url, Properties requestHeader, HttpEntity requestBody, Map<String, String> parametersMap, int timeoutinSeconds,HttpContext localContext,boolean ignoreHostNameVerifier, StorageInstanceBuilder instbuilder, String headerKey, CredentialsProvider provider) throws Exception {
		out.info("url : "+url);
		String content=null;
		HttpClient client = getHttpClient(timeoutinSeconds, ignoreHostNameVerifier, provider);
		try
		{
		HttpPost postMethod = new HttpPost(url);
		if(parametersMap != null){
			// This local URIBuilder hides the builder field inside the block; query parameters
			// already in url are kept, and the map entries are appended after them.
			URIBuilder builder = new URIBuilder(url);
			for (String key: parametersMap.keySet()) {
			    builder.addParameter(key, parametersMap.get(key));
			}
			  // Replaces the HttpPost made above so the request target carries the encoded query
			  // string.
			  postMethod = new HttpPost(builder.build());
	    }
		else if(requestBody!=null)
			postMethod.setEntity(requestBody);
		if(requestHeader!=null)
		{
			for (Enumeration en = requestHeader.propertyNames(); en != null
					&& en.hasMoreElements();) {
				String key = (String) en.nextElement();

				postMethod.addHeader(key, requestHeader.getProperty(key));
			}
		}
		HttpResponse response = null;
        if(localContext != null){
        	 response = client.execute(postMethod, localContext);
        }
        else{
        	 response = client.execute(postMethod);
        }
        if(response!=null)
        {
        	HttpEntity responseEntity = response.getEntity();
	        if(responseEntity!=null)
	        {
	        	content = EntityUtils.toString(responseEntity);
	        	EntityUtils.consumeQuietly(responseEntity);
	        }
	        
	        if(headerKey!=null)
	        	instbuilder.header = response.getFirstHeader(headerKey);
        }
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
		finally
		{
			closeHttpClient(client);
		}
		out.info("Response : "+content);
		return content;
	}
	
	/**
	 * Keeps redirect following off on the default-client path.
	 */
	protected HttpClient getHttpClient(int timeoutinSeconds,boolean ignoreHostNameVerifier, CredentialsProvider provider) throws Exception
	{
		return getHttpClient(timeoutinSeconds, ignoreHostNameVerifier, provider, false);
	}
	
	/**
	 * With ignoreHostNameVerifier, builds a client that accepts any TLS host name, applies the one
	 * timeout to connecting, waiting for a pooled connection and reading, disables content
	 * compression and uses provider if given; handleRedirects is not applied there. Otherwise it
	 * returns a DefaultHttpClient with connect and read timeouts and the redirect flag, and
	 * provider is not used.
	 */
	protected HttpClient getHttpClient(int timeoutinSeconds,boolean ignoreHostNameVerifier, CredentialsProvider provider, boolean handleRedirects) throws Exception
	{
		 if(ignoreHostNameVerifier) {
	        	// Seconds become milliseconds, e.g. 30 becomes 30000; HttpClient treats 0 as no
	        	// timeout.
	        	RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutinSeconds*1000)
	        			.setConnectionRequestTimeout(timeoutinSeconds*1000).setSocketTimeout(timeoutinSeconds*1000).build();
	        	HttpClient client =null;
	        	CloseableHttpClient customClient;
	        	if(provider != null) {
	        		customClient = HttpClients.custom().setHostnameVerifier(new AllowAllHostnameVerifier()).setDefaultRequestConfig(config)
		                    .disableContentCompression().setDefaultCredentialsProvider(provider).build();
	        	}
	        	else {
	        		customClient = HttpClients.custom().setHostnameVerifier(new AllowAllHostnameVerifier()).setDefaultRequestConfig(config)
		                    .disableContentCompression().build();
	        	}
	            client = customClient;
	            return client;
	        }
		
				
		 HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
        // With false, a 3xx response is returned as is, and its body becomes the result of
        // sendGET.
        httpParams.setParameter("http.protocol.handle-redirects",handleRedirects);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutinSeconds*1000);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutinSeconds*1000);
		return client;
	}
	
	/**
	 * Each send call makes its own client, so its connection manager must be shut down to free the
	 * sockets. Errors are logged rather than thrown, so they cannot replace the request's result.
	 */
	protected void closeHttpClient(HttpClient client)
	{
		try
		{
			client.getConnectionManager().shutdown();
		}
		catch(Exception e)
		{
			out.throwing(e);
		}
	}

	
	public void addCertificateFromURLWithProxy(String url) throws Exception{
		// Installs the JVM-wide default Authenticator, so the proxy credentials stay in place for
		// later java.net connections anywhere in the process, not only for this certificate fetch.
		Authenticator.setDefault(ProxyServerAuthenticator.getAuthenticator());
		addCertificateFromURL(url);
	}
	
	/**
	 * Failures are logged with a hint to import the certificate by hand and are not rethrown, so
	 * the caller sees no sign that the certificate was not trusted.
	 */
	protected void addCertificateFromURL(String url) throws Exception{
		try
		{
			OPMCertificateManager cert = OPMCertificateManager.getInstance();
			cert.trustCertificateFromURL(url, true);
			out.info("SSL Certificate added for URL "+url);	
		}
		catch(Exception e)
		{
			out.info("Certificate not added to this URL "+url+" Manually import the certificate");
			out.throwing(e);
		}
		
	}
	
	/**
	 * These helpers return null for a null container or a missing key, so calls can be chained
	 * without checks; a value of another type throws ClassCastException. A key present with a null
	 * value gives the text "null", because String.valueOf is used before trim.
	 */
	protected String getStringFromMap(Map map, String key) {
		if (map != null && map.containsKey(key)) {
			return String.valueOf(map.get(key)).trim();
		}
		return null;
	}
	
	protected List getListFromMap(Map map, String key) {
		if (map != null && map.containsKey(key)) {
			return (List) map.get(key);
		}
		return null;
	}
	
	protected Map getMapFromMap(Map map, String key) {
		if (map != null && map.containsKey(key)) {
			return (Map) map.get(key);
		}
		return null;
	}
	

    /**
     * The index must be below size; e.g. index 2 on a two-element list returns null.
     */
    protected Map getMapFromList(List list, int index) {
		if (list != null && list.size() > index) {
			return (Map) list.get(index);
		}
		return null;
	}
    
    protected List getListFromList(List list, int index) {
		if (list != null && list.size() > index) {
			return (List) list.get(index);
		}
		return null;
	}
    
    /**
     * Any element becomes trimmed text, so the Integer 42 gives "42".
     */
    protected String getStringFromList(List list, int index) {
		if (list != null && list.size() > index) {
			return String.valueOf(list.get(index)).trim();
		}
		return null;
	}
	
	/**
	 * Uses only the first PolledData's agent to find the device through TopoAPI, then adds its
	 * storage-API credentials. Returns null when TopoAPI is unavailable, the agent has no managed
	 * object or no credentials are stored. The vector must hold at least one element, since
	 * elementAt(0) runs before the try block.
	 */
	public Properties getMODetails(Vector pdatas){
		Properties toReturn= new Properties();
		 TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		  if(topoApi == null) {
		    return null;
		  }
		  PolledData pdata=(PolledData) pdatas.elementAt(0);
		  String agent =pdata.getAgent();
		  ManagedObject mo = null;
		  try {
			  mo = topoApi.getByName(agent);
			  if(mo == null)
				  return null;
			  String moName = mo.getName();
			  String modelID = new CommonServiceHelperImpl().getModelIdFromMoName(moName);
			  Properties credential = CredentialsUtil.getInstance().getOpStorStorageAPIDeviceCredentials(mo.getMoID());
			  
			  // Empty credentials count as none, so an unconfigured device yields null rather than
			  // details without login data.
			  if(credential==null || credential.isEmpty())
				  return null;
			  
			  // Properties rejects null values, so any null here, such as a model ID with no
			  // API_POLLERLIST entry, throws. The catch logs it, and the entries put so far are
			  // returned.
			  toReturn.put("moName",moName);
			  toReturn.setProperty("moid", String.valueOf(mo.getMoID()));
			  toReturn.put("name", mo.getDisplayName());
			  // moName is stored under both the moName and agent keys.
			  toReturn.put("agent", moName);
			  toReturn.put("modelId", modelID);
			  toReturn.put("ipAddress", OpManagerDBUtil.getInstance().getIPAddress(moName));
			  toReturn.put("PollerName",StorageAPIConstants.API_POLLERLIST.get(modelID));
			  toReturn.put("username", credential.get("username"));
			  toReturn.put("ssl", credential.get("ssl"));
			  toReturn.put("password", credential.get("password"));
			  toReturn.put("timeout", credential.get("timeout"));
			  toReturn.put("port", credential.get("port"));
		  }catch(Exception e) {
			  out.throwing(e);
		  }	
		  return toReturn;
	}
	
	/**
	 * Same fields as the Vector form, starting from a known object. A null mo fails inside the
	 * try, so it is logged and an empty Properties is returned instead of null.
	 */
	public Properties getMODetails(ManagedObject mo){
		Properties toReturn= new Properties();
		try {
			String moName = mo.getName();
			  String modelID = new CommonServiceHelperImpl().getModelIdFromMoName(moName);
			  Properties credential = CredentialsUtil.getInstance().getOpStorStorageAPIDeviceCredentials(mo.getMoID());
			  
			  if(credential==null || credential.isEmpty())
				  return null;
			  
			  toReturn.put("moName",moName);
			  toReturn.setProperty("moid", String.valueOf(mo.getMoID()));
			  toReturn.put("name", mo.getDisplayName());
			  toReturn.put("agent", moName);
			  toReturn.put("modelId", modelID);
			  toReturn.put("ipAddress", OpManagerDBUtil.getInstance().getIPAddress(moName));
			  toReturn.put("PollerName",StorageAPIConstants.API_POLLERLIST.get(modelID));
			  toReturn.put("username", credential.get("username"));
			  toReturn.put("ssl", credential.get("ssl"));
			  toReturn.put("password", credential.get("password"));
			  toReturn.put("timeout", credential.get("timeout"));
			  toReturn.put("port", credential.get("port"));
		}catch(Exception e) {
			out.throwing(e);
		}
		return toReturn;
	}
	
	/**
	 * Reads the SMI credential set: user name and password go under smi-prefixed keys, and
	 * namespace and smiServerIP are added. The null and failure cases match getMODetails(Vector).
	 */
	public Properties getMODetailsForSMI(Vector pdatas){
		Properties toReturn= new Properties();
		 TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		  if(topoApi == null) {
		    return null;
		  }
		  PolledData pdata=(PolledData) pdatas.elementAt(0);
		  String agent =pdata.getAgent();
		  ManagedObject mo = null;
		  try {
			  mo = topoApi.getByName(agent);
			  if(mo == null)
				  return null;
			  String moName = mo.getName();
			  String modelID = new CommonServiceHelperImpl().getModelIdFromMoName(moName);
			  Properties credential = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(mo.getMoID());
			  
			  if(credential==null || credential.isEmpty())
				  return null;
			  
			  toReturn.put("moName",moName);
			  toReturn.setProperty("moid", String.valueOf(mo.getMoID()));
			  toReturn.put("name", mo.getDisplayName());
			  toReturn.put("agent", moName);
			  toReturn.put("modelId", modelID);
			  toReturn.put("ipAddress", OpManagerDBUtil.getInstance().getIPAddress(moName));
			  toReturn.put("PollerName",StorageAPIConstants.API_POLLERLIST.get(modelID));
			  toReturn.put("smiusername", credential.get("smiusername"));
			  toReturn.put("ssl", credential.get("ssl"));
			  toReturn.put("smipassword", credential.get("smipassword"));
			  toReturn.put("timeout", credential.get("timeout"));
			  toReturn.put("port", credential.get("port"));
			  toReturn.put("namespace", credential.get("namespace"));
			  toReturn.put("smiServerIP", credential.get("smiServerIP"));
		  }catch(Exception e) {
			  out.warning("Exception while fetching mo from pdats for smi, message : "+e.getMessage());
			  out.throwing(e);
		  }
		  return toReturn;
	}
	
	
	/**
	 * As in getMODetails(ManagedObject), an exception yields the partly filled or empty Properties
	 * rather than null.
	 */
	public Properties getMODetailsForSMI(ManagedObject mo) {
		Properties toReturn= new Properties();
		try {
			String moName = mo.getName();
			  String modelID = new CommonServiceHelperImpl().getModelIdFromMoName(moName);
			  Properties credential = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(mo.getMoID());
			  
			  if(credential==null || credential.isEmpty())
				  return null;
			  
			  toReturn.put("moName",moName);
			  toReturn.setProperty("moid", String.valueOf(mo.getMoID()));
			  toReturn.put("name", mo.getDisplayName());
			  toReturn.put("agent", moName);
			  toReturn.put("modelId", modelID);
			  toReturn.put("ipAddress", OpManagerDBUtil.getInstance().getIPAddress(moName));
			  toReturn.put("PollerName",StorageAPIConstants.API_POLLERLIST.get(modelID));
			  toReturn.put("smiusername", credential.get("smiusername"));
			  toReturn.put("ssl", credential.get("ssl"));
			  toReturn.put("smipassword", credential.get("smipassword"));
			  toReturn.put("timeout", credential.get("timeout"));
			  toReturn.put("port", credential.get("port"));
			  toReturn.put("namespace", credential.get("namespace"));
			  toReturn.put("smiServerIP", credential.get("smiServerIP"));
		}catch(Exception e) {
			out.throwing(e);
		}
		return toReturn;
	}
	
	/**
	 * Copies the SNMPv3 user and security settings only when the version text is exactly "SNMP
	 * V3"; any other value gets the community-based settings.
	 */
	public Properties getMODetailsForSNMP(ManagedObject mo) { 
		Properties toRet = new Properties();
		try {
			String moName = mo.getName();
			 String modelId = new CommonServiceHelperImpl().getModelIdFromMoName(moName);
			Properties credential = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(mo.getMoID());
			if (credential == null || credential.isEmpty()) {
				return null;
			}
			toRet.put("moName", moName);
			toRet.put("modelId", modelId);
			toRet.put("moid", String.valueOf(mo.getMoID()));
			toRet.put("name", mo.getDisplayName());
			toRet.put("ipAddress", OpManagerDBUtil.getInstance().getIPAddress(moName));
			// A missing snmpversion makes the put below throw, so only the five entries already
			// put are returned.
			String snmpVersion = (String) credential.get("snmpversion");
			toRet.put("snmpversion", snmpVersion);
			if (snmpVersion.equals("SNMP V3")) {
				toRet.setProperty("USERNAME", (String) credential.get("USERNAME"));
				toRet.setProperty("CONTEXTNAME", (String) credential.get("CONTEXTNAME"));
				toRet.setProperty("AUTHPROTOCOL", (String) credential.get("AUTHPROTOCOL"));
				toRet.setProperty("AUTHPASSWORD", (String) credential.get("AUTHPASSWORD"));
				toRet.setProperty("PRIVPROTOCOL", (String) credential.get("PRIVPROTOCOL"));
				toRet.setProperty("PRIVPASSWORD", (String) credential.get("PRIVPASSWORD"));
				// Numeric fields go through String.valueOf, so a missing one is stored as the text
				// "null". The string fields above are cast instead, and a missing one throws in
				// setProperty.
				toRet.setProperty("PORT", String.valueOf(credential.get("PORT")));
				toRet.setProperty("SECURITYLEVEL", String.valueOf(credential.get("SECURITYLEVEL")));
				toRet.setProperty("TIMEOUT", String.valueOf(credential.get("TIMEOUT")));
				toRet.setProperty("RETRIES", String.valueOf(credential.get("RETRIES")));

			} else {
				toRet.setProperty("PORT", String.valueOf(credential.get("PORT")));
				// The read community is exposed under the key COMMUNITY. The write community is
				// copied only when stored, so callers must treat its absence as none configured.
				toRet.setProperty("COMMUNITY", String.valueOf(credential.get("READCOMMUNITY")));
				toRet.setProperty("TIMEOUT", String.valueOf(credential.get("TIMEOUT")));
				toRet.setProperty("RETRIES", String.valueOf(credential.get("RETRIES")));
				if (credential.get("WRITECOMMUNITY") != null) {
					toRet.setProperty("WRITECOMMUNITY", String.valueOf(credential.get("WRITECOMMUNITY")));
				}
			}	
			} catch (Exception e) {
				out.throwing(e);
			}
		return toRet;
	}
	
	/**
	 * Null, empty and both "Not Available" spellings give "0" with no unit; any other non-numeric
	 * text throws NumberFormatException from parseDouble.
	 */
	public static String bytesToReadable(String bytes, int digits) {
		if(bytes == null || "Not Available".equals(bytes) || "".equals(bytes) || "Not-Available".equals(bytes)) {
			return "0";
		}
		double bytesNew = Double.parseDouble(bytes);
		return bytesToReadable(bytesNew, digits);
	}
	
	/**
	 * Divides by 1024 until the value falls below 1024, counting the steps to pick the unit, then
	 * formats with the requested decimals. Example: 1536 with 2 digits becomes 1.5 after one step,
	 * giving "1.50 KB"; 500 stays at index 0 and gives "500.00 bytes".
	 */
	public static String bytesToReadable(double bytes, int digits) {
		String[] dictionary = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };
		int index = 0;
		for (index = 0; index < dictionary.length; index++) {
			if (bytes < 1024) {
				break;
			}
			bytes = bytes / 1024;
		}
		return String.format("%." + digits + "f", bytes) + " " + dictionary[index];
	}
	
	/**
	 * Each object becomes one StatisticsModel stamped with time and stored for moName. Numeric
	 * entries are rounded to whole numbers into the instance-value map; the others are kept as
	 * text in the string-value map, keyed by InstanceName. An error skips only the object it
	 * occurs in, and later objects are still stored.
	 */
	public void processCollectedData(List<StorageDataCollectionObject> sdcoList, long time, String moName) throws Exception
	{
		if(sdcoList == null || sdcoList.isEmpty())
			return;
		
		StatisticsPollUtil statisticsUtil = new StatisticsPollUtil(null, null);
		// Zero fraction digits with HALF_UP: formatting 12.5 gives "13", and parsing it back gives
		// 13, so the stored value is "13". Parsing also removes the grouping separators that
		// formatting inserts for the default locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setRoundingMode(RoundingMode.HALF_UP);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		for(StorageDataCollectionObject sdco : sdcoList)
		{
			try {
				List<Map> dataList = sdco.getDataList();
				
				if(dataList == null || dataList.isEmpty())
					continue;
				
				// New maps for each object keep values from different graphs apart.
				StatisticsModel statsModel = new StatisticsModel(sdco.graphName, new HashMap(), new HashMap(),null);
				statsModel.setTime(time);
				
				// Set only when given, so the model otherwise keeps its own default.
				if(sdco.isSaveAbsolutes != null) {
					statsModel.setIsSaveAbsolutes(sdco.isSaveAbsolutes);
				}
				
				for(Map dataMap : dataList) 
				{
					Object instanceValue = dataMap.get("InstanceValue");
					
					String value = null;
					if(sdco.isNumeric) 
					{
						// NumberFormat.format needs a Number, so text is parsed first; non-numeric
						// text throws, and the whole object is skipped.
						if(instanceValue instanceof String) {
							instanceValue = Double.parseDouble((String)instanceValue);
						}
						value = nf.parse(nf.format(instanceValue)).toString();
						statsModel.getInstanceValueMap().put(String.valueOf(dataMap.get("InstanceName")), value);
					}
					else {
						// A null InstanceValue throws here, and the object's store call is never
						// reached, so all of its entries are lost.
						value = instanceValue.toString();
						statsModel.getStringValueMap().put(String.valueOf(dataMap.get("InstanceName")), value);
					}
					out.fine(sdco.graphName + "Instance : " + String.valueOf(dataMap.get("InstanceName")) + " - " + value);
				}
				statisticsUtil.storeStatistcisInfo(moName, statsModel);
			} catch (Exception e) {
				out.throwing(e);
			}
		}
	}
	
	/**
	 * Removes every CR, LF and tab, including those inside text values, then parses the UTF-8
	 * bytes; a null response throws.
	 */
	public Document parseXMLString(String response) throws Exception{
		 return XmlUtil.parseXML(new ByteArrayInputStream(response.replaceAll("\\r\\n|\\r|\\n|\\t", "").getBytes(StandardCharsets.UTF_8)));
	}
	
	/**
	 * Compares the dot-separated numeric parts from left to right and returns the string with the
	 * first larger part; if one argument is null, the other is returned. Example: "2.10" against
	 * "2.9" gives "2.10", since 10 > 9. When all shared parts match, the one with more parts wins
	 * ("1.2" against "1.2.1" gives "1.2.1"), and equal versions return version_1. A non-numeric
	 * part throws NumberFormatException.
	 */
	public String getLatestVersion(String version_1, String version_2) throws Exception{
		if(version_1 == null || version_2 == null) {
			return version_1 != null ? version_1: version_2;
		}
		String[] versionArray_1 = version_1.split("\\.");
	    String[] versionArray_2 = version_2.split("\\.");
	    int i = 0;
	    while(i < versionArray_1.length && i < versionArray_2.length){
	        int v1 = Integer.parseInt(versionArray_1[i]);
	        int v2 = Integer.parseInt(versionArray_2[i]);
	        if(v1 == v2){
	        	i++;
	        	continue;
	        }
	        else if(v1 < v2){
	        	return version_2;
	        }
	        else
	        	return version_1;

	    }
	    
	    if (versionArray_1.length < versionArray_2.length){
	        return version_2;
	    }
	    else{
	        return version_1;
	    } 
	}
	
	/**
	 * Works on a clone, so the caller's Properties is unchanged. The header value is "Basic "
	 * followed by the Base64 of user:password, taken from bytes in the platform default charset.
	 */
	public Properties processHTTPBasicAuthentication(String userName, String password, Properties requestHeader) throws Exception{
		requestHeader = requestHeader == null ? new Properties() : (Properties) requestHeader.clone();
		String key = userName+":"+password;
		requestHeader.setProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(key.getBytes()));
		return requestHeader;
	}
}
