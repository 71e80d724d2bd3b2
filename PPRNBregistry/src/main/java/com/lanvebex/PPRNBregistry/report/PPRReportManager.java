package com.lanvebex.PPRNBregistry.report;

import com.lanvebex.PPRNBbase.interfaces.ReportInterface;
import com.lanvebex.PPRNBregistry.action.PPRActionManager;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATHookupNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATISessionListener;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The report manager manages registered widget's reports
 * PPRReportManager provides an interface to produce report from any registered widget
 *  getReportableWidgets returns an enumeration of registered widget with the ReportInterface
 */
public class PPRReportManager implements CATISessionListener {
	
    /** trace IHM */
	static CATTrace		_trace		 	= CATTrace.getTrace("PPRReportManager");
	/** Vector of opened widget */
	private	Vector	i_widget	= null;
	
	/** PPRReportManager constructor */
	protected  PPRReportManager(CATSession	iSession)	{
		// Widgets published on the session hookup with PPRActionManager._WRegisterNotification
		// reach registerWidget. The constructor is protected so instances come from
		// startPPRReportManager, one per session property.
		_trace.println("PPRReportManager add callback on hookup");
		// register our callback to handle report publication
		CATHookup.getHookup(iSession).addCallback(
					PPRActionManager._WRegisterNotification,
					this,
					"registerWidget",
					null);		
		iSession.addSessionListener(this);
	}

	/**
	 * Removes the hookup callback and the close callbacks of the registered widgets,
	 * then clears the registered widgets.
	 */
	public void close(CATSession	iSession)	{
		
		// unregister our callback handling report publication
		CATHookup.getHookup(iSession).removeCallback(
				PPRActionManager._WRegisterNotification,
					this,
					"registerWidget",
					null);	
		
	   // clear all report from memory
		Enumeration	enuWidget	= i_widget != null ? i_widget.elements() : null;
		// i_widget stays null until the first widget registers. Closing before that only removes
		// the hookup callback.
		if(enuWidget!=null){
			while(enuWidget.hasMoreElements()){
				Object	nextWidgetObj =enuWidget.nextElement();
				// Each widget's close callback is removed before the list is cleared, so a widget
				// closed later does not call back into this manager.
				if(nextWidgetObj instanceof PPRWidgetDialog) {
					((PPRWidgetDialog)nextWidgetObj).removeCallback(((PPRWidgetDialog)nextWidgetObj).getCloseNotification(),
					this,
					"unregisterWidget",
					null);
				}
			}
			i_widget.removeAllElements();
		}   	
	}
	
	/** Registers the Report Manager in the session */
    public static void startPPRReportManager(CATSession iSession) {
    	_trace.println("PPRReportManager startPPRReportManager in session");    	
	    PPRReportManager reportManager  =
	    	(PPRReportManager)iSession.getProperty("PPR.ReportManager");
	    
	    // Only the first call creates a manager. Later calls keep the one stored under
	    // "PPR.ReportManager".
	    if (reportManager == null) {
		    iSession.setProperty("PPR.ReportManager",
		    					  new PPRReportManager(iSession));
	    }
    }

	/** Returns PPRReportManager from properties using session */
    public static PPRReportManager getReportManager(CATSession iSession) {
		// The manager is created on demand, so callers need not start it first.
		startPPRReportManager(iSession);     
		return (PPRReportManager)iSession.getProperty("PPR.ReportManager");
    }

    /** 
     * Returns enumeration of registered widget 
     */        
    public Enumeration getReportableWidgets() {
        // Returns null rather than an empty enumeration until a widget has registered.
        return (i_widget != null ? i_widget.elements() : null);
    }

	/**
     * when a reportable widget is closed it has to be unregistered
     */
    public void unregisterWidget(CATDialog iSourceWidget, CATNotification iNotification, Object iUserValue)	{
		_trace.println(">>>>PPRReportManager unregisterWidget notification ("+iSourceWidget+")");  
        // Dialogs other than PPRWidgetDialog are ignored. The close callback is removed before the
        // widget leaves the list.
        if (iSourceWidget instanceof PPRWidgetDialog ) {
        	((PPRWidgetDialog)iSourceWidget).removeCallback(((PPRWidgetDialog)iSourceWidget).getCloseNotification(),
		this,
		"unregisterWidget",
		null);
            unregisterWidget((PPRWidgetDialog)iSourceWidget);
        }        
    }

    /**
     * Unregisters a reportable widget
     */
    public void unregisterWidget(PPRWidgetDialog iWidget)	{
		_trace.println(">>>>PPRReportManager unregisterWidget ("+iWidget+")");  
        // Requires a prior registration, because i_widget is null until then. Only the first
        // occurrence of the widget is removed.
        i_widget.removeElement(iWidget);
    }
       
    /** 
     * Registers a reportable widget
     */
    public void registerWidget(CATDialog iSourceWidget, CATNotification iNotification, Object iUserValue) {
    
        _trace.println("registerWidget notification="+((CATHookupNotification)iNotification).getObject()+ " iNotification="+iNotification); 
        // iNotification must be a CATHookupNotification. Only objects that are both
        // PPRWidgetDialog and ReportInterface are tracked, and anything else is ignored.
        if ( ((CATHookupNotification)iNotification).getObject()!=null && ((CATHookupNotification)iNotification).getObject() instanceof PPRWidgetDialog  
			  && ((CATHookupNotification)iNotification).getObject() instanceof ReportInterface) {

        PPRWidgetDialog widget = (PPRWidgetDialog)((CATHookupNotification)iNotification).getObject();   
        // The close callback makes a closed widget drop out of the list by itself.
        widget.addCallback(widget.getCloseNotification(),
		this,
		"unregisterWidget",
		null);
                   
            if (i_widget == null) {
                i_widget = new Vector();
            }    
            _trace.println("registerWidget widget="+widget);          
            // There is no duplicate check. A widget registered twice is listed twice and gets two
            // close callbacks.
            i_widget.addElement(widget);
        }    
    }
}
