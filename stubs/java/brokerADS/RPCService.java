/*
 * Stand-in for the broker client's RPC service (brokerADS). callServer hands the request that was
 * marshalled since buildHeader to the stand-in RPCServer, in process, and its reply becomes what
 * the marshal's getData members read.
 */
package brokerADS;

import java.io.IOException;

public class RPCService {

	protected Marshal marshal = new Marshal();

	private Broker broker;
	private String[] server = new String[3];
	private String library;
	private String program;

	public RPCService() {
	}

	/**
	 * serverName is "class/name/service".
	 */
	public RPCService(Broker broker, String serverName, String library) {
		this.broker = broker;
		this.server = serverName.split("/");
		this.library = library;
	}

	public String getServerClass() { return server[0]; }
	public String getServerName() { return server[1]; }
	public String getServiceName() { return server[2]; }
	public String getLibraryName() { return library; }
	public Broker getBroker() { return broker; }

	/**
	 * Starts a new request for the program; the stand-in does not need the format or the lengths.
	 */
	public void buildHeader(byte[] format, String count, int length, int version, String program,
			boolean natural, int options, boolean compress, boolean encrypt) {
		this.program = program;
		marshal.start();
	}

	public void callServer() throws IOException {
		marshal.reply(RPCServer.call(library, program, marshal.request()));
	}

	public void endallConversations() {
	}

	public void closeConversation() {
	}

}
