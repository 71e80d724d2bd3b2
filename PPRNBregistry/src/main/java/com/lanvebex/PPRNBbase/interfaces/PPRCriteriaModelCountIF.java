package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

/** Optional part of a criteria model: whether it can count results. */
public interface PPRCriteriaModelCountIF {
	boolean supportsCount(CATSession session, String environment, String type, String mode) throws CATPPRAccessError;
}
