/*
 * Declares the operations for reading Portal data: object properties, attribute domains,
 * environment and type lists, attribute definitions, object expansion, document content and
 * process execution. Each call takes a CATSession and may throw CATPPRCtrlError. Property reads
 * and expansions come in two forms: one returns a WSDatasResultSet, the other returns void and
 * takes a ReplicaHolder instead.
 */
package com.lanvebex.PPRNBregistry.controler.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSDatasResultSet;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.ModeClause;

import java.util.Hashtable;

/**
 * Engine Interface definition to access Portal data. 
 */
public interface PPRServiceEngine
{
	public WSDatasResultSet		getObjectProperties(CATSession iSession, PortalUID iPortalUID, String iAttribute) throws CATPPRCtrlError;
	
	public void					getObjectProperties(CATSession iSession, PortalUID iPortalUID, String iAttribute, ReplicaHolder replica) throws CATPPRCtrlError;
	/**
	 * Same as the single-object form, but for an array of PortalUIDs in one call.
	 */
	public void					getObjectsProperties(CATSession iSession, PortalUID[] iPortalUIDs, String iAttribute, ReplicaHolder replica) throws CATPPRCtrlError;


	public String[]				getDomain(CATSession iSession, String iAttribute) throws CATPPRCtrlError;

	public PPRNLSStringArrayIF	getEnvironmentList(CATSession iSession, String iDomain) throws CATPPRCtrlError;
	public String[]				getTypes(CATSession iSession, String iEnviron, String iDomain) throws CATPPRCtrlError;
	public PPRNLSStringArrayIF	getTypeList(CATSession iSession, String iEnviron, String iDomain) throws CATPPRCtrlError;
	public void					getAttributesDefinition(CATSession iSession, String iSync, String iTypeID, String iTypeImpl, ModeClause iAttribute, ReplicaHolder replica) throws CATPPRCtrlError;

	public void					expandObject(CATSession iSession, PortalUID iMarketing, String iEnvironment, PPRCriteria iProfil, int iStartAt, int iNbToReturn, ReplicaHolder replica) throws CATPPRCtrlError;
	public WSDatasResultSet		expandObject(CATSession iSession, PortalUID iMarketing, String iEnvironment, PPRCriteria iProfil, int iStartAt, int iNbToReturn) throws CATPPRCtrlError;

	/**
	 * Gives the document's content as raw bytes; getDocumentURL gives a URL instead.
	 */
	public byte[]				getDocumentStream(CATSession iSession, PortalUID iPortalUID) throws CATPPRCtrlError;
	public String				getDocumentURL(CATSession iSession, PortalUID iPortalUID) throws CATPPRCtrlError;

	/**
	 * PPRWidgetDialog.close calls this with a null service, the method "LogoutSession" and null
	 * parameters, and ignores any CATPPRCtrlError it throws.
	 */
	public void					executeProcess(CATSession iSession, String iService, String iMethods, Hashtable iParams) throws CATPPRCtrlError;
}
