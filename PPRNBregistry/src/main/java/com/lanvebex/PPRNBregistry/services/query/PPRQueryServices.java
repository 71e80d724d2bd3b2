/*
 * Creates the per-adapter model objects that queries use: a criteria model, a query-result model
 * and an optional search-results UI controller. For each one it reads an implementation class name
 * from the adapter's register entry, creates the class by reflection and caches the instance in a
 * volatile session property, keyed by a prefix plus the adapter name. A failed creation is cached
 * the same way, so later calls rethrow it. The remaining helpers build on these factories: case
 * sensitivity and count support ask the criteria model, while object counts and validity checks
 * ask the result model. Several of these helpers log failures and return a default value instead
 * of throwing.
 */
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelCaseSensitiveIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelCountIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRSearchResultsUIControllerIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Every member is static; the class keeps no per-instance state, only the shared trace monitor and
 * the cached openness flag.
 */
public class PPRQueryServices
{
//--------------------------------------------------------------------------
//
//   Methods
//
//--------------------------------------------------------------------------

//--------------------------------------------------------------------------
// Error checking methods
//--------------------------------------------------------------------------
   private static final void assertSession( final CATSession iSession) throws CATPPRAccessError {
      // The wrapped Exception carries only the method name as its message; the "no_session_error"
      // key identifies the error. The error is traced before it is thrown so that it still shows
      // in the monitor when a caller swallows it.
      if (iSession==null) {
         final CATPPRAccessError exc = new CATPPRAccessError(new Exception("PPRQueryServices.assertSession"),
                                                             "PPRNBregistry",
                                                             "no_session_error");
         _trace.traceException("PPRQueryServices.assertSession",exc);
         throw exc;
      }
   }
   /**
    * The register lookup and the session cache key both need the adapter name, so a null adapter
    * is rejected before either is used.
    */
   private static final void assertAdapter( final String iAdapter) throws CATPPRAccessError {
      if (iAdapter==null) {
         final CATPPRAccessError exc = new CATPPRAccessError(new Exception("PPRQueryServices.assertAdapter"),
                                                             "PPRNBregistry",
                                                             "no_adapter_error");
         _trace.traceException("PPRQueryServices.assertAdapter",exc);
         throw exc;
      }
   }
   private static final void assertClassName( final String iType, 
                                              final String iAdapter, 
                                              final String iClassName) throws CATPPRAccessError {
      // Parameter 1 is the adapter and parameter 2 is the register property that came back empty,
      // for example "criteriamodel". This error is thrown before anything is cached, so the next
      // call looks in the register again.
      if (iClassName==null) {
         final CATPPRAccessError exc = new CATPPRAccessError(new Exception("PPRQueryServices.assertClassName"),
                                                             "PPRNBregistry",
                                                             "no_adapter_info_error");
         exc.setParameter(1, iAdapter);
         exc.setParameter(2, iType);
         _trace.traceException("PPRQueryServices.assertClassName",exc);
         throw exc;
      }
   }

/* Factory methods */
   public static final PPRCriteriaModelIF getCriteriaModel( final CATSession iSession, 
                                                            final String      iAdapter) throws CATPPRAccessError {
      // Kept as an Object so the same variable can hold the error that is stored in the session
      // and then thrown.
      Object       l_AdapterExc = null;
      PPRCriteriaModelIF lModel = null;
      
      assertSession(iSession);
      assertAdapter(iAdapter);

 		// The session value under, for example, "PPRQueryServices.Criteria.X" for adapter "X" is
 		// the model object, a CATPPRAccessError from an earlier failed attempt, or null when the
 		// adapter has not been resolved yet in this session.
 		final Object l_Obj = iSession.getVolatileProperty("PPRQueryServices.Criteria."+iAdapter);
 		if (l_Obj == null) {
 			// The class name comes from the adapter's "criteriamodel" implementation property; a
 			// null value makes assertClassName throw.
 			final String l_ClassName = WSRegisterManager.getRegisterManager(iSession).getImplPropertyForAdapter( iSession, iAdapter, "criteriamodel");
         if (_trace.isTracing(1)) {
            _trace.traceText("PPRQueryServices.getCriteriaModel("+iAdapter+")="+l_ClassName);
         }      
         assertClassName("criteriamodel", iAdapter, l_ClassName);
   		try {
     			// Class.forName followed by newInstance needs a loadable class with an accessible
     			// no-argument constructor. A class that does not implement the interface fails at
     			// the cast, and that ClassCastException is handled by the same catch.
     			final Class l_Class = Class.forName( l_ClassName);
    				lModel = (PPRCriteriaModelIF)(l_Class.newInstance());
   		} catch (Exception e) {
   			System.err.println("PPRQueryServices.getCriteriaModel "+l_ClassName+" "+e.getMessage());
   			_trace.traceException("PPRQueryServices.getCriteriaModel("+iAdapter+")",e);
   			l_AdapterExc = new CATPPRAccessError( e, "PPRNBregistry", "adapter_info_error");
   			((CATPPRAccessError)l_AdapterExc).setParameter(1,iAdapter);
   		   ((CATPPRAccessError)l_AdapterExc).setParameter(2, l_ClassName);
   		   // The failure is cached under the same key as a successful model, so every later call
   		   // in this session rethrows this same error object without trying reflection again.
   		   iSession.setVolatileProperty("PPRQueryServices.Criteria."+iAdapter , l_AdapterExc);
            throw (CATPPRAccessError)l_AdapterExc;
   		}
 			// One instance per adapter per session; every caller in the session shares this
 			// object.
 			iSession.setVolatileProperty("PPRQueryServices.Criteria."+iAdapter , lModel);
 		} else {
   		// A cached failure is rethrown as it is, so repeated calls report the first cause.
   		if (l_Obj instanceof CATPPRAccessError) {
            throw (CATPPRAccessError)l_Obj;
   		}
        lModel = (PPRCriteriaModelIF)l_Obj;
   	}

      return lModel;
   }

