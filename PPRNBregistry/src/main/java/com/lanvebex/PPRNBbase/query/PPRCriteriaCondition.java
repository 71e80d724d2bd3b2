package com.lanvebex.PPRNBbase.query;

/** One condition of a search: attribute, operator, operand (e.g. Name = A*). */
public class PPRCriteriaCondition {
	private String _attributeName;
	private String _operator;
	private String _operand;

	/** For the XML binder. */
	public PPRCriteriaCondition() {
	}

	public PPRCriteriaCondition(String attributeName, String operator, String operand) {
		_attributeName = attributeName;
		_operator = operator;
		_operand = operand;
	}

	public String getAttributeName() { return _attributeName; }

	public String getOperator() { return _operator; }

	public String getOperand() { return _operand; }
}
