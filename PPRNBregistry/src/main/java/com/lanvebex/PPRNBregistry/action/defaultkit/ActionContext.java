package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.PPRActionContext;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjsystem.CATSession;

/**
 * This class is the implementation of the {@link PPRActionContext} interface.
 * @see PPRActionContext
 */
public class ActionContext implements PPRActionContext
{
	@Override
	public CATSession getSession() {
		return _session;
	}
	@Override
	public String getPortalID() {
		return _portalID;
	}
	@Override
	public boolean isPortletMode() {
		return _portletMode;
	}
	@Override
	public boolean isMultipleViewSupported() {
		return _viewMode;
	}
	@Override
	public PPRWidgetDialogContextIF getContainerContext() {
		return _dialogContext;
	}
	/**
	 * This constructor creates the context with basic informations
	 * @param portalID the portal ID
	 * @param pPortletMode is portlet mode
	 */
	public ActionContext(String portalID, boolean pPortletMode) {
		// Only the portal ID and portlet mode are set here; the session, dialog context and view
		// mode stay null or false until their setters are called.
		_portalID = portalID;
		_portletMode = pPortletMode;
	}
	public void setMultipleView(boolean pValue){
		_viewMode = pValue;
	}
	public void setSession(CATSession pValue) {
		_session = pValue;
	}
	public void setDialogContext(PPRWidgetDialogContextIF pDialogCtx){
		_dialogContext = pDialogCtx;
	}
	
	// Attributes
	CATSession _session = null;
	String _portalID = null;
	boolean _portletMode = false;
	/**
	 * Backs isMultipleViewSupported; it is false unless setMultipleView(true) is called.
	 */
	boolean _viewMode = false;
	PPRWidgetDialogContextIF _dialogContext = null;
}
