/* Stand-in for the data-service engine that talks to the back-office web services (loaded by name by
   PPREngineControler): no back-office service is here, so every call throws a CATPPRCtrlError saying so. */
package com.lanvebex.PPRNPEWS.wscontroler;

import java.util.Hashtable;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.controler.interfaces.PPRServiceEngine;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSDatasResultSet;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.ModeClause;

public class PPRWServiceEngine implements PPRServiceEngine {
	private static CATPPRCtrlError none(String iCall) {
		return new CATPPRCtrlError(null, "PPRWServiceEngine", "No back-office service is here to run " + iCall);
	}

	public WSDatasResultSet getObjectProperties(CATSession s, PortalUID u, String a) throws CATPPRCtrlError { throw none("getObjectProperties"); }

	public void getObjectProperties(CATSession s, PortalUID u, String a, ReplicaHolder r) throws CATPPRCtrlError { throw none("getObjectProperties"); }

	public void getObjectsProperties(CATSession s, PortalUID[] u, String a, ReplicaHolder r) throws CATPPRCtrlError { throw none("getObjectsProperties"); }

	public String[] getDomain(CATSession s, String a) throws CATPPRCtrlError { throw none("getDomain"); }

	public PPRNLSStringArrayIF getEnvironmentList(CATSession s, String d) throws CATPPRCtrlError { throw none("getEnvironmentList"); }

	public String[] getTypes(CATSession s, String e, String d) throws CATPPRCtrlError { throw none("getTypes"); }

	public PPRNLSStringArrayIF getTypeList(CATSession s, String e, String d) throws CATPPRCtrlError { throw none("getTypeList"); }

	public void getAttributesDefinition(CATSession s, String y, String t, String i, ModeClause a, ReplicaHolder r) throws CATPPRCtrlError { throw none("getAttributesDefinition"); }

	public void expandObject(CATSession s, PortalUID m, String e, PPRCriteria p, int a, int n, ReplicaHolder r) throws CATPPRCtrlError { throw none("expandObject"); }

	public WSDatasResultSet expandObject(CATSession s, PortalUID m, String e, PPRCriteria p, int a, int n) throws CATPPRCtrlError { throw none("expandObject"); }

	public byte[] getDocumentStream(CATSession s, PortalUID u) throws CATPPRCtrlError { throw none("getDocumentStream"); }

	public String getDocumentURL(CATSession s, PortalUID u) throws CATPPRCtrlError { throw none("getDocumentURL"); }

	public void executeProcess(CATSession s, String v, String m, Hashtable p) throws CATPPRCtrlError { throw none("executeProcess " + m); }
}
