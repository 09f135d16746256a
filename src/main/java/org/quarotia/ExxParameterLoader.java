/*
 * Fetches and parses the parameter definitions of a remote subprogram. loadParameters checks
 * ExxCache; on a hit the cached lines are parsed locally, otherwise a separate broker session
 * calls the EXXLOAD service, which returns the source as 300 lines of 100 characters that are
 * cached and then parsed. parseSourceCode trims each line, strips comments, joins the lines, keeps
 * the text between PARAMETER and LOCAL or END-DEFINE, and builds an ExxParameter tree from level 1
 * to 3 entries for subprogram.setParameters. The get helpers read a format token such as (N7,2/3).
 */
package org.quarotia;

import brokerADS.Broker;
import brokerADS.RPCService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Procedimento remoto que faz o parsing dos paramatros de um progrma receptor.
 *
 */
public class ExxParameterLoader extends RPCService  {
	
	/**
	 * Keywords matched case-sensitively against the joined text.
	 */
	private static final String _DEFINE = "DEFINE DATA";
	private static final String _END_DEFINE = "END-DEFINE";
	private static final String _LOCAL = "LOCAL";
	private static final String _PARAMETER = "PARAMETER";
	private static final String _PARAMETER_USING = "PARAMETER USING";
	private static final String _REDEFINE = "REDEFINE";
	private static final String _DATA = "DATA";
	private static final String _USING = "USING";
	
	/**
	 * Inline comment start; the line is cut from here.
	 */
	private static final String _COMENT = "/*";
	
	public ExxParameterLoader(Broker broker, String serverName, String library) {
		super(broker,serverName,library);
	}

	/**
	 * Used on a cache hit, where remoteCall only parses cached lines and never reaches the server.
	 */
	public ExxParameterLoader() {
	}
	
	/**
	 * On a cache hit, parses the cached lines with a loader that has no broker. Otherwise it opens
	 * a broker as user "EXXLOAD2" on class/name/service of the subprogram's connection. Any error
	 * reaches the caller after the cleanup steps.
	 */
	public static void loadParameters(ExxSubprogram subprogram) throws IOException {
		ExxCache cache = ExxCache.getInstance();
		Broker broker = null;
		ExxParameterLoader loader = null;
		try {
			if (cache.get(subprogram.name()) != null) {
				loader = new ExxParameterLoader();
				loader.remoteCall(subprogram);
				return;
			}
			broker = new Broker(subprogram.connection().getBroker().getBrokerID(),"EXXLOAD2");
			loader = new ExxParameterLoader(broker, subprogram.connection().getServerClass() + "/" + subprogram.connection().getServerName() + "/" + subprogram.connection().getServiceName(), subprogram.connection().getLibraryName());
			loader.remoteCall(subprogram);
		} finally {
			// On a cache hit broker is still null, so this step throws and is ignored; separate
			// tries let the later steps still run.
			try { broker.logoff(); broker.disconnect(); } catch (Exception ex) {}
			try { loader.endallConversations(); } catch (Exception ex) {}
			try { loader.closeConversation(); } catch (Exception ex) {}
		}
	}

