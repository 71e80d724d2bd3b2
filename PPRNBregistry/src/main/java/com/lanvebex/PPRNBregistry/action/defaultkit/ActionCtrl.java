package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;

/**
 * This class is the implementation of the interface {@link ActionCtrlIF}.
 * @see ActionCtrlIF the interface of the basic controller.
 */
public class ActionCtrl implements ActionCtrlIF
{
	/**
	 * This constructor creates a simple controler.
	 * @param id The UID of the action.
	 * @param type The type of the action (@see getType).
	 * @param version The version of the action (@see getVersion)
	 * @param motor The motor of the action (@see getMotor)
	 * @param inputs The inputs of the action (@see getInputs)
	 */
	public ActionCtrl(String id,
		int type,
		int version,
		String motor,
		String[] inputs)
	{
		// Values are stored as given, with no null check. The inputs array is kept by reference,
		// so later changes by the caller show through getInputs.
		_id = id;
		_type = type;
		_version = version;
		_motor = motor;
		_inputs = inputs;
	}
	/**
	 * set the ID
	 * @param id the string.
	 */
	public void setID(String id){
		_id = id;
	}
	/**
	 * return the ID.
	 */
	public String getID() {
		return _id;
	}
	/**
	 * set the type
	 * @param type the type
	 */
	public void setType(int type){
		_type = type;
	}
	/**
	 * return the type.
	 */
	public int getType() {
		return _type;
	}
	/**
	 * set the version
	 * @param version the integer
	 */
	public void setVersion(int version){
		_version = version;
	}
	/**
	 * return the version.
	 */
	public int getVersion(){
		return _version;
	}
	/**
	 * set the motor.
	 * @param motor the motor
	 */
	public void setMotor(String motor){
		_motor = motor;
	}
	/**
	 * return the motor.
	 */
	public String getMotor() {
		return _motor;
	}
	/**
	 * set the inputs
	 * @param inputs a string array
	 */
	public void setInputs(String[] inputs){
		_inputs = inputs;
	}
	/**
	 * return the inputs.
	 */
	public String[] getInputs() {
		return _inputs;
	}
	// Attributes
	private String _id = null;
	/**
	 * Meant to hold one of the ActionCtrlIF type constants, such as BPAction or JCommand; no range
	 * check is made.
	 */
	private int _type;
	private int _version;
	private String _motor = null;
	private String[] _inputs;
}
