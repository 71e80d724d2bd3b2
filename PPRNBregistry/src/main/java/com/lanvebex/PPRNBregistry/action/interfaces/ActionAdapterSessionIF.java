package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.catjsystem.CATSession;

/**
 * This interface allows to implementation of an "action responsible" based on the session.
 * This artifact is necessary to have a JAADCustom with such managements.
 * The ActionAdapterSessionIF must be registry in a component descriptor as ActionAdapter.
 */
public interface ActionAdapterSessionIF
{
	
	/**
	 * To get the actions available on the selected bodies.
	 * @param pSession the current session.
	 * @param pInputs the body uids currently selected.
	 * @return a {@link ActionRepSet}.
	 */
	public ActionRepSet getActionsOn(CATSession pSession, PortalUID[] pInputs);
}
