package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributeDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributesDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRMsgString;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATSession;

/**
 * Class    : PPRQueryResultPersistenciesModel
 * <br><b>Role</b> : This class implements logic of PPRQueryResultPersistenciesModel which helps managing persistencies.
 */
public class PPRQueryResultPersistenciesModel implements PPRQueryResultModelIF {

    /**
     * No state: every method works only from its arguments.
     */
    public PPRQueryResultPersistenciesModel() {
    }

    /**
     * Attributes definition for persisted queries and select-unders
     * @param entity
     * @param environment
     * @param query
     * @return the attributes definition, or null for other types
     * @exception CATPPRAccessError
     */
    public PPRAttributesDefinitionIF getAttributesDefinition(CATSession entity, String environment, String type, String query) throws CATPPRAccessError
    {
        PPRAttributesDefinition desc = null;
        // ----------------------------------------
        // CHECK TYPE
        // ----------------------------------------
        if ("QUERYPERSIST".equals(type) ||
            "SELECTPERSIST".equals(type)) {
            // Both persisted types share the same five attributes, all in the "PPRAccess_Query"
            // catalog. Any other type (the third argument) gives null.
            desc = new PPRAttributesDefinition(5);
            desc.add(new PPRAttributeDefinition(new PPRMsgString("AttrName","PPRAccess_Query"), 0));
            desc.add(new PPRAttributeDefinition(new PPRMsgString("AttrSource","PPRAccess_Query"), 0));
            desc.add(new PPRAttributeDefinition(new PPRMsgString("AttrEnv","PPRAccess_Query"), 0));
            desc.add(new PPRAttributeDefinition(new PPRMsgString("AttrType","PPRAccess_Query"), 0));
            desc.add(new PPRAttributeDefinition(new PPRMsgString("AttrValue","PPRAccess_Query"), 0));
        }
        return desc;
    }

    /**
     * Object model for a persisted query or select-under UID
     * @param entity
     * @param stringUID
     * @return the object model, or null for other types
     * @exception CATPPRAccessError
     */
    public PPRObjectModelIF getObject(CATSession entity, String stringUID) throws CATPPRAccessError
    {
        PPRObjectPersistenciesModel obj = null;
        // A UID that cannot be converted gives a null type, and the constant-first equals then
        // just fails to match, so the method returns null. "QUERYPERSIST" matches the type set in
        // PPRPersistencyQuery.getPortalUid.
        final PortalUID portalUID = PortalUIDServices.convertToUID(stringUID);
        final String type = (portalUID==null) ? null : portalUID.getType();
        if ("QUERYPERSIST".equals(type) || "SELECTPERSIST".equals(type))
        {
            obj = new PPRObjectPersistenciesModel(entity, portalUID);
        }
        return obj;
    }

    /**
     * Not supported
     * @parameter user
     * @param searchCriteria
     * @param start
     * @param count
     * @return null
     */
    public PPRQueryObjectsIF getQueryObjects(CATSession entity, PPRCriteria searchCriteria, int start, int count) throws CATPPRAccessError
    {
        // Searching is not supported by this model. Callers get null here and -1 from
        // getQueryObjectsCount.
        return null;
    }

    /**
     * Not supported
     * @parameter user
     * @param searchCriteria
     * @return -1
     */
    public int getQueryObjectsCount(CATSession entity, PPRCriteria searchCriteria) throws CATPPRAccessError {
        return -1;
    }
}
