/*
 * Checks SubSupport.execute on two annotated classes: @Subprogram names the program, and each
 * @Parameter field is sent and then overwritten with the reply. Each test calls configure first to
 * choose its server and library.
 */
package org.quarotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;
import org.quarotia.annotations.Parameter;
import org.quarotia.annotations.Subprogram;
import org.quarotia.test.B10015XT;

public class SubSupportTest {

	@Subprogram("TSTCALL1")
	public static class TstCall1 extends SubSupport {
		@Parameter("#A")
		private String a = "ab";
		@Parameter("#N")
		private BigDecimal n = new BigDecimal("-12.5");
		@Parameter("#L")
		private boolean l = true;
	}

	@Test
	public void executeCallsTheAnnotatedSubprogram() throws Exception {
		SubSupport.configure("localhost:7220", "RPC/NET243/CALLNAT", "NEWDESEN", "testuser");
		B10015XT b = new B10015XT();
		b.setCpfUsuario("12345678901");
		b.execute();
		// #RETORNO is expected back as exactly 60 blanks.
		assertEquals(String.format("%60s", ""), b.getRetorno());
	}

	@Test
	public void executeCopiesTheFieldsThroughTheServerAndBack() throws Exception {
		SubSupport.configure("localhost:7220", "RPC/TESTSRV/CALLNAT", "TESTLIB", "testuser");
		TstCall1 sub = new TstCall1();
		sub.execute();
		assertEquals("ab   ", sub.a);
		// The -12.5 that was sent comes back with scale 2, so the expected value is -12.50.
		assertEquals(new BigDecimal("-12.50"), sub.n);
		assertTrue(sub.l);
	}

}
