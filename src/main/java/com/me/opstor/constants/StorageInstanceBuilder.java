package com.me.opstor.constants;

import com.adventnet.nms.util.PureUtils;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.utils.MetaDataXMLUtil;
import com.me.opstor.utils.statistics.PerformanceFormulaHelper;

import java.io.File;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.protocol.HttpContext;

/**
 * The connection state of one storage device that the REST API and SMI-S
 * utils share: built from the device's properties (the discovery / modelling
 * properties or {@code StorageAPIUtil.getMODetails*}), then filled in by the
 * utils while they talk to the device (session token, cookies, headers,
 * url prefix of the API version, the managed object once it is known).
 */
public class StorageInstanceBuilder {

	private static SANLogger out = new SANLogger(StorageInstanceBuilder.class.getName());

	private static final int DEFAULT_TIMEOUT = 30;

	/** The device properties the builder was made from (credentials, port, ssl, ...). */
	public Properties deviceProps;
	/** Base url of the device: {@code http(s)://host:port}, no trailing slash. For SMI-S the host is the SMI server. */
	public String url;
	/** Path prefix of the API version, appended to {@link #url} by the utils. */
	public String urlPrefix = "/api/$version/";
	public String ipAddress;
	public String modelId;
	public String moName;
	public String moDisplayName;
	public long moid = -1;
	/** Timeout of a request, in seconds. */
	public int timeout = DEFAULT_TIMEOUT;
	public boolean isStatusPoll;
	public Properties requestHeader;
	public HttpContext localContext;
	public CookieStore cookieStore;
	public CredentialsProvider provider;
	public Header header;
	public String sessionToken;
	public PerformanceFormulaHelper pfh;
	/** Device metadata ({@code conf/metadata/<modelId>.xml}) when the model has one. */
	public Model model;

	public StorageInstanceBuilder(Properties deviceProps) throws Exception {
		if (deviceProps == null) {
			throw new IllegalArgumentException("Device properties are null");
		}
		this.deviceProps = deviceProps;
		this.ipAddress = deviceProps.getProperty("ipAddress");
		this.modelId = deviceProps.getProperty("modelId");
		this.moName = deviceProps.getProperty("moName");
		this.moDisplayName = deviceProps.getProperty("name", this.moName);
		this.isStatusPoll = "true".equalsIgnoreCase(deviceProps.getProperty("isStatusPoll"));
		this.moid = parseLong(deviceProps.getProperty("moid"), -1L);
		int time = (int) parseLong(deviceProps.getProperty("timeout"), DEFAULT_TIMEOUT);
		this.timeout = time > 0 ? time : DEFAULT_TIMEOUT;
		String prefix = deviceProps.getProperty("urlPrefix");
		if (prefix != null && !prefix.isEmpty()) {
			this.urlPrefix = prefix;
		}
		this.url = buildUrl(deviceProps);
		this.model = loadModel(this.modelId);
		out.fine("StorageInstanceBuilder] url : " + url + " modelId : " + modelId + " moName : " + moName);
	}

	private String buildUrl(Properties props) {
		String host = props.getProperty("smiServerIP");
		if (host == null || host.trim().isEmpty() || "null".equals(host)) {
			host = props.getProperty("ipAddress");
		}
		if (host == null || host.trim().isEmpty()) {
			return null;
		}
		host = host.trim();
		if (host.indexOf(':') != -1 && !host.startsWith("[")) {
			host = "[" + host + "]";
		}
		String ssl = props.getProperty("ssl");
		boolean secure = !(ssl != null && (ssl.equalsIgnoreCase("Disabled") || ssl.equalsIgnoreCase("false")
				|| ssl.equals("0") || ssl.equalsIgnoreCase("http")));
		String protocol = secure ? "https" : "http";
		long port = parseLong(props.getProperty("port"), -1L);
		if (port <= 0) {
			port = secure ? 443 : 80;
		}
		return protocol + "://" + host + ":" + port;
	}

	private static Model loadModel(String modelId) {
		if (modelId == null || modelId.isEmpty()) {
			return null;
		}
		File file = new File(PureUtils.usersDir + File.separator + "conf" + File.separator + "metadata" + File.separator + modelId + ".xml");
		return file.exists() ? MetaDataXMLUtil.loadDeviceMetadata(modelId) : null;
	}

	private static long parseLong(String value, long def) {
		if (value == null) {
			return def;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
