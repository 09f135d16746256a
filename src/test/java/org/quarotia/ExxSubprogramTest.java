/*
 * Exercises ExxSubprogram against the server at localhost:7220 in four ways: loading a
 * subprogram's parameter layout, a call that sends every parameter type and reads it back, the
 * line cache, and the printed dump. All tests share the conn field, which JUnit builds fresh for
 * each test instance and endConnection closes after each test. The layout helper flattens a
 * parameter list into one string of names and type descriptors, so a single assertEquals checks a
 * whole layout.
 */
package org.quarotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class ExxSubprogramTest {

	private ExxConnection conn = ExxConnection.CreateConnection("localhost:7220", "RPC/TESTSRV/CALLNAT", "TESTLIB", "testuser");

	@After
	public void endConnection() throws Exception {
		conn.endConnection();
	}

	/**
	 * Each parameter adds its name, its type string and a trailing space; trim drops the last
	 * space, and an empty list gives an empty string.
	 */
	private static String layout(ArrayList parameters) {
		String t = "";
		for (Object p : parameters) t += ((ExxParameter) p).name() + " " + ((ExxParameter) p).getTypeStr() + " ";
		return t.trim();
	}

	@Test
	public void loadsTheParameterSectionOfTheSource() throws Exception {
		ExxSubprogram sub = new ExxSubprogram(conn, "TSTLOAD1");
		// The groups #GRUPO and #CHAVE appear once at top level, and their members are expected
		// only in each group's own parameters list.
		assertEquals("#PA-NAVEGA-ERRO (A;38,0/1) #CODIGO (N;7,2/1) #NOMES (A;10,0/3) #VALORES (N;5,2/3) #ATIVO (L;0,0/1) #GRUPO (NULL;0,0/1) #CHAVE (A;12,0/1)",
				layout(sub.parameters));
		assertEquals("#G-NOME (A;6,0/1) #G-IDADE (N;3,0/1)", layout(sub.paramByName("#GRUPO").parameters));
		assertEquals("#CHAVE-ANO (A;4,0/1) #CHAVE-NUM (N;8,0/1)", layout(sub.paramByName("#CHAVE").parameters));
		// A name with no source still builds a subprogram, with an empty parameter list rather
		// than an exception.
		assertEquals(0, new ExxSubprogram(conn, "NOSOURCE").parameters.size());
	}

	@Test
	public void callSendsEachTypeAndReadsTheReplyBack() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date day = format.parse("20261217000000000");
		// The milliseconds are 400, a whole number of tenths, and the day has no time part; both
		// Dates are compared exactly after the call.
		Date time = format.parse("20261217102030400");
		ExxSubprogram sub = new ExxSubprogram(conn, "TSTCALL1");
		sub.paramByName("#A").setA("abc");
		sub.paramByName("#B").setB(new byte[] { 1, -2, 3 });
		sub.paramByName("#F4").setF(1.5f);
		sub.paramByName("#F8").setF(-2.25, 0);
		sub.paramByName("#I1").setI(7);
		sub.paramByName("#I2").setI(-300);
		sub.paramByName("#I4").setI(123456);
		sub.paramByName("#N").setN(new BigDecimal("-12345.67"));
		sub.paramByName("#P").setN(new BigDecimal("1234.5"));
		sub.paramByName("#D").setD(day);
		sub.paramByName("#T").setD(time);
		sub.paramByName("#L").setL(true);
		// Only occurrence 1 of #NOMES is set, and occurrences count from 0, so occurrence 0 is
		// expected back as blanks.
		sub.paramByName("#NOMES").setA("xy", 1);

		sub.call();

		// Alphanumeric values come back blank-padded, here "abc" to five characters and "xy" to
		// three.
		assertEquals("abc  ", sub.paramByName("#A").getA());
		assertArrayEquals(new byte[] { 1, -2, 3 }, sub.paramByName("#B").getB());
		assertEquals("1.5", sub.paramByName("#F4").getF());
		assertEquals("-2.25", sub.paramByName("#F8").getF());
		assertEquals("7 -300 123456", sub.paramByName("#I1").getI() + " " + sub.paramByName("#I2").getI() + " " + sub.paramByName("#I4").getI());
		assertEquals(new BigDecimal("-12345.67"), sub.paramByName("#N").getN());
		// BigDecimal.equals also compares scale, so 1234.5 must return with scale 1, not as
		// 1234.50.
		assertEquals(new BigDecimal("1234.5"), sub.paramByName("#P").getN());
		assertEquals(day, sub.paramByName("#D").getD());
		assertEquals(time, sub.paramByName("#T").getD());
		assertTrue(sub.paramByName("#L").getL());
		assertEquals("   ", sub.paramByName("#NOMES").getA(0));
		assertEquals("xy ", sub.paramByName("#NOMES").getA(1));
	}

	@Test
	public void cacheServesLinesWithoutTheServerAndKeepsWhatTheServerSent() throws Exception {
		ExxCache cache = ExxCache.getInstance();
		// Flushing first keeps entries left by earlier tests from deciding the results below.
		cache.flush();
		String[] lines = new String[300];
		// The source lines here form a one-field DEFINE DATA PARAMETER block, and every other line
		// is an empty string rather than null.
		Arrays.fill(lines, "");
		lines[0] = "0010 DEFINE DATA PARAMETER ";
		lines[1] = "0020 1 #X (A3) ";
		lines[2] = "0030 END-DEFINE ";
		cache.add("TSTCACHE", lines);

		// The cached definition (A3) parses to #X (A;3,0/1).
		assertEquals("#X (A;3,0/1)", layout(new ExxSubprogram(conn, "TSTCACHE").parameters));
		// TSTCALL1 has no cached entry, so building it is expected to store the lines the server
		// sent.
		new ExxSubprogram(conn, "TSTCALL1");
		assertNotNull(cache.get("TSTCALL1"));

		cache.flush();
		assertNull(cache.get("TSTCACHE"));
		assertNull(cache.get("TSTCALL1"));
	}

	@Test
	public void printStringListsAGroupAndItsChildren() throws Exception {
		ExxSubprogram sub = new ExxSubprogram(conn, "TSTLOAD1");
		// System.out is restored in finally, so a failing printString cannot leave later tests
		// printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			sub.printString();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("SUBPROGRAM: TSTLOAD1"));
		// The dump is expected to end with the #CHAVE group, then one line per child prefixed with
		// its index and (P).
		assertTrue(printed.toString().endsWith("(R)#CHAVE (A;12,0/1)\n(0)(P)#CHAVE-ANO (A;4,0/1)\n(1)(P)#CHAVE-NUM (N;8,0/1)\n"));
	}

}
