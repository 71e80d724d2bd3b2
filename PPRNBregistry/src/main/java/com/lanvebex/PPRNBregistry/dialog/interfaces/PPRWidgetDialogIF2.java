package com.lanvebex.PPRNBregistry.dialog.interfaces;

/**
 * 
 * This interface describe a C++ PPR dialog widget once created in the PPR Navigator page.
 * This is the second interface that a PPR Widget must implements to be registered.
 * To get the Widget context and it's parameters.
 * To inherit from PPRWidgetDialog instead to get it.
 * @see com.lanvebex.PPRNBregistry.dialog.widget.PPRWidgetDialog
 */
public interface PPRWidgetDialogIF2 extends PPRWidgetDialogIF
{	
	/**
	 * Return the context of the PPR widget
	 * @return the widget context
	 */
	PPRWidgetDialogContextIF getWidgetContext();
  
}
