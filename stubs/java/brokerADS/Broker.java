/*
 * Stand-in for the message broker's client library (brokerADS), which cannot be had here. It runs
 * in process and opens no network connection: the broker ID is kept, never dialled.
 */
package brokerADS;

import java.io.IOException;

public class Broker {

	private String brokerID;

	public Broker(String brokerID, String userID) {
		this.brokerID = brokerID;
	}

	public String getBrokerID() {
		return brokerID;
	}

	/**
	 * Nothing is logged on in process, so there is nothing to log off.
	 */
	public void logoff() throws IOException {
	}

	public void disconnect() throws IOException {
	}

}