   /**
    * Follows the same cache, register-lookup and reflection steps as getCriteriaModel, but uses
    * the "PPRQueryServices.Result." key prefix and the "qryresultmodel" register property.
    */
   public static final PPRQueryResultModelIF getQueryResultModel( final CATSession iSession, 
                                                                  final String    iAdapter) throws CATPPRAccessError {
      Object             l_AdapterExc = null;
      PPRQueryResultModelIF lModel = null;
      
      assertSession(iSession);
      assertAdapter(iAdapter);

 		final Object l_Obj = iSession.getVolatileProperty("PPRQueryServices.Result."+iAdapter);
 		if (l_Obj == null) {
 			final String l_ClassName = WSRegisterManager.getRegisterManager(iSession).getImplPropertyForAdapter( iSession, iAdapter, "qryresultmodel");
         if (_trace.isTracing(1)) {
            _trace.traceText("PPRQueryServices.getQueryResultModel("+iAdapter+")="+l_ClassName);
         }      
         assertClassName("qryresultmodel", iAdapter, l_ClassName);
   		try {
     			final Class l_Class = Class.forName( l_ClassName);
    				lModel = (PPRQueryResultModelIF)(l_Class.newInstance());
   		} catch (Exception e) {
   			System.err.println("PPRQueryServices.getQueryResultModel "+l_ClassName+" "+e.getMessage());
   			_trace.traceException("PPRQueryServices.getQueryResultModel("+iAdapter+")",e);
   			l_AdapterExc = new CATPPRAccessError( e, "PPRNBregistry", "adapter_info_error");
   			((CATPPRAccessError)l_AdapterExc).setParameter(1,iAdapter);
   		   ((CATPPRAccessError)l_AdapterExc).setParameter(2, l_ClassName);
   		   iSession.setVolatileProperty("PPRQueryServices.Result."+iAdapter , l_AdapterExc);
            throw (CATPPRAccessError)l_AdapterExc;
   		}
 			iSession.setVolatileProperty("PPRQueryServices.Result."+iAdapter , lModel);
 		} else {
   		if (l_Obj instanceof CATPPRAccessError) {
            throw (CATPPRAccessError)l_Obj;
   		}
        lModel = (PPRQueryResultModelIF)l_Obj;
   	}

      return lModel;
   }

