package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/** An adapter's icon model; size 1 is small, any other normal. */
public interface PPRObjectIconModelIF {
	String getIconName(CATSession session, PortalUID uid, int size);
	String getObjectStateBasedIconName(CATSession session, PortalUID uid, int size);
	String getListIconName(CATSession session, PortalUID uid);
	void setObjectIconPrefix(String prefix);
}
