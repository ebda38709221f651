package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A quarterly <code>BillCylce</code>. Quarters will be wide in 
 * order to maintain the <code>BillTime</code>s.
 * 		ie: QUARTER + START doesn't = QUARTER + END
 */
public class QuarterlyCycle extends BillCycle 
implements Serializable
{
	
	/**
	 * Creates an instance with the default <code>BillTime</code>
	 * of START.
	 */
	public QuarterlyCycle()
	{
		super( "Quarterly", BillTime.START );
	}//QuarterlyCycle
	
	/**
	 * Creates an instance with the given <code>BillTime</code>
	 */
	public QuarterlyCycle( BillTime bt )
	{
		super( "Quarterly", bt );
	}//QuarterlyCycle
	
	/* (non-Javadoc)
	 * @see com.dravavik.brick.billing.BillCycle#findNextDay(java.util.Calendar)
	 */
	@Override
	public Calendar findNextDay( Calendar cal )
	{
		// Month index modulo 3 gives the position within a calendar quarter: 0 for January, April,
		// July and October.
		int r = cal.get( Calendar.MONTH ) % 3;
			 
		if( myBillTime.equals( BillTime.START ) )
		{
			switch( r )
			{
				// START moves to the first month of the next quarter; from May (r = 1), adding 2
				// gives July 1.
				case 0: cal.add( Calendar.MONTH, 3 );
						break;
				case 1: cal.add( Calendar.MONTH, 2 );
						break;
				case 2: cal.add( Calendar.MONTH, 1 );
						break;
			}//switch
			
			cal.set( Calendar.DAY_OF_MONTH, 1 );
		}//if
		
		else if( myBillTime.equals( BillTime.MIDDLE ) )
		{
			switch( r )
			{
				// MIDDLE lands one month later than START, in the next quarter's second month;
				// from May it gives August 16.
				case 0: cal.add( Calendar.MONTH, 4 );
						break;
				case 1: cal.add( Calendar.MONTH, 3 );
						break;
				case 2: cal.add( Calendar.MONTH, 2 );
						break;
			}//switch						
			
			cal.set( Calendar.DAY_OF_MONTH, 16 );
		}//else if
		
		else //END by default
		{
			switch( r )
			{
				// END lands in the next quarter's third month; from May, adding 4 gives the last
				// day of September.
				case 0: cal.add( Calendar.MONTH, 5 );
						break;
				case 1: cal.add( Calendar.MONTH, 4 );
						break;
				case 2: cal.add( Calendar.MONTH, 3 );
						break;
			}//switch
			
			cal.set( Calendar.DAY_OF_MONTH, cal.getActualMaximum( Calendar.DAY_OF_MONTH ) );
		}//else
		
		return cal;
	}//findNextDay
}//class QuarterlyCycle
