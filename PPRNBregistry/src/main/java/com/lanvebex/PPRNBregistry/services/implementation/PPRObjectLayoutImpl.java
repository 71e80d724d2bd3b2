package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectLayoutIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBregistry.admin.PPRAttrLayoutUtils;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjsystem.CATSession;

/**
 * Default object layout (used when the registry names no <tt>objectlayout</tt>): the label/value
 * grid of PPRAttrLayoutUtils. It calls the default renderer, since renderAttrsInFrame would come
 * back here.
 */

public class PPRObjectLayoutImpl implements PPRObjectLayoutIF {

    public void renderAttrsInFrame (CATSession session, PPRObjectModelIF object, PPRAttributesDefinitionIF definition, CATFrame frame) {
        PPRAttrLayoutUtils.defaultRenderAttrsInFrame (session, object, definition, frame);
    }

}
