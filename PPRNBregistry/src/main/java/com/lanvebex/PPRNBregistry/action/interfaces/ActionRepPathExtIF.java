/*
 * Adds a label and an icon for the action's menu path.
 */
package com.lanvebex.PPRNBregistry.action.interfaces;

public interface ActionRepPathExtIF extends ActionRepIF
{
public String getPathAlias();
public String getPathIcon();
}
