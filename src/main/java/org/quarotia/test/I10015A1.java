/*
 * Manual run that opens a connection, builds the subprogram B10015XT, prints its parameters and
 * calls it, then ends the connection. Failures in building or calling are printed rather than
 * rethrown.
 */
package org.quarotia.test;

import org.quarotia.ExxConnection;
import org.quarotia.ExxSubprogram;

public class I10015A1 {

	private ExxConnection conexao = null;
	
	public void test() {
		openConnection();
		
		try {
		
			ExxSubprogram b = new ExxSubprogram(conexao, "B10015XT");
			
			b.printString();
			
			b.call();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This line is reached after a caught exception too, because the catch block does not
		// return.
		closeConnection();
	}
	
	public void openConnection() {
		conexao = ExxConnection.CreateConnection("172.20.199.90:7220", "RPC/NET243/CALLNAT", "NEWDESEN", "testuser");
	}
	
	public void closeConnection() {
		try {
			conexao.endConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		I10015A1 sub = new I10015A1();
		sub.test();
	}
	
}
