/*
 * Holds one named subprogram with its connection and its list of parameters. The constructor fills
 * the list through ExxParameterLoader. paramByName searches that same list, and call passes the
 * whole object to the connection.
 */
package org.quarotia;

import java.io.IOException;
import java.util.ArrayList;

public class ExxSubprogram {

	private ExxConnection connection;
	/**
	 * This is a raw list whose elements are ExxParameter objects; printString and clearParameters
	 * cast each element back to ExxParameter.
	 */
	public ArrayList parameters;
	private String _name;

	/**
	 * Parameters are loaded last, after the list exists, and the loader receives this instance.
	 * An error in loading them passes straight to the caller.
	 */
	public ExxSubprogram(ExxConnection conn, String nameSP) throws IOException {
		setConnection(conn);
		_name = nameSP;
		parameters = new ArrayList();
		ExxParameterLoader.loadParameters(this);
	}

	private void addParameter(String name, int type, int size, int level, int offset) {
		parameters.add(new ExxParameter(name, type, size, level, offset));
	}

	private void addParameter(ExxParameter parameter) {
		parameters.add(parameter);
	}

	public ExxParameter paramByName(String name) {
		return ExxParameterLoader.findParameter(parameters, name);
	}

	private void emptyParameters() {
		parameters.clear();
	}

	public int parameterSize() {
		return 0;
	}

	public String name() {
		return _name;
	}

	public ExxConnection connection() {
		return getConnection();
	}

	public void setParameters(ArrayList p) {
		// The old list is cleared in place before the field is replaced, so any other holder of
		// that list object also sees it empty.
		emptyParameters();
		parameters = p;
	}

	public void printString() {
		System.out.println("SUBPROGRAM: " + _name);
		System.out.println("PARAMETERS: ");
		for (int i = 0; i < parameters.size(); i++) {
			System.out.print(((ExxParameter) parameters.get(i)).toString());
		}

	}

	public void call() throws IOException {
		// The connection receives this instance, so it reaches the name and current parameter
		// values through it.
		getConnection().Call(this);
	}

	public void clearParameters() {
		// Each parameter's own clear runs, but the list keeps its entries.
		for (int i = 0; i < parameters.size(); i++)
			((ExxParameter) parameters.get(i)).clear();
	}

	public ExxConnection getConnection() {
		return connection;
	}

	public void setConnection(ExxConnection connection) {
		this.connection = connection;
	}

}
