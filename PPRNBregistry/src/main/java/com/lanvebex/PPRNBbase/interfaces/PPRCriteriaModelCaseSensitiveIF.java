package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

/** Optional part of a criteria model: whether its searches are case sensitive. */
public interface PPRCriteriaModelCaseSensitiveIF {
	boolean isCaseSensitive(CATSession session, String environment, String type, String mode) throws CATPPRAccessError;
}
