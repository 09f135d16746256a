/*
 * Stand-in for the host's RPC server, which cannot be had here. EXXLOAD answers the name it was
 * given and the first 300 lines of that subprogram's source, read from the classpath resource
 * <library>/<name>.NSN. The host's other subprograms cannot run here, so any other program
 * answers with the request's data unchanged.
 */
package brokerADS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class RPCServer {

	static String call(String library, String program, String request) throws IOException {
		if (!program.equals("EXXLOAD")) return request;
		// EXXLOAD's request: the name as A8, then 300 lines as A100.
		String name = request.substring(0, 8);
		StringBuilder reply = new StringBuilder(name);
		InputStream in = RPCServer.class.getResourceAsStream("/" + library + "/" + name.trim() + ".NSN");
		BufferedReader source = (in == null) ? null : new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (int i = 0; i < 300; i++) {
			String line = (source == null) ? null : source.readLine();
			reply.append(Marshal.fit(line == null ? "" : line, 100));
		}
		if (source != null) source.close();
		return reply.toString();
	}

}
