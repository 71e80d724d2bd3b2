package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.catjwsinfra.SessionToken;

/**
 * This interface allows to implementation of an "action responsible".
 * This artifact is necessary to have a JAADCustom with such managements.
 * The ActionAdapterIF must be registry in a component descriptor as ActionAdapter.
 */
public interface ActionAdapterIF
{
  /**
   * This method is used as the JAD method. It will be invoke when the panel is displayed or when an action is invoke. 
   * The code has to return an {@link ActionRepSet} (no null). If the list is empty or containing "useless" (JAAD utilisation), user will have no actions.
   * @param pSessionToken the SessionToken giving access to the session.
   * @param pInputs the body uids currently selected.
   * @return a {@link ActionRepSet}. No null value.
   */
  ActionRepSet getActionsOn(SessionToken pSessionToken, PortalUID[] pInputs);
}
