package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A Yearly <code>BillCylce</code>.
 * 		ie: YEAR + START = first day of the next year
 * 		ie: YEAR + MIDDLE is the day halfway through the next
 * year, based on that year's actual length.
 * 		ie: YEAR + END = last day of the next year
 */
public class YearlyCycle extends BillCycle 
implements Serializable
{
	
	/**
	 * Creates an instance with the default <code>BillTime</code>
	 * of START.
	 */
	public YearlyCycle()
	{
		super( "Yearly", BillTime.START );
	}//YearlyCycle
	
	/**
	 * Creates an instance with the given <code>BillTime</code>
	 */
	public YearlyCycle( BillTime bt )
	{
		super( "Yearly", bt );
	}//YearlyCycle
	
	/* (non-Javadoc)
	 * @see com.dravavik.brick.billing.BillCycle#findNextDay(java.util.Calendar)
	 */
	@Override
	public Calendar findNextDay( Calendar cal )
	{
		// The year is moved first so the day lookups use the following year's length. Adding a
		// year to February 29 gives February 28.
		cal.add( Calendar.YEAR, 1 );
			 
		if( myBillTime.equals( BillTime.START ) )
		{
			cal.set( Calendar.DAY_OF_YEAR, cal.getActualMinimum( Calendar.DAY_OF_YEAR ) );
		}//if
		
		else if( myBillTime.equals( BillTime.MIDDLE ) )
		{	
			// Half the year's length, rounded: 365 / 2.0 = 182.5 rounds to 183 and 366 / 2.0 =
			// 183, so MIDDLE is always day 183.
			int days = Math.round( (float) ( cal.getActualMaximum( Calendar.DAY_OF_YEAR ) / 2.0 ) );
			cal.set( Calendar.DAY_OF_YEAR, days );
		}//else if
		
		else //END by default
		{	
			cal.set( Calendar.DAY_OF_YEAR, cal.getActualMaximum( Calendar.DAY_OF_YEAR ) );
		}//else
		
		return cal;
	}//findNextDay

}//class YearlyCycle
