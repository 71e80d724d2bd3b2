package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjwsinfra.SessionToken;

/**
 * This interface allows to implementation of an action controller.
 * It is for JAAD customization or perspective behavior change. 
 * It is the controller of an event action.
 */
public interface ActionControlerIF
{
  /**
   * Use this API to give the controller informations. Once the controller is found, and if an INPUT parameters exist for the action
   * the application will provide the INPUT parameters.<br>
   * Some trace are done if an exception occur during the inputs retrieval.
   * @param pSessionToken the session token.
   * @param pAction the action
   * @param pInputs the current body selected.
   * @return null if no controler or a controler associated to this action.
   */
  ActionCtrlIF getActionControler(SessionToken pSessionToken, String pAction, PortalUID[] pInputs);
}