	public void remoteCall(ExxSubprogram subprogram)
	throws IOException {
		int i=0;
		
		System.out.println("EXXLOAD:" + subprogram.name());
		
		String exxloadPar01 = subprogram.name();
		String[] exxloadPar02 = new String[300];
		
		ExxCache cache = ExxCache.getInstance();
		ArrayList exxloadPar02_cached_l = cache.get(exxloadPar01);
		
		String[] exxloadPar02_cached_temp = null;
		
		if (exxloadPar02_cached_l == null) {

		// An A of size 8 for the name, then an A of size 100 with 300 occurrences, the same
		// pattern buildIOFormat produces.
		byte[] exxloadFormat = "MA8,0MA100,0,300.".getBytes();

		// The byte size 30008 is 8 plus 300 times 100.
		super.buildHeader(exxloadFormat,"2",30008,0,"EXXLOAD",true,1110,false,false);
		super.marshal.addDataA(exxloadPar01,8);
		for (i=0; i<300; i++) super.marshal.addDataA(exxloadPar02[i],100);
		super.callServer();
		exxloadPar01 = super.marshal.getDataA(8);
		for (i=0; i<300; i++) exxloadPar02[i] = super.marshal.getDataA(100);
		// Cached under the name the server returned, which later lookups by subprogram.name() must
		// match.
		cache.add(exxloadPar01,exxloadPar02);
		this.parseSourceCode(exxloadPar02, subprogram);
		} else {
			// A fresh array keeps parseSourceCode's in-place rewriting away from the cached list.
			exxloadPar02_cached_temp = new String[exxloadPar02_cached_l.size()];
			for (i=0; i<exxloadPar02_cached_l.size(); i++)
				exxloadPar02_cached_temp[i] = (String)exxloadPar02_cached_l.get(i); 
			this.parseSourceCode(exxloadPar02_cached_temp, subprogram);
		}
	}
	
	/**
	 * True when substring, placed at index, leaves at least two characters of string after it: for
	 * a 20-character string and END-DEFINE, index 8 passes (18 < 19) and index 9 fails.
	 */
	private boolean notOverflowSub(int index, String substring, String string) {
		return index+substring.length() < string.length()-1;
	}
	
	/**
	 * Returns -1 for blank, 0 for an integer, 1 for text in parentheses such as (A8), 3 for
	 * REDEFINE and 4 for anything else such as a name; 2 is never returned.
	 */
	public int tipoToken(String token) {
		if (token.trim().equals("")) return -1;
		boolean number = true;
		try { Integer.parseInt(token); } catch (NumberFormatException ex) { number = false; }
		return 
			(number) ? 
					0:
					(token.charAt(0) == '(') && (token.charAt(token.length()-1) == ')') ?
							1:
							(token.equals(_REDEFINE)) ?
									3:
									4;
	}
	
