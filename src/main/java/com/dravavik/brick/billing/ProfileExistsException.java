package com.dravavik.brick.billing;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * General exception thrown when trying to create an already existing pricing profile.
 */
public class ProfileExistsException extends BrickException 
implements Serializable
{
	
	public ProfileExistsException()
	{
		super();
	}//ProfileExistsException
	
	public ProfileExistsException( String msg )
	{
		super( msg );
	}//ProfileExistsException

}//class ProfileExistsException
