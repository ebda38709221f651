package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A one time occurence <code>BillCylce</code>.
 */
public class OneTimeCycle extends BillCycle implements Serializable
{
	
	/**
	 * Creates an instance with the default <code>BillTime</code>
	 * of START.
	 */
	public OneTimeCycle()
	{
		super( "Once", BillTime.START );
	}//OneTimeCycle
	
	/* (non-Javadoc)
	 * @see com.dravavik.brick.billing.BillCycle#findNextDay(java.util.Calendar)
	 */
	@Override
	public Calendar findNextDay( Calendar cal )
	{
		// A one-time cycle has no following bill day, so callers get null and the passed calendar
		// is left unchanged.
		return null;
	}


}//class OneTimeCycle
