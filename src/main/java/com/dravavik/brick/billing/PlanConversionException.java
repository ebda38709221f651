package com.dravavik.brick.billing;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * General exception thrown when there are issues converting a <code>Plan</code>
 * to another <code>Plan</code>. The message should contain information about the
 * specifics of the problem.
 */
public class PlanConversionException extends BrickException 
implements Serializable
{
	
	/**
	 * Constructs a PlanConversionException with no detail message.
	 */
	public PlanConversionException()
	{
		// No detail is passed up, so the exception says nothing about which conversion failed.
		super();
	}//PlanConversionException

	/**
	 * Constructs a PlanConversionException with the specified detail 
	 * message.
	 */
	public PlanConversionException( String msg )
	{
		// The message goes unchanged to BrickException and should name the plans involved and the
		// reason.
		super( msg );
	}//PlanConversionException

}//class PlanConversionException