   /**
    * Uses the "PPRQueryServices.ResultUI." key and the "qryresultuicontroller" property. Unlike
    * the other two factories, an adapter without this property is not an error.
    */
   public static final PPRSearchResultsUIControllerIF getSearchResultsUIController( final CATSession iSession, 
                                                                                    final String    iAdapter) throws CATPPRAccessError {
      PPRSearchResultsUIControllerIF lController = null;

      assertSession(iSession);
      assertAdapter(iAdapter);

 		final Object l_Obj = iSession.getVolatileProperty("PPRQueryServices.ResultUI."+iAdapter);
 		if (l_Obj==null) {
 			final String l_ClassName = WSRegisterManager.getRegisterManager(iSession).getImplPropertyForAdapter( iSession, iAdapter, "qryresultuicontroller");
         if (_trace.isTracing(1)) {
            _trace.traceText("PPRQueryServices.getSearchResultsUIController("+iAdapter+")="+l_ClassName);
         }      
         // With no class name the method returns null and caches nothing, so each call asks the
         // register again. Only a failed instantiation is cached as an error.
         if (l_ClassName!=null) {
            try {
               final Class l_Class = Class.forName( l_ClassName);
      		    	lController = (PPRSearchResultsUIControllerIF)(l_Class.newInstance());
            } catch (Exception e) {
               System.err.println("PPRQueryServices.getSearchResultsUIController "+l_ClassName+" "+e.getMessage());
               _trace.traceException("PPRQueryServices.getSearchResultsUIController("+iAdapter+")",e);
   			   final CATPPRAccessError exc = new CATPPRAccessError( e, "PPRNBregistry", "adapter_info_error");
   			   exc.setParameter(1,iAdapter);
   			   exc.setParameter(2, l_ClassName);
   			    iSession.setVolatileProperty("PPRQueryServices.ResultUI."+iAdapter , exc);
   			   throw exc;
            }
   		    	iSession.setVolatileProperty("PPRQueryServices.ResultUI."+iAdapter , lController);
         }
 		} else {
   		if (l_Obj instanceof CATPPRAccessError) {
            throw (CATPPRAccessError)l_Obj;
   		}
         lController = (PPRSearchResultsUIControllerIF)l_Obj;
   	}

      return lController;
   }

   /**
    * Asks the criteria model of the criteria's adapter whether matching is case sensitive for the
    * criteria's environment, type name and the given mode. A model that does not implement
    * PPRCriteriaModelCaseSensitiveIF gives false. A null criteria does nothing.
    */
   public static final void  setDefaultCaseSensitivity( final CATSession iSession,
                                                        final PPRCriteria iCriteria,
                                                        final String      iMode) {
      if (iCriteria!=null) {
         boolean isModelCaseSensitive = false;
         try {
            final PPRCriteriaModelIF lModel = getCriteriaModel(iSession, iCriteria.getAdapter());
            if (lModel instanceof PPRCriteriaModelCaseSensitiveIF) {
               isModelCaseSensitive = ((PPRCriteriaModelCaseSensitiveIF)lModel).isCaseSensitive(iSession, 
                                                                                                 iCriteria.getEnvironment(), 
                                                                                                 iCriteria.getTypeName(), 
                                                                                                 iMode);
            } else {
               _trace.traceText("PPRQueryServices.setDefaultCaseSensitivity CriteriaModel does not implement PPRCriteriaModelCaseSensitiveIF:"+lModel);
            }
            // This is reached only when the model was resolved; if getCriteriaModel throws, the
            // criteria keeps its current setting and the error is only logged.
            iCriteria.setCaseSensitive(isModelCaseSensitive);
         } catch (CATPPRAccessError pae) {
         	System.err.println("PPRQueryServices.setDefaultCaseSensitivity("+iCriteria+") "+pae.getMessage());
         	_trace.traceException("PPRQueryServices.setDefaultCaseSensitivity("+iCriteria+")",pae);
         } catch (Exception e) {
            System.err.println("PPRQueryServices.setDefaultCaseSensitivity("+iCriteria+") "+e.getMessage());
         	_trace.traceException("PPRQueryServices.setDefaultCaseSensitivity("+iCriteria+")",e);
         }
      }
   }

