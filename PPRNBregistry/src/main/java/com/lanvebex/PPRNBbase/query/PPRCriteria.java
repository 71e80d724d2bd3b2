/*
 * Holds one search request and converts it to and from XML through a single shared
 * CATXmlApplication, which maps element attributes onto private fields by their names. The binder
 * creates objects with the no-argument constructors, fills their fields, and hands child objects
 * over through setChildren; writing takes the children from getChildren. Contexts and conditions
 * live in two separate lists, so the written order is all contexts first, then all conditions.
 */
package com.lanvebex.PPRNBbase.query;

import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlApplication;
import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlElement;
import com.lanvebex.catjsystem.catjsyxmlapp.ICATXml;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A search on one adapter, environment and type: by search string (search type 1) or by
 * conditions joined by the multi-operator (2 advanced, other types simple), within contexts.
 * Its XML form, written by getXmlApplication().getXml(criteria, false) and read by readCriteria:
 * <Criteria searchType="2" adapter=".." environment=".." type=".." caseSensitive="false"
 *   multiOperator="AND" searchString=".."><Context rootLabel=".."/><Condition attribute=".."
 *   operator=".." operand=".."/></Criteria>  (contexts, then conditions, each in order).
 */
public class PPRCriteria implements ICATXml {
	/**
	 * This field is built lazily by getXmlApplication and shared by every instance. It is read and
	 * set only inside that synchronized method.
	 */
	private static CATXmlApplication _xmlApplication = null;

	private int _searchType;
	private String _adapter;
	private String _environment;
	private String _typeName;
	private boolean _caseSensitive;
	/**
	 * The default is AND whenever neither a setter nor the binder assigns another value.
	 */
	private String _multiOperator = "AND";
	private String _searchString;
	private Vector _contexts = new Vector();
	private Vector _conditions = new Vector();

	/** For the XML binder. */
	public PPRCriteria() {
	}

	public PPRCriteria(int searchType) { _searchType = searchType; }

	/**
	 * Builds the binding once. Each addAttribute pairs an XML attribute with a field-name string
	 * that matches a private field here or in PPRCriteriaContext or PPRCriteriaCondition, so these
	 * strings must follow any renaming of those fields.
	 */
	public static synchronized CATXmlApplication getXmlApplication() {
		if (_xmlApplication == null) {
			CATXmlElement criteria = new CATXmlElement("Criteria", PPRCriteria.class);
			criteria.addAttribute("searchType", "_searchType", true);
			criteria.addAttribute("adapter", "_adapter", false);
			criteria.addAttribute("environment", "_environment", false);
			criteria.addAttribute("type", "_typeName", false);
			criteria.addAttribute("caseSensitive", "_caseSensitive", false);
			criteria.addAttribute("multiOperator", "_multiOperator", false);
			criteria.addAttribute("searchString", "_searchString", false);
			CATXmlElement context = new CATXmlElement("Context", PPRCriteriaContext.class);
			context.addAttribute("rootLabel", "_rootLabel", false);
			CATXmlElement condition = new CATXmlElement("Condition", PPRCriteriaCondition.class);
			condition.addAttribute("attribute", "_attributeName", false);
			condition.addAttribute("operator", "_operator", false);
			condition.addAttribute("operand", "_operand", false);
			criteria.addChildElement(context);
			criteria.addChildElement(condition);
			CATXmlApplication application = new CATXmlApplication("PPRCriteria");
			application.addRootElement(criteria);
			// The field is assigned only after the whole element tree is built.
			_xmlApplication = application;
		}
		return _xmlApplication;
	}

	/** Reads what getXml wrote: null for an empty text; malformed XML throws an unchecked exception. */
	public static PPRCriteria readCriteria(Reader reader) {
		// The cast holds because Criteria is the only root element registered in the application.
		return (PPRCriteria) getXmlApplication().readXmlStream(reader);
	}

	public Object getObject() { return this; }

	/**
	 * Returns an enumeration over a fresh copy, contexts first and then conditions. This fixes the
	 * order in which children are written, and later changes to the lists do not affect it.
	 */
	public Enumeration getChildren() {
		Vector children = new Vector(_contexts);
		children.addAll(_conditions);
		return children.elements();
	}

	/**
	 * Replaces both lists and sorts each child by its class, keeping relative order; objects of
	 * any other class are dropped. For example, [condition A, context X, condition B] gives
	 * contexts [X] and conditions [A, B].
	 */
	public void setChildren(Vector children) {
		_contexts = new Vector();
		_conditions = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof PPRCriteriaContext) _contexts.addElement(child);
			else if (child instanceof PPRCriteriaCondition) _conditions.addElement(child);
		}
	}

	/**
	 * There is no setter, so the search type comes only from the constructor or the binder.
	 */
	public int getSearchType() { return _searchType; }

	public String getAdapter() { return _adapter; }

	public void setAdapter(String adapter) { _adapter = adapter; }

	public String getEnvironment() { return _environment; }

	public void setEnvironment(String environment) { _environment = environment; }

	public String getTypeName() { return _typeName; }

	public void setTypeName(String typeName) { _typeName = typeName; }

	public boolean isCaseSensitive() { return _caseSensitive; }

	public void setCaseSensitive(boolean caseSensitive) { _caseSensitive = caseSensitive; }

	public String getMultiOperator() { return _multiOperator; }

	public void setMultiOperator(String multiOperator) { _multiOperator = multiOperator; }

	public String getSearchString() { return _searchString; }

	public void setSearchString(String searchString) { _searchString = searchString; }

	public int getNumContexts() { return _contexts.size(); }

	/**
	 * The index must lie in 0..getNumContexts()-1, otherwise elementAt throws.
	 */
	public PPRCriteriaContext getContextAt(int i) { return (PPRCriteriaContext) _contexts.elementAt(i); }

	public void addContext(PPRCriteriaContext context) { _contexts.addElement(context); }

	public int getNumConditions() { return _conditions.size(); }

	/**
	 * The index must lie in 0..getNumConditions()-1, otherwise elementAt throws.
	 */
	public PPRCriteriaCondition getConditionAt(int i) { return (PPRCriteriaCondition) _conditions.elementAt(i); }

	public void addCondition(PPRCriteriaCondition condition) { _conditions.addElement(condition); }

	/**
	 * Printing a criteria writes its full XML form, and the shared application is built on first
	 * use.
	 */
	public String toString() { return getXmlApplication().getXml(this, false); }
}
