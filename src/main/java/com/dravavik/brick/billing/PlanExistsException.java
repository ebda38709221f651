package com.dravavik.brick.billing;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * General exception thrown when trying to create an already existing price plan.
 */
public class PlanExistsException extends BrickException 
implements Serializable
{
	
	public PlanExistsException()
	{
		super();
	}//PlanExistsException
	
	/**
	 * The PricePlan constructor uses this form, with a message naming the taken plan id.
	 */
	public PlanExistsException( String msg )
	{
		super( msg );
	}//PlanExistsException

}//class PlanExistsException
