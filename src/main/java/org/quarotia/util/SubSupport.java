/*
 * Maps annotated fields of a class onto a remote subprogram call. configure stores connection
 * settings in static fields that are shared by every instance, so it must run before execute.
 * execute opens a connection and builds the ExxSubprogram named by the class's Subprogram
 * annotation. It copies each non-null Parameter-annotated field into the matching parameter by
 * type, and calls the subprogram. It then writes every annotated field back from its parameter,
 * and the finally block ends the connection whether or not a step failed.
 */
package org.quarotia.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

import org.quarotia.ExxConnection;
import org.quarotia.ExxParameter;
import org.quarotia.ExxSubprogram;
import org.quarotia.annotations.Parameter;
import org.quarotia.annotations.Subprogram;

public class SubSupport {

	private static String _brokerId;
	private static String _serverName;
	private static String _library;
	private static String _userId;

	public void execute() throws Exception {
		ExxConnection conn = ExxConnection.CreateConnection(_brokerId, _serverName, _library, _userId);
		try {
			// When the class lacks Subprogram, getAnnotation returns null and value() throws
			// NullPointerException; the finally block still ends the connection.
			ExxSubprogram subprogram = new ExxSubprogram(conn, getClass().getAnnotation(Subprogram.class).value());
			// getDeclaredFields covers only the runtime class's own fields, not those inherited
			// from its superclasses.
			Field[] fields = getClass().getDeclaredFields();
			for (Field f : fields) {
				if (f.getAnnotation(Parameter.class) == null) continue;
				f.setAccessible(true);
				Object value = f.get(this);
				// A null field is not sent: its parameter keeps the default value.
				if (value != null) setValue(subprogram.paramByName(f.getAnnotation(Parameter.class).value()), value);
			}
			subprogram.call();
			for (Field f : fields) {
				// Every annotated field is overwritten, including those that were null on input. A
				// type with no case in getValue yields null, and setting null on a primitive field
				// throws IllegalArgumentException.
				if (f.getAnnotation(Parameter.class) != null) f.set(this, getValue(subprogram.paramByName(f.getAnnotation(Parameter.class).value())));
			}
		} finally {
			conn.endConnection();
		}
	}
	
	public static void configure(String brokerId, String serverName, String library, String userId) {
		_brokerId = brokerId;
		_serverName = serverName;
		_library = library;
		_userId = userId;
	} 

	/**
	 * Fields follow ExxParameter's getters: String for A, F and I; byte[] for B; Date for D and
	 * T; BigDecimal for N and P; boolean for L.
	 */
	private static void setValue(ExxParameter parameter, Object value) {
		// A type with no case here is skipped, so that parameter keeps its value.
		switch (parameter.type()) {
			case ExxParameter.TYPE_A: parameter.setA((String)value);
									  break;
			case ExxParameter.TYPE_B: parameter.setB((byte[])value);
									  break;
			case ExxParameter.TYPE_F: parameter.setF(Double.parseDouble((String)value),0);
									  break;
			case ExxParameter.TYPE_I: parameter.setI(Integer.parseInt((String)value));
									  break;
			case ExxParameter.TYPE_N:
			case ExxParameter.TYPE_P: parameter.setN((BigDecimal)value);
									  break;
			case ExxParameter.TYPE_D:
			case ExxParameter.TYPE_T: parameter.setD((Date)value);
									  break;
			case ExxParameter.TYPE_L: parameter.setL((Boolean)value);
									  break;
		}
	}

	private static Object getValue(ExxParameter parameter) {
		switch (parameter.type()) {
			case ExxParameter.TYPE_A: return parameter.getA();
			case ExxParameter.TYPE_B: return parameter.getB();
			case ExxParameter.TYPE_F: return parameter.getF();
			case ExxParameter.TYPE_I: return parameter.getI();
			case ExxParameter.TYPE_N:
			case ExxParameter.TYPE_P: return parameter.getN();
			case ExxParameter.TYPE_D:
			case ExxParameter.TYPE_T: return parameter.getD();
			case ExxParameter.TYPE_L: return parameter.getL();
		}
		// This is reached only for a type that matches none of the cases above.
		return null;
	}
	
}