	public void parseSourceCode(String[] source, ExxSubprogram subprogram) {
		String sc = "";
		int define_end = -1;
		int local_start = -1;
		int parameter_start = -1;
		
		int i;
		// remover espacos em branco antes
		for (i=0; i<source.length; i++) source[i] = source[i].replaceAll("^\\s+","");

		// cortar os 4 primeiros caracteres e o ultimo de cada linha
		String[] source_temp = source;
		source = new String[300];
		for (i=0; i<source_temp.length; i++) {
			// After leading spaces are gone, each non-empty line loses its first four characters
			// and its last one, so "0010 1 #X (A8) " becomes " 1 #X (A8)"; empty lines become
			// three spaces.
			if (source_temp[i].length()>0) source[i] = source_temp[i].substring(4,source_temp[i].length()-1);
			else source[i] = "   ";
		}
		
		// limpar comentarios (a partir do "*" e do "/*")
		for (i=0; i<source.length; i++) {
			if (source[i].charAt(0) == '*') source[i] = "   ";
			if (source[i].indexOf(_COMENT) != -1)
				if (source[i].indexOf(_COMENT) != 0) source[i] = source[i].substring(0, source[i].indexOf(_COMENT));
				else source[i] = "   ";
		}
		
		// Each line is prefixed with a space, so the last token of one line never fuses with the
		// first token of the next.
		for (i=0; i<source.length; i++) sc+=" "+source[i];
		
		sc.replace(_PARAMETER_USING,_USING);
		
		// definir parametros
		for (i=0; i<sc.length(); i++) {
			
			// Stops at the first END-DEFINE or LOCAL; the last PARAMETER seen before it, including
			// one inside PARAMETER USING, sets parameter_start just past the keyword.
			if ((notOverflowSub(i,_END_DEFINE,sc)) && (sc.substring(i, i+_END_DEFINE.length()).equals(_END_DEFINE))) {
				define_end = i - 1;
				break;
			}
			if ((notOverflowSub(i,_LOCAL,sc)) && (sc.substring(i, i+_LOCAL.length()).equals(_LOCAL))) {
				local_start = i + _LOCAL.length();
				break;
			}
			if ((notOverflowSub(i,_PARAMETER,sc)) && (sc.substring(i, i+_PARAMETER.length()).equals(_PARAMETER))) {
				parameter_start = i + _PARAMETER.length();
			}
		}
		
		// Without a PARAMETER keyword before the stop, setParameters is not called.
		if (parameter_start != -1) {
			
			String using_parameter = "";
			if (sc.indexOf(_PARAMETER_USING) != -1) {
				// The +1 skips the space after PARAMETER USING; the name is copied up to the next
				// space.
				int j,startIndex = sc.indexOf(_PARAMETER_USING) + _PARAMETER_USING.length() + 1;
				for (j=startIndex; sc.charAt(j) != ' '; j++) using_parameter+=sc.substring(j,j+1);
			}
		
			// Cuts before LOCAL, or else two characters before END-DEFINE, because define_end
			// already sits one below its index.
			if (local_start != -1)
				sc = sc.substring(parameter_start, local_start - _LOCAL.length());
			else
				sc = sc.substring(parameter_start, define_end - 1);
	
			String[] words = sc.split("\\s+");
			
			for (i=0; i<words.length; i++) {
				words[i] = words[i].trim();
				// Renormalizes integers so that 01 becomes 1 and matches the level tests below.
				if (this.tipoToken(words[i]) == 0) words[i] = String.valueOf(Integer.parseInt(words[i]));
			}
			
			ArrayList parameters = new ArrayList();
			// When the USING name is A94012AA, in any case, an A field of size 38 is put first.
			if (using_parameter.equalsIgnoreCase("A94012AA")) parameters.add(new ExxParameter("#PA-NAVEGA-ERRO", ExxParameter.TYPE_A, 38, 1, 0));
	
			String parentName = null;
			
			String name;
			int type, size, array, offset;
			for (i=0; i<words.length; i++) {
				switch (this.tipoToken(words[i])) {
					// Each match reads two tokens ahead. A level-1 entry with a format becomes
					// top-level; one without a format is a group and, like REDEFINE, sets the
					// parent; level 2 and 3 entries attach to the latest parent.
					case 0: if (words[i].equalsIgnoreCase("1") && (this.tipoToken(words[i+1]) == 4) && (this.tipoToken(words[i+2]) == 1)) {
								name = words[i+1];
								type = this.getType(words[i+2]);
								size = this.getSize(words[i+2]);
								array = this.getArray(words[i+2]);
								offset = this.getOffset(words[i+2]);
								parameters.add(new ExxParameter(name,type,size,array,offset));
							}
							if (words[i].equalsIgnoreCase("1") && (this.tipoToken(words[i+1]) == 4) && (this.tipoToken(words[i+2]) == 0)) {
								parameters.add(new ExxParameter(words[i+1],-1,0,1,0));
								parentName = words[i+1];
							}
							if (words[i].equalsIgnoreCase("1") && (this.tipoToken(words[i+1]) == 3) && (this.tipoToken(words[i+2]) == 4)) {
								parentName = this.findParameter(parameters,words[i+2]).name();
							}
							if (words[i].equalsIgnoreCase("2") && (this.tipoToken(words[i+1]) == 3) && (this.tipoToken(words[i+2]) == 4)) {
								parentName = this.findParameter(parameters,words[i+2]).name();
							}							
							if (words[i].equalsIgnoreCase("2") && (this.tipoToken(words[i+1]) == 4) && (this.tipoToken(words[i+2]) == 1)) {
								name = words[i+1];
								type = this.getType(words[i+2]);
								size = this.getSize(words[i+2]);
								array = this.getArray(words[i+2]);
								offset = this.getOffset(words[i+2]);
								// Level 3 entries attach to the same parentName as level 2
								// entries, so they are not nested under the preceding level 2
								// field.
								this.findParameter(parameters,parentName).addChildParameter(new ExxParameter(name,type,size,array,offset));
							}
							if (words[i].equalsIgnoreCase("3") && (this.tipoToken(words[i+1]) == 4) && (this.tipoToken(words[i+2]) == 1)) {
								name = words[i+1];
								type = this.getType(words[i+2]);
								size = this.getSize(words[i+2]);
								array = this.getArray(words[i+2]);
								offset = this.getOffset(words[i+2]);
								this.findParameter(parameters,parentName).addChildParameter(new ExxParameter(name,type,size,array,offset));
							}
							break;
				}
			}
			subprogram.setParameters(parameters);
		}
	}
	
