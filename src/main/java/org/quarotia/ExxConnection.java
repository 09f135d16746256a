/*
 * Runs one remote subprogram call over the broker library's RPCService. Call builds the header
 * with the format string from buildIOFormat, marshals each top-level parameter through addData,
 * calls the server, then unmarshals the reply into the same parameter objects through getData.
 * addData and getData walk groups depth-first and each leaf once per occurrence, so reply fields
 * must arrive in the order and sizes that were sent.
 */
package org.quarotia;

import brokerADS.Broker;
import brokerADS.RPCService;

import java.io.IOException;
import java.util.ArrayList;

public class ExxConnection extends RPCService {
	
	public ExxConnection(Broker broker, String serverName, String library) {
		super(broker,serverName,library);
	}
	
	/**
	 * Each call opens a new Broker for brokerID and userID, which endConnection later logs off and
	 * disconnects.
	 */
	public static ExxConnection CreateConnection(String brokerID, String serverName, String library, String userID) {
		Broker broker = new Broker(brokerID,userID);
		ExxConnection conn = new ExxConnection(broker,serverName,library);
		return conn;
	}

	public int getServerRPCVersion() {
		return 2000;
	}
	
	public String getStubVersion() {
		return "EntireX RPC for Java Stub Version=7.1.1, Patch Level=0";
	}

	public void Call(ExxSubprogram subprogram) throws IOException {
		int i=0;
		// The count sent is the top-level list size, matching the one format entry per top-level
		// parameter that buildIOFormat emits.
		buildHeader(buildIOFormat(subprogram.parameters).getBytes(), String.valueOf(subprogram.parameters.size()), subprogram.parameterSize(), 0, subprogram.name(), true, 1110, false, false);
		for (i=0; i<subprogram.parameters.size(); i++) addData((ExxParameter)subprogram.parameters.get(i));
		callServer();
		// Runs after callServer has sent the values and before getData fills the same parameter
		// objects from the reply.
		subprogram.clearParameters();
		for (i=0; i<subprogram.parameters.size(); i++) getData((ExxParameter)subprogram.parameters.get(i));
	}

	public void getData(ExxParameter parameter) throws IOException {
		if (parameter.hasChild()) {
			for (int i=0; i<parameter.parameters.size(); i++) getData((ExxParameter)parameter.parameters.get(i)); 
		} else {
			for (int k=0; k<parameter.count(); k++) {				
				switch (parameter.type()) {
					case ExxParameter.TYPE_A: parameter.setA(super.marshal.getDataA(parameter.size()),k);
											  break;
					case ExxParameter.TYPE_B: parameter.setB(super.marshal.getDataB(parameter.size()),k);
											  break;
					case ExxParameter.TYPE_F: if (parameter.size() == 4) {parameter.setF(super.marshal.getDataF4(),k);}
					 						  if (parameter.size() == 8) {parameter.setF(super.marshal.getDataF8(),k);}
					 						  break;
					case ExxParameter.TYPE_I: if (parameter.size() == 1) {parameter.setI(super.marshal.getDataI1(),k);}
					 						  if (parameter.size() == 2) {parameter.setI(super.marshal.getDataI2(),k);}
					 						  if (parameter.size() == 4) {parameter.setI(super.marshal.getDataI4(),k);}
					 						  break;
					case ExxParameter.TYPE_N: parameter.setN(super.marshal.getDataN(parameter.size(),parameter.offset()),k);
											  break;
					case ExxParameter.TYPE_P: parameter.setN(super.marshal.getDataN(parameter.size(),parameter.offset()),k);
											  break;
					case ExxParameter.TYPE_D: parameter.setD(super.marshal.getDataD(8),k);
											  break;
					case ExxParameter.TYPE_T: parameter.setD(super.marshal.getDataD(15),k);
					  						  break;
					case ExxParameter.TYPE_L: parameter.setL(super.marshal.getDataL(),k);
 					  						  break;
				}
			}
		}
	}

	public void addData(ExxParameter parameter) throws IOException {
		if (parameter.hasChild()) {
			for (int i=0; i<parameter.parameters.size(); i++) addData((ExxParameter)parameter.parameters.get(i)); 
		} else {
			for (int k=0; k<parameter.count(); k++) {				
				switch (parameter.type()) {
					case ExxParameter.TYPE_A: super.marshal.addDataA(parameter.getA(k),parameter.size());
											  break;
					case ExxParameter.TYPE_B: super.marshal.addDataB(parameter.getB(k),parameter.size());
											   break;
					case ExxParameter.TYPE_F: super.marshal.addDataF(parameter.getF(k),parameter.size()+2);
											  break;
					case ExxParameter.TYPE_I: super.marshal.addDataI(parameter.getI(k),11);
											  break;
					case ExxParameter.TYPE_N: super.marshal.addDataN(parameter.getN(k),parameter.size(),parameter.offset());
										      break;
					case ExxParameter.TYPE_P: super.marshal.addDataP(parameter.getN(k),parameter.size(),parameter.offset());
										      break;
					case ExxParameter.TYPE_D: super.marshal.addDataD(parameter.getD(k),8);
										      break;
					case ExxParameter.TYPE_T: super.marshal.addDataD(parameter.getD(k),15);
				  							  break; 
					case ExxParameter.TYPE_L: super.marshal.addDataA(parameter.getL(k) ? "X" : " ",1);
											  break;
				}
			}
		}
	}
	
	/**
	 * Emits M, type letter, size and offset per parameter, adds the count when it is not 1, and
	 * ends with a period; D, T and L use 0,0. For example, an A of size 8 next to an N of size 7,
	 * offset 2, count 3 gives MA8,0MN7,2,3.
	 */
	public String buildIOFormat(ArrayList parameters)  {
		String IO_FORMAT = "";
		String t = "";
		ExxParameter p;
		for (int i=0; i<parameters.size(); i++) {
			p = (ExxParameter)parameters.get(i);
			if ((p.type() == ExxParameter.TYPE_D) || (p.type() == ExxParameter.TYPE_T) || (p.type() == ExxParameter.TYPE_L))
				if (p.count() == 1) {
					t = "M" + p.getTypeStr2() + "0" + "," + "0";	
				} else {
					t = "M" + p.getTypeStr2() + "0" + "," + "0" + "," + p.count();
				}
			else 
				if (p.count() == 1) {
					t = "M" + p.getTypeStr2() + p.size() + "," + p.offset();
				} else {
					t = "M" + p.getTypeStr2() + p.size() + "," + p.offset() + "," + p.count();
				}
			IO_FORMAT+=t;
		}
		return IO_FORMAT+".";
	}
	
	/**
	 * Each step has its own try, so a failure does not skip the later ones; all errors are
	 * discarded.
	 */
	public void endConnection() throws IOException {
		try { endallConversations(); } catch (Exception ex) {}
		try { closeConversation(); } catch (Exception ex) {}
		try { getBroker().logoff(); getBroker().disconnect(); } catch (Exception ex) {}
	}
	
}
