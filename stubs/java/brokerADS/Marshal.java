/*
 * Stand-in for the broker client's marshaller (brokerADS). Its wire form is its own: each value
 * goes out as a fixed number of characters, and what addData writes, getData reads back the same.
 */
package brokerADS;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Marshal {

	private static final String DATE_TIME = "yyyyMMddHHmmssSSS";

	private StringBuilder request = new StringBuilder();
	private String reply = "";
	private int position;

	void start() { request.setLength(0); }
	String request() { return request.toString(); }
	void reply(String data) { reply = data; position = 0; }

	/**
	 * Blank-pads or cuts the text to exactly length characters.
	 */
	static String fit(String text, int length) {
		StringBuilder b = new StringBuilder(text);
		while (b.length() < length) b.append(' ');
		return b.substring(0, length);
	}

	private String next(int length) {
		String data = reply.substring(position, position + length);
		position += length;
		return data;
	}

	// A, and L as "X" or a blank; null goes out as blanks.
	public void addDataA(String a, int length) { request.append(fit(a == null ? "" : a, length)); }
	public String getDataA(int length) { return next(length); }
	public boolean getDataL() { return next(1).equals("X"); }

	// B: one character for each byte, zero-padded to length.
	public void addDataB(byte[] b, int length) {
		request.append(new String(Arrays.copyOf(b, length), StandardCharsets.ISO_8859_1));
	}
	public byte[] getDataB(int length) { return next(length).getBytes(StandardCharsets.ISO_8859_1); }

	// F and I as text, in the length the caller gives: 6 for F4, 10 for F8, 11 for I.
	public void addDataF(String f, int length) { request.append(fit(f, length)); }
	public float getDataF4() { return Float.parseFloat(next(6).trim()); }
	public double getDataF8() { return Double.parseDouble(next(10).trim()); }
	public void addDataI(String i, int length) { request.append(fit(i, length)); }
	public int getDataI1() { return Integer.parseInt(next(11).trim()); }
	public int getDataI2() { return getDataI1(); }
	public int getDataI4() { return getDataI1(); }

	// N as its unscaled digits with a sign, size + offset + 1 characters; P is kept in N's form.
	public void addDataN(BigDecimal n, int size, int offset) {
		BigInteger digits = n.setScale(offset, RoundingMode.DOWN).unscaledValue();
		request.append(String.format("%+0" + (size + offset + 1) + "d", digits));
	}
	public void addDataP(BigDecimal p, int size, int offset) { addDataN(p, size, offset); }
	public BigDecimal getDataN(int size, int offset) {
		return new BigDecimal(new BigInteger(next(size + offset + 1)), offset);
	}

	// D as yyyyMMdd (8) and T as yyyyMMddHHmmss and tenths of a second (15).
	public void addDataD(Date d, int length) {
		request.append(new SimpleDateFormat(DATE_TIME).format(d).substring(0, length));
	}
	public Date getDataD(int length) throws IOException {
		try {
			return new SimpleDateFormat(DATE_TIME).parse(next(length) + "000000000".substring(length - 8));
		} catch (ParseException ex) {
			throw new IOException(ex);
		}
	}

}
