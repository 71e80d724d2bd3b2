package com.lanvebex.PPRNBbase.query;

/** One context (scope) of a search: the root it searches under, by its label. */
public class PPRCriteriaContext {
	private String _rootLabel;

	/** For the XML binder. */
	public PPRCriteriaContext() {
	}

	public PPRCriteriaContext(String rootLabel) { _rootLabel = rootLabel; }

	public String getRootLabel() { return _rootLabel; }
}