	/**
	 * The character after the opening parenthesis picks the type; (N7,2) gives TYPE_N, and an
	 * unknown letter gives -1.
	 */
	private int getType(String def) {
		String t = def.charAt(1)+"";
		return 
			(t.equalsIgnoreCase("A")) ? ExxParameter.TYPE_A :
			(t.equalsIgnoreCase("B")) ? ExxParameter.TYPE_B :
			(t.equalsIgnoreCase("F")) ? ExxParameter.TYPE_F :
			(t.equalsIgnoreCase("I")) ? ExxParameter.TYPE_I :
			(t.equalsIgnoreCase("N")) ? ExxParameter.TYPE_N :
			(t.equalsIgnoreCase("P")) ? ExxParameter.TYPE_P :
			(t.equalsIgnoreCase("D")) ? ExxParameter.TYPE_D :
			(t.equalsIgnoreCase("T")) ? ExxParameter.TYPE_T :
			(t.equalsIgnoreCase("L")) ? ExxParameter.TYPE_L :
			-1;
	}
	
	/**
	 * Takes the digits from the third character up to the first comma, the slash or the last
	 * character: (A8) gives 8, (N7,2) gives 7 and (A100/300) gives 100; text that does not parse,
	 * as in (D), gives 0.
	 */
	private int getSize(String def) {
		if (def.length() < 3) return -1;
		String n;
		int ni;
		if (def.indexOf('/') == -1) {
			int l = def.indexOf(',');
			if (l == -1) l = def.length()-1;
			n = def.substring(2,l);
		} else {
			n = def.substring(2,def.indexOf('/'));
			if (n.indexOf(',') != -1) n = n.substring(0,n.indexOf(','));
		}
		try { ni = Integer.parseInt(n); } catch (Exception ex) { ni=0; }
		return ni;
	}
	
	/**
	 * Count after the slash up to the last character, as 300 in (A100/300); 1 without a slash, 0
	 * if it does not parse.
	 */
	private int getArray(String def) {
		if (def.indexOf('/') == -1) return 1;
		String n = def.substring(def.indexOf('/')+1,def.length()-1);
		int ni;
		try { ni = Integer.parseInt(n); } catch (Exception ex) { ni=0; }
		return ni;
	}
	
	/**
	 * Digits after the comma up to the slash or the last character, as 2 in (N7,2/3); 0 without a
	 * comma, -1 if they do not parse.
	 */
	private int getOffset(String def) {
		int j;
		if ((j=def.indexOf(',')) == -1) return 0;
		String n;
		int ni;
		if (def.indexOf('/') == -1)
			n = def.substring(j+1,def.length()-1);
		else
			n = def.substring(j+1,def.indexOf('/'));
		try { ni = Integer.parseInt(n); } catch (Exception ex) { ni=-1; }
		return ni;
	}
	
	
	/**
	 * Depth-first, case-insensitive search that checks each entry before its children; returns the
	 * first match or null.
	 */
	public static ExxParameter findParameter(ArrayList parameterList, String name) {
		ExxParameter e = null;
		for (int i=0; i<parameterList.size(); i++) {
			if (((ExxParameter)parameterList.get(i)).name().equalsIgnoreCase(name)) return ((ExxParameter)parameterList.get(i));
			if (((ExxParameter)parameterList.get(i)).hasChild()) e = findParameter(((ExxParameter)parameterList.get(i)).parameters,name);
			if (e!=null) return(e);
		}
		return(e);
	}
	
}