   /**
    * Decides from the UID type alone, with an exact, case-sensitive match: "QUERYPERSIST" and
    * "QUERYAdmin" give true, any other type or a null UID gives false.
    */
   public static final boolean hasSearchCriteria( final CATSession  iSession,
                                                  final PortalUID  iUid)
   {
      if (_trace.isTracing(1)) {
         _trace.traceText("PPRQueryServices.hasSearchCriteria iUid="+iUid);
      }      
      boolean bRet = false;
      if (iUid!=null) {
         final String uidType = iUid.getType();
         bRet = ("QUERYPERSIST".equals(uidType) ||
                 "QUERYAdmin".equals(uidType));
      }
      return bRet;
   }

   public static final PPRCriteria  getSearchCriteria( final CATSession iSession,
                                                       final PortalUID iUid) {
      if (_trace.isTracing(1)) {
         _trace.traceText("PPRQueryServices.getSearchCriteria iUid="+iUid);
      }
      PPRSettingQuery     lSetQuery = null;
      PPRCriteria   lCriteria = null;
      try {
         lSetQuery = PPRSettingQuery.getSettingQuery( iSession, iUid);
      } catch (CATPPRAccessError pae) {
      	_trace.traceException("PPRQueryServices.getCriteria("+iUid+")", pae);
         System.err.println("PPRQueryServices.getCriteria("+iUid+") "+pae.getMessage());
       }
      if (lSetQuery!=null) {
         final int  settingType = lSetQuery.getSettingQueryType();
         switch (settingType) {
            // ADMIN_SETTING builds fresh criteria from the setting's query type and adapter, with case
            // sensitivity taken from the model for "EZQUERY". USER_PERSIST returns the persistent
            // query's stored criteria. Any other type, a failed lookup or a missing persistent
            // query gives null.
            case  PPRSettingQuery.ADMIN_SETTING: {
               // The adapter must be set before setDefaultCaseSensitivity runs, because that
               // method resolves the criteria model from the criteria's own adapter.
               lCriteria = new PPRCriteria(lSetQuery.getQueryType());
               lCriteria.setAdapter(lSetQuery.getAdapter());
               setDefaultCaseSensitivity(iSession, lCriteria, "EZQUERY");
               break;
            }
            case PPRSettingQuery.USER_PERSIST: {
               final PPRPersistencyQuery persistentQuery = lSetQuery.getPersistentQuery();
               if (persistentQuery!=null) {
                  lCriteria = persistentQuery.getCriteria();
               }
               break;
            }
            default: {
               break;
            }
         }
      }
      return lCriteria;
   }
   
   /*
    * -----------------------------------------------------------------------------
    * Method to verify whether a provider implements deleted objects check or not
    * -----------------------------------------------------------------------------
    */
   public static boolean isDeletedObjectCheckSupported(final CATSession iSession, final String iAdapter)
   {
      // This cache uses plain session properties rather than the volatile ones used by the
      // factories. It is keyed "PPRQueryServices.DelObjCheck.<adapter>" and holds a Boolean.
      Boolean bIsSupported = (Boolean)iSession.getProperty("PPRQueryServices.DelObjCheck."+iAdapter);
      if (bIsSupported == null)
      {
         String strImpl = WSRegisterManager.getRegisterManager(iSession)
            .getImplPropertyForAdapter(iSession, iAdapter, "delobjcheck");
         // Only the text "TRUE", in any letter case, turns the check on: "true" gives TRUE, while
         // "yes" or a missing property gives FALSE. The FALSE result is also cached, so the
         // register is read once per adapter per session.
         if (strImpl!=null && strImpl.equalsIgnoreCase("TRUE"))
            bIsSupported = Boolean.TRUE;
         else
            bIsSupported = Boolean.FALSE;
         iSession.setProperty("PPRQueryServices.DelObjCheck."+iAdapter, bIsSupported);
      }
      // The Boolean is unboxed here; the value is never null at this point because a miss has just
      // filled it.
      return bIsSupported;
   }
   
   /*
    * -----------------------------------------------------------------------------
    * Verifies whether the object Uid is still valid
    * -----------------------------------------------------------------------------
    */
   public static final boolean isObjectValid( final CATSession iSession, final PortalUID iUid) {
      // An object counts as valid unless the adapter says it supports the deleted-object check and
      // its result model reports otherwise. A UID with no ID, an unsupported adapter, a null
      // model, or a CATPPRAccessError inside the try all give true.
      boolean bRet = true;
      if (iUid.getID()!=null) {
         if (isDeletedObjectCheckSupported(iSession, iUid.getAdapter())) {
            try {
               final PPRQueryResultModelIF lModel = getQueryResultModel(iSession, iUid.getAdapter());
               if (lModel!=null) {
                  // The model gets the UID in its string form and returns an object whose
                  // isObjectValid decides the result.
                  bRet = lModel.getObject(iSession, iUid.toString()).isObjectValid();
               }
            } catch (CATPPRAccessError pae) {
            } 
         }
      }
      return bRet;
   }

