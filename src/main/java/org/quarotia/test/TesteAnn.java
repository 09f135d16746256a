/*
 * Sets SubSupport's static connection settings first, then fills one value on B10015XT and runs
 * execute. A failure is printed, and getRetorno is still called afterwards.
 */
package org.quarotia.test;

import org.quarotia.util.SubSupport;

public class TesteAnn {
	
	public static void main(String[] args) {
		
		SubSupport.configure("172.20.199.90:7220", "RPC/NET243/CALLNAT", "NEWDESEN", "testuser");
		
		B10015XT b = new B10015XT();
		
		b.setCpfUsuario("12345678901");
		
		try {
			b.execute();
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
		b.getRetorno();
		
	}
	
}
