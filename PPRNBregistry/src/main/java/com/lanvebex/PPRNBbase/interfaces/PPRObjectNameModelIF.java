package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/** An adapter's naming model: the display names of an object and of its type. */
public interface PPRObjectNameModelIF {
	String getObjectName(CATSession session, PortalUID uid);
	String getTypeName(CATSession session, PortalUID uid);
}
