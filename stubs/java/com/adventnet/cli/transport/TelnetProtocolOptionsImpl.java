/* Stand-in for the CLI library's telnet settings (com.adventnet.cli.transport.TelnetProtocolOptionsImpl):
 * where to connect (host, port 23 unless set) and how to log in (login and password prompts, user, password,
 * the shell prompt that marks the end of each answer, the login timeout in seconds), read by CLISession. */
package com.adventnet.cli.transport;

public class TelnetProtocolOptionsImpl {
	private String remoteHost;
	private int remotePort = 23;
	private String prompt;
	private String loginPrompt;
	private String passwdPrompt;
	private String loginName;
	private String password;
	private int loginTimeout = 10;

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getLoginPrompt() {
		return loginPrompt;
	}

	public void setLoginPrompt(String loginPrompt) {
		this.loginPrompt = loginPrompt;
	}

	public String getPasswdPrompt() {
		return passwdPrompt;
	}

	public void setPasswdPrompt(String passwdPrompt) {
		this.passwdPrompt = passwdPrompt;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Seconds to connect and log in. */
	public int getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(int loginTimeout) {
		this.loginTimeout = loginTimeout;
	}
}
