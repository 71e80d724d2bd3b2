package com.lanvebex.PPRNBbase.interfaces;

/** A widget that can be brought to the front. */
public interface PPRActivateIF {
	void activate();
	void activateAgain();
}
