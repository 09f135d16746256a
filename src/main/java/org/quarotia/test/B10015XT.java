/*
 * Maps the B10015XT subprogram's #CPF-USUARIO and #RETORNO parameters onto fields: callers set the
 * first, run execute, then read the second.
 */
package org.quarotia.test;

import org.quarotia.annotations.Parameter;
import org.quarotia.annotations.Subprogram;
import org.quarotia.util.SubSupport;

@Subprogram("B10015XT")
public class B10015XT extends SubSupport {

	@Parameter("#CPF-USUARIO")
	private String cpfUsuario;

	@Parameter("#RETORNO")
	private String retorno;

	public void setCpfUsuario(String cpfUsuario) {
		this.cpfUsuario = cpfUsuario;
	}

	public String getRetorno() {
		return retorno;
	}

}