   /*
    * -----------------------------------------------------------------------------
    *  Method to check if the provider support the count of search results
    * -----------------------------------------------------------------------------
    */   
   public static boolean supportsCount(CATSession iSession, PPRCriteria iCriteria)
   {
      // Takes the adapter, environment and type name from the criteria; a null criteria fails here
      // before any model lookup.
      return supportsCount( iSession, iCriteria.getAdapter(), iCriteria.getEnvironment(), iCriteria.getTypeName());
   }
   
   public static boolean supportsCount(CATSession iSession, String adapter, String env, String objType)
   {
      // Counting is assumed to be supported. Only a criteria model that implements
      // PPRCriteriaModelCountIF and answers false for the "LIST" mode turns it off; lookup
      // failures and other exceptions are logged and leave the result true.
      boolean bSupportsCount = true;
      try
      {
         PPRCriteriaModelIF model = getCriteriaModel(iSession, adapter);
         if(model != null && model instanceof PPRCriteriaModelCountIF)
         {
            PPRCriteriaModelCountIF countModel = (PPRCriteriaModelCountIF)model;
            bSupportsCount = countModel.supportsCount(iSession, env , objType, "LIST");
         }
      }
      catch (CATPPRAccessError pae)
      {
         System.err.println("PPRQueryServices.supportsCount "+pae.getMessage());
         _trace.traceException("PPRQueryServices.supportsCount", pae);
      }
      catch (Exception e)
      {
         System.err.println("PPRQueryServices.supportsCount"+e.getMessage());
         _trace.traceException("PPRQueryServices.supportsCount", e);
      }
      
      return bSupportsCount;
   }
   
   /*
    * -----------------------------------------------------------------------------
    * Methods to manage the Total search results count
    * -----------------------------------------------------------------------------
    */
   public static int getQueryObjectsCount(CATSession iSession, PPRCriteria iCriteria)
   {
      // The return value uses three cases: -1 means the provider does not support counting, 0
      // means counting is supported but no model was found or the count failed, and any other
      // value is the model's count.
      int iCount = -1;

      // The do/while(false) block runs once; the break jumps straight to the return and keeps -1.
      do{

         if(supportsCount(iSession,iCriteria) == false)
         {
            break;
         }
         // The count is set to 0 before the try, so a failure after this point returns 0 rather
         // than -1 and callers can tell a failed count from an unsupported one.
         iCount = 0;

         try
         {
            final PPRQueryResultModelIF lModel = PPRQueryServices.getQueryResultModel(iSession, iCriteria.getAdapter());
            if(lModel != null)
            {
               iCount = lModel.getQueryObjectsCount(iSession, iCriteria);
            }
         }
         catch (Throwable e)
         {
            System.err.println("PPRQueryServices.getQueryObjectsCount" +e.getMessage());
            _trace.traceException("PPRQueryServices.getQueryObjectsCount", e);
         }

      } while (false);

      return iCount;  
   }

   // ===========================================================================
   //
   // Search Results openness administrator option methods
   //
   // ===========================================================================
   private static Boolean _isOpennessEnabled = null;
   /**
    * The environment value "SearchResultsOpenness", with "false" as its default, is read on the
    * first call only and stored in a static field. Later calls return that value whatever session
    * is passed. new Boolean(String) gives true only for "true" in any letter case.
    */
   public final static boolean isOpennessEnabled(CATSession iSession)
   {
      if (_isOpennessEnabled==null)  {
         _isOpennessEnabled = new Boolean( iSession.getEnv().getValue("SearchResultsOpenness", "false"));
      }
      return ((boolean)_isOpennessEnabled);
   }

//--------------------------------------------------------------------------
//
//  Attributes
//
//--------------------------------------------------------------------------
   public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

}
