/*
 * Helps an advanced filter editor dialog reach its search context. The criteria lookup starts at
 * the editor table that CATTable returns for the dialog, then walks up the parent chain to the
 * first dialog that implements PPRAccessWidgetIF and reads that widget's current criteria. Reading
 * and writing the filter value are passed straight to CATTable's advanced-editor calls.
 */
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBregistry.interfaces.PPRAccessWidgetIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

public class PPRSearchResultsAdvFilterEditorSupport
{
//--------------------------------------------------------------------------
//
//  Methods
//
//--------------------------------------------------------------------------
// -----------------------------------------------------------
// Get  PPRAccessWidgetIF
//
// iDialog -> CATDialog, the search starts at CATTable.advEditorGetTable(iDialog)
//            and walks up the parents
//
// <- PPRAccessWidgetIF
//
// -----------------------------------------------------------
   private static PPRAccessWidgetIF  getAccessWidget( final CATDialog iDialog) {
      PPRAccessWidgetIF lWidget = null;
      CATDialog      l_Dlg = CATTable.advEditorGetTable(iDialog);
      // The walk stops at the first ancestor that implements the interface. If it reaches a dialog
      // with no parent first, or CATTable returns no table, the result is null.
      while (l_Dlg!=null) {
         if (l_Dlg instanceof PPRAccessWidgetIF) {
            if (_trace.isTracing(1)) {
               _trace.traceText("PPRSearchResultsAdvFilterEditorSupport.getAccessWidget="+l_Dlg);
            }
            lWidget = (PPRAccessWidgetIF)l_Dlg;
            break;
         }
         l_Dlg = l_Dlg.getParent();
      }
      if (lWidget==null) {
         if (_trace.isTracing(1)) {
            _trace.traceText("PPRSearchResultsAdvFilterEditorSupport.getAccessWidget NULL!");
         }
      }
      return lWidget;
   }

   /**
    * Returns null when no enclosing access widget is found; callers must handle that case before
    * using the criteria.
    */
   public static PPRCriteria  getCurrentCriteria( final CATDialog iDialog) {
      PPRCriteria lCriteria = null;
      final PPRAccessWidgetIF lWidget = getAccessWidget(iDialog);
      if (lWidget!=null) {
         lCriteria = lWidget.getCriteria();
      }
      if (_trace.isTracing(1)) {
         _trace.traceText("PPRSearchResultsAdvFilterEditorSupport.getCurrentCriteria="+lCriteria);
      }
      return lCriteria;
   }

// -----------------------------------------------------------
// Get and set filter value
//
// iDialog -> CATDialog
//            or any parent Dialog
//
// <- String  containing filter value typed by the user
//
// -----------------------------------------------------------
   public static String getCurrentFilterValue(CATDialog iDialog) {
      // Returns whatever text CATTable currently holds for this dialog's editor; it does not touch
      // the criteria.
      return CATTable.advEditorGetCurFilterValue(iDialog);
   }

   public static void  setFilterValue(CATDialog iDialog, String iValue) {
      CATTable.advEditorSetFilterValue( iDialog, iValue);
   }

//--------------------------------------------------------------------------
//
//  Attributes
//
//--------------------------------------------------------------------------
   public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

}
