package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjsystem.CATSession;

/** Lays an object's attributes out in a frame. */
public interface PPRObjectLayoutIF {
	void renderAttrsInFrame(CATSession session, PPRObjectModelIF object, PPRAttributesDefinitionIF definition, CATFrame frame);
}
