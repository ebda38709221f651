package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * Exception thrown when shipping has been undefined AND the combination
 * of location and name do not define a unique shipping carrier.
 */
 
public class CarrierExistsException extends BrickException implements Serializable 
{
	/**
	 * Carries no message; use the String constructor to say which carrier clashed.
	 */
	public CarrierExistsException()   { super(); }
	public CarrierExistsException( String msg )   
	{ 
		super ( msg ); 
	}
}
