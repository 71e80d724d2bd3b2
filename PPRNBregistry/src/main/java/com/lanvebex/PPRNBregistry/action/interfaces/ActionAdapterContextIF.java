package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;

/**
 * This interface allows to implementation of an "action responsible with contextual informations".
 * This artifact is necessary to have a JAADCustom with such managements.
 * The ActionAdapterContextIF must be registry in a component descriptor as ActionAdapter. It is only used for
 * action in ContextualMenu.
 */
public interface ActionAdapterContextIF
{
  /**
   * This method is used as the JAD method. It will be invoke when the panel is displayed or when an action is invoke. 
   * The code has to return an {@link ActionRepSet} (no null value). If the list is empty or containing "useless" (JAAD utilisation), user wil have a grayed contextual menu item.
   * @param pContext the context giving access to some basic properties and objects.
   * @param pInputs the body uids currently selected.
   * @return a {@link ActionRepSet}. No null value.
   */
  ActionRepSet getActionsOn(PPRActionContext pContext, PortalUID[] pInputs);
}
