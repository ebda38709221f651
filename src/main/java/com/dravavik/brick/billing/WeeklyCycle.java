package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A weekly <code>BillCylce</code>.
 */
public class WeeklyCycle extends BillCycle 
implements Serializable
{
	
	/**
	 * Creates an instance with the default <code>BillTime</code>
	 * of START.
	 */
	public WeeklyCycle()
	{
		super( "Weekly", BillTime.START );
	}
	
	/**
	 * Creates an instance from the supplied <code>BillTime</code>.
	 */
	public WeeklyCycle( BillTime bt )
	{
		super( "Weekly", bt );
	}
	
	/* (non-Javadoc)
	 * @see com.dravavik.brick.billing.BillCycle#findNextDay(java.util.Calendar)
	 */
	@Override
	public Calendar findNextDay( Calendar cal )
	{
		// The date is moved one week ahead before the weekday is chosen, so the result falls in
		// the following week.
		cal.add( Calendar.WEEK_OF_YEAR, 1 );
		
		if( myBillTime.equals( BillTime.START ) )
		{
			cal.set( Calendar.DAY_OF_WEEK, Calendar.MONDAY );
		}//if
		
		else if( myBillTime.equals( BillTime.MIDDLE ) )
		{
			cal.set( Calendar.DAY_OF_WEEK, Calendar.THURSDAY );
		}//else if
		
		else //END by default
		{
			// Where the week starts on Sunday, setting SUNDAY goes back to that week's start. The
			// second added week makes the result the Sunday right after the following week.
			cal.add( Calendar.WEEK_OF_YEAR, 1 );
			cal.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
		}//else
		
		return cal;
	}//findNextDay

}//class WeeklyCycle
