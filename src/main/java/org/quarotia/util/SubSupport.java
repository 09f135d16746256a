package org.quarotia.util;

public class SubSupport {

	/**
	 * Declares Exception, so every caller must catch or propagate it.
	 */
	public void execute() throws Exception {
		
	}
	
	public static void configure(String brokerId, String serverName, String library, String userId) {
		
	} 
	
}
