package org.quarotia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Estrutura dos parâmetros de um programa receptor.
 *
 */
@SuppressWarnings("unchecked")
public class ExxParameter {
	
	private String _name;
	private int _type;
	private int _size;
	private int _offset;
	private int _count;
	/**
	 * Holds slots 0 to count-1; the setters use set, not add, so they rely on clear having filled
	 * every slot first.
	 */
	private ArrayList data;

	public ArrayList parameters;
	/**
	 * Set only by addChildParameter; the connection, toString and the loader's findParameter use
	 * it to choose between walking children and handling values.
	 */
	public boolean hasChild;
	
	/**
	 * Codes matched by the switches here and in the connection; any other code, such as the -1 the
	 * loader gives a group, fills no slots and marshals no value.
	 */
	public static final int TYPE_A = 1;
	public static final int TYPE_B = 2;
	public static final int TYPE_F = 3;
	public static final int TYPE_I = 4;
	public static final int TYPE_N = 5;
	public static final int TYPE_P = 6;
	public static final int TYPE_D = 7;
	public static final int TYPE_T = 8;
	public static final int TYPE_L = 9;
	
	public ExxParameter(String name, int type, int size, int count, int offset) {
		_name = name;
		_type= type;
		_size = size;
		_offset = offset;
		_count = count;
		data = new ArrayList(count);
		parameters = new ArrayList();
		// Must follow the creation of data and parameters, since clear uses both.
		this.clear();
	}
	
	public String name() { return _name; }
	public int type() { return _type; }
	public int size() { return _size; }
	public int offset() { return _offset; }
	public int count() { return _count; }
	
	/**
	 * Clears children first, then refills count default slots: empty text for A, a zeroed byte
	 * array of size for B, 0.0 for F, 0 for I, zero for N and P, the current time for D and T, and
	 * false for L.
	 */
	public void clear() {
		int i = 0;
		for (i=0; i<parameters.size(); i++) ((ExxParameter)parameters.get(i)).clear();
		data.clear();
		for (i=0; i<_count; i++) {
			switch (_type) {
				 case ExxParameter.TYPE_A: data.add(new String());
				                           break;
				 case ExxParameter.TYPE_B: data.add(new byte[_size]);
				                           break;
				 case ExxParameter.TYPE_F: data.add(String.valueOf(0.0));
				   						   break;
				 case ExxParameter.TYPE_I: data.add(String.valueOf(0));
				 break;
				 case ExxParameter.TYPE_N: data.add(new BigDecimal(0));
				   						   break;
				 case ExxParameter.TYPE_P: data.add(new BigDecimal(0));
				 break;
				 case ExxParameter.TYPE_D: data.add(new Date());
				   						   break;
				 case ExxParameter.TYPE_T: data.add(new Date());
				   						   break;
				 case ExxParameter.TYPE_L: data.add(String.valueOf(false));
				   						   break;
			 }
		}
	}
	
	
	public boolean hasChild() {
		return hasChild;
	}
	
	public void addChildParameter(ExxParameter parameter) {
		parameters.add(parameter);
		hasChild = true;
	}
		
	// type: A
	public void setA(String a, int index) { data.set(index,a); }
	/**
	 * Forms without an index use slot 0, the only slot when count is 1.
	 */
	public void setA(String a) { data.set(0,a); }
	public String getA(int index) { return (String)data.get(index); }
	public String getA() { return (String)data.get(0); }
		
	// type: B
	public void setB(byte[] b, int index) { data.set(index,b); }
	public void setB(byte[] b) { data.set(0,b); }
	public byte[] getB(int index) { return (byte[])data.get(index); }
	public byte[] getB() { return (byte[])data.get(0); }
	
	// type: D
	public void setD(Date d, int index) { data.set(index,d); }
	public void setD(Date d) { data.set(0,d); }
	public Date getD(int index) { return (Date)data.get(index); }
	public Date getD() { return (Date)data.get(0); }
	
	// type: F
	public void setF(float f, int index) { data.set(index,String.valueOf(f)); }
	public void setF(float f) { data.set(0,String.valueOf(f)); }
	/**
	 * Stores the value's text, so getF returns a String such as 1.5, not a number.
	 */
	public void setF(double f, int index) { data.set(index,String.valueOf(f)); }
	public String getF(int index) { return (String)data.get(index); }
	public String getF() { return (String)data.get(0); }
	// type: I
	public void setI(int i, int index) { data.set(index,String.valueOf(i)); }
	public void setI(int i) { data.set(0,String.valueOf(i)); }
	public String getI(int index) { return (String)data.get(index); }
	public String getI() { return (String)data.get(0); }
	
	// type: N
	public void setN(BigDecimal n, int index) { data.set(index,n); }
	public void setN(BigDecimal n) { data.set(0,n); }
	public BigDecimal getN(int index) { return (BigDecimal)data.get(index); }
	public BigDecimal getN() { return (BigDecimal)data.get(0); }
	
	// type: L
	public void setL(boolean b, int index) { data.set(index,String.valueOf(b)); }
	public void setL(boolean b) { data.set(0,String.valueOf(b)); }
	/**
	 * Only the text true, in any case, reads as true; anything else reads as false.
	 */
	public boolean getL(int index) { return Boolean.parseBoolean((String)data.get(index)); }
	public boolean getL() { return Boolean.parseBoolean((String)data.get(0)); }
	
	/**
	 * Debug form: type N with size 7, offset 2 and count 3 gives (N;7,2/3); an unknown type shows
	 * NULL.
	 */
	public String getTypeStr() {
		String t = "NULL";
		switch (_type) {
			case ExxParameter.TYPE_A: t = "A";
											  break;
			case ExxParameter.TYPE_B: t = "B";
											   break;
			case ExxParameter.TYPE_F: t = "F";
											  break;
			case ExxParameter.TYPE_I: t = "I";
											  break;
			case ExxParameter.TYPE_N: t = "N";
										      break;
			case ExxParameter.TYPE_P: t = "P";
										      break;
			case ExxParameter.TYPE_D: t = "D";
										      break;
			case ExxParameter.TYPE_T: t = "T";
				  							  break; 
			case ExxParameter.TYPE_L: t = "L";
											  break;
		}
		return "("+t+";"+_size+","+_offset+"/"+_count+")";
	}
	
	/**
	 * Type letter alone, as buildIOFormat uses it.
	 */
	public String getTypeStr2() {
		String t = "NULL";
		switch (_type) {
			case ExxParameter.TYPE_A: t = "A";
											  break;
			case ExxParameter.TYPE_B: t = "B";
											   break;
			case ExxParameter.TYPE_F: t = "F";
											  break;
			case ExxParameter.TYPE_I: t = "I";
											  break;
			case ExxParameter.TYPE_N: t = "N";
										      break;
			case ExxParameter.TYPE_P: t = "P";
										      break;
			case ExxParameter.TYPE_D: t = "D";
										      break;
			case ExxParameter.TYPE_T: t = "T";
				  							  break; 
			case ExxParameter.TYPE_L: t = "L";
											  break;
		}
		return t;
	}

	/**
	 * Marks groups (R) and leaves (P), then appends each child's own text prefixed by its index,
	 * recursing into nested groups.
	 */
	public String toString() {
		String t = "";
		if (hasChild()) t+="(R)"+_name+" "+getTypeStr()+"\n"; 
		else t+="(P)"+_name+" "+getTypeStr()+"\n";
		if (hasChild()) for (int i=0; i<parameters.size(); i++) t+="("+i+")"+((ExxParameter)parameters.get(i)).toString();
		return t;
	}
}
