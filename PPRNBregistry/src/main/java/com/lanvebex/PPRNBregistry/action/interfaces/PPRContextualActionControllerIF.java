package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjsystem.CATSession;

/**
 * This interface allows to implementation of an action controller.
 * It is for JAAD customization or perspective behavior change. 
 * It is the controller of an event action.
 * It is only used for action where there is a PortalCmd on the side of the Description Action.
 */
public interface PPRContextualActionControllerIF
{
  /**
   * Use this API to give the controller informations. Once the controller is found, and if an INPUT parameters exist for the action
   * the application will provide the INPUT parameters.<br>
   * @param pSession the current session.
   * @param pContext the context (Portal ID).
   * @param pAction the action
   * @param pInputs the current body selected.
   * @return An array of ActionCtrl containing the actions associated to this action.
   */
  public ActionCtrlIF[] getActionController(CATSession pSession, PPRWidgetDialogContextIF pContext, String pAction, PortalUID[] pInputs);
}
