package com.lanvebex.PPRNBregistry.action.interfaces;

/**
 * This interface allows to implementation of an action controller.
 * It is for JAAD customization or perspective behavior change. 
 * It is the controller of an event action.
 */
public interface ActionCtrlIF
{
  /** Controler return type : to have a behavior comparable to a "Big Picture Action" */
  static final int BPAction = 1;
  /** Controler return type : with this return value an application button will be added */
  static final int JAction = 2;
  /** Controler return type : with this return value an hookup will be executed */
  static final int JHookupAction = 3;
  /** Controler return type : The motor is containing the name of the command to execute.*/
  static final int JCommand = 4;
  /** Controler return type : The motor is containing the url to this is connected. */
  static final int JURL = 5;
  /** Controler return type : The motor is containing the xml description of the command.*/
  static final int JXMLCommand = 6;
  /** Controler return type : The motor is containing the message to show. */
  static final int JMessageBox = 7;
  /** Controler return type : a command executed in a new window. */
  static final int JCommandInNewWindow = 8;
  /** Controler return type : The motor is containing the message sent to he application log. */
  static final int JStatusMessage = 9;

	/**
	 * Return the UID of the action.
	 * @return the ID.
	 */
	public String getID();
	/**
	 * Return the type of implementation.
	 * It is one of the type constants of this interface, such as {@link #BPAction}, {@link #JHookupAction}, {@link #JAction}.
	 * @return the type.
	 */
	public int getType();
	/**
	 * Return the version of the implementation.
	 * @return the version.
	 */
	public int getVersion();
	/**
	 * Return the motor.<br>
	 *  If a command the value is : <br>
	 *  <b>MYCMD| Proj|Parameter1,Parameter2</b><br>
	 *   The command name is MYCMD<BR>
	 *   The proJect name is Proj (if a generic command no need of this information: put **NULL** )<BR>
	 *   The Parameter1,Parameter2 is the parameters list (if no parameters put **NULL**) separated by ,<BR><BR>
	 *  <b>*WARNING* Don't use the "|" character in the parameters !</b>
	 * @return the motor.
	 */
	public String getMotor();
	/**
	 * Return the input informations of the action.
	 * These inputs represents the PortalUID in string format : %uid%$type
	 * @return a values array.
	 */
	public String[] getInputs();
}
