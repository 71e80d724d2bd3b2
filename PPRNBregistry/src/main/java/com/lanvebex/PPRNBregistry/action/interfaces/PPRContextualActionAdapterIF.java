package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjsystem.CATSession;

/**
 * This interface allows to implementation of an "action responsible with contextual informations".
 * This artifact is necessary to have a JAADCustom with such managements.
 * The implementation must be registry in a component descriptor as ActionAdapter.
 */
public interface PPRContextualActionAdapterIF
{
  /**
   * This method is used as the JAD method. It will be invoke when the panel is displayed or when an action is invoke. 
   * The code has to return an {@link ActionRepSet} (no null value).  If the list is empty or containing "useless" (JAAD utilisation), user wil have a grayed contextual menu item.
   * @param pSession the current session.
   * @param pContext the context (Portal ID).
   * @param pInputs the body uids currently selected.
   * @return a {@link ActionRepSet}. No null value.
   */
  public ActionRepSet getActionsOn(CATSession pSession, PPRWidgetDialogContextIF pContext, PortalUID[] pInputs);
}
