/*
 * Keeps, behind synchronized methods on the shared instance from getInstance, a map from
 * subprogram name to a copied list of text lines; add replaces any earlier entry, get returns null
 * for an unknown name, and flush empties the map.
 */
package org.quarotia;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExxCache {

	private Hashtable<String,ArrayList> buffer;
	
	private static ExxCache instance = null;
	public ExxCache() {
		buffer = new Hashtable<String,ArrayList>();
	}
	
	public synchronized static ExxCache getInstance() {
		if (instance == null)
			instance = new ExxCache();
		return instance;
	}

	public synchronized void add(String subprogramName, String[] data) {
		ArrayList<String> n = new ArrayList<String>();
		buffer.remove(subprogramName);
		for (String linha: data) n.add(linha);
		buffer.put(subprogramName, n);
	}
	
	public synchronized ArrayList get(String subprogramName) {
		return buffer.get(subprogramName);
	}
	
	public synchronized void flush() {
		buffer.clear();
	}
	
}
