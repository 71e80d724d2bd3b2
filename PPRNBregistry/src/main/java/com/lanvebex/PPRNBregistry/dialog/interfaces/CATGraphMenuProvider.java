package com.lanvebex.PPRNBregistry.dialog.interfaces;

import com.lanvebex.catjdialog.CATMenuNotification;

/**
 * 
 * This interface defines a mean to interact with a relation graph widget.
 * It provides a command management call back 
 * It can be used for other actions yet.
 */
public interface CATGraphMenuProvider 
  {
    /**
     * @see com.lanvebex.catjdialog.CATDialog#getToolbarNotification()
     * This method permit to get the notification for the toolbar useful for tool tip display, for instance.
     * @return the notification of the menu.
     */
    CATMenuNotification getMenuNotification();
  }
