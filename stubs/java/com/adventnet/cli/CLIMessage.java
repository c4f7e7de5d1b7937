/* Stand-in for the CLI library's message (com.adventnet.cli.CLIMessage): a command to send (or the output
 * that came back), the prompt that ends the answer, and the seconds to wait for it. */
package com.adventnet.cli;

public class CLIMessage {
	private String data;
	private String cliPrompt;
	private int requestTimeout = 0;

	public CLIMessage(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCLIPrompt() {
		return cliPrompt;
	}

	public void setCLIPrompt(String cliPrompt) {
		this.cliPrompt = cliPrompt;
	}

	/** Seconds to wait for the prompt after sending; 0 takes the session's default. */
	public int getRequestTimeout() {
		return requestTimeout;
	}

	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}
}
