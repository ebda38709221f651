package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A monthly <code>BillCylce</code>.
 */
public class MonthlyCycle extends BillCycle 
implements Serializable
{
	
	/**
	 * Creates an instance with the default <code>BillTime</code>
	 * of START.
	 */
	public MonthlyCycle()
	{
		// The bill day defaults to the first of the month when no BillTime is given.
		super( "Monthly", BillTime.START );
	}//MonthlyCycle

	/**
	 * Creates an instance witht he specified <code>BillTime</code>.
	 */
	public MonthlyCycle( BillTime bt )
	{
		super( "Monthly", bt );
	}//MonthlyCycle
	
	/* (non-Javadoc)
	 * @see com.dravavik.brick.billing.BillCycle#findNextDay(java.util.Calendar)
	 */
	@Override
	public Calendar findNextDay( Calendar cal )
	{
		// The month is moved first so END uses the length of the following month; from 31 January
		// it gives the last day of February.
		cal.add( Calendar.MONTH, 1 );
		if( myBillTime.equals( BillTime.START ) )
		{
			cal.set( Calendar.DAY_OF_MONTH, 1 );
		}//if
		else if( myBillTime.equals( BillTime.MIDDLE ) )
		{
			cal.set( Calendar.DAY_OF_MONTH, 16 );
		}//else if
		else //END
		{	
			cal.set( Calendar.DAY_OF_MONTH, cal.getActualMaximum( Calendar.DAY_OF_MONTH ) );
		}//else
		
		return cal;
	}//findNextDay

}//class MonthlyCycle
