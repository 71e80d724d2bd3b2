package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
 * Column definitions of a data set.
 */
public interface WSColumnDefinition
{
  /** string value kind. */
  public final static int STRING = 0;
  /** integer value kind. */
  public final static int INT = 1;
  
  /**
   * These value kinds are not contiguous with STRING and INT, so code must not treat the kinds as
   * an index range such as 0..n.
   */
  public final static int LIVENAME = 11;
  public final static int DATE = 10;

  /**
   * Retrieve the kind of the value associated to the column.
   *
   * @return the kind of the value found in the column, one of the constants above.
   */
  public int getValueType();

  /**
   * The flag that specifies if this cell must contain a value.
   *
   * @return true if the cell must contain a value, false otherwise.
   */
  public boolean isMandatory();

  /**
   * The flag that specifies if this cell is read-only.
   *
   * @return true if the cell is read-only, false otherwise.
   */
  public boolean readOnly();

  /**
   * The name of the column
   *
   * @return the name of the column
   */
  public String getName();
  
  /**
   * Provides the operators of the comparator
   * @return the operators of the comparator
   */
  public String[] getOperators();
  
  /**
   * The flag that specifies if this cell is visible.
   *
   * @return true if the cell is visible, false otherwise.
   */
  public boolean isVisible();

}// WSColumnDefinition
