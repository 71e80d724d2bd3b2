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

	public WSDatasResultSet getObjectProperties(CATSession iSession, PortalUID iPortalUID, String iAttribute) throws CATPPRCtrlError { throw none("getObjectProperties"); }

	public void getObjectProperties(CATSession iSession, PortalUID iPortalUID, String iAttribute, ReplicaHolder replica) throws CATPPRCtrlError { throw none("getObjectProperties"); }

	public void getObjectsProperties(CATSession iSession, PortalUID[] iPortalUIDs, String iAttribute, ReplicaHolder replica) throws CATPPRCtrlError { throw none("getObjectsProperties"); }

	public String[] getDomain(CATSession iSession, String iAttribute) throws CATPPRCtrlError { throw none("getDomain"); }

	public PPRNLSStringArrayIF getEnvironmentList(CATSession iSession, String iDomain) throws CATPPRCtrlError { throw none("getEnvironmentList"); }

	public String[] getTypes(CATSession iSession, String iEnviron, String iDomain) throws CATPPRCtrlError { throw none("getTypes"); }

	public PPRNLSStringArrayIF getTypeList(CATSession iSession, String iEnviron, String iDomain) throws CATPPRCtrlError { throw none("getTypeList"); }

	public void getAttributesDefinition(CATSession iSession, String iSync, String iTypeID, String iTypeImpl, ModeClause iAttribute, ReplicaHolder replica) throws CATPPRCtrlError { throw none("getAttributesDefinition"); }

	public void expandObject(CATSession iSession, PortalUID iMarketing, String iEnvironment, PPRCriteria iProfil, int iStartAt, int iNbToReturn, ReplicaHolder replica) throws CATPPRCtrlError { throw none("expandObject"); }

	public WSDatasResultSet expandObject(CATSession iSession, PortalUID iMarketing, String iEnvironment, PPRCriteria iProfil, int iStartAt, int iNbToReturn) throws CATPPRCtrlError { throw none("expandObject"); }

	public byte[] getDocumentStream(CATSession iSession, PortalUID iPortalUID) throws CATPPRCtrlError { throw none("getDocumentStream"); }

	public String getDocumentURL(CATSession iSession, PortalUID iPortalUID) throws CATPPRCtrlError { throw none("getDocumentURL"); }

	public void executeProcess(CATSession iSession, String iService, String iMethods, Hashtable iParams) throws CATPPRCtrlError { throw none("executeProcess " + iMethods); }
}
