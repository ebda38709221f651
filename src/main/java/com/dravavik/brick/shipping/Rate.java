package com.dravavik.brick.shipping;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An entry in the <code>ServiceLevel</code> hashtable representing
 * a second dimension on the set of products and itemized by carrier and 
 * service level. The rate
 * provides information about the types of fees based on the RateType.
 * 
 * @see com.dravavik.brick.shipping.ServiceLevel
 * @see com.dravavik.brick.shipping.CommercialCarrier
 * @see com.dravavik.brick.shipping.RateType
 */

public class Rate  
{
  /** services maps RateType to a Double, which is then multiplied
    * by an appropriate number to get the cost of shipping.
    */
	private Hashtable myRateMethods = new Hashtable( 8 );

  /**
   * Starts with no rate methods; subclasses add them.
   */
  protected Rate() 
  {
  }

  public Rate( RateType type, String rate ) 
  {
	  // The string is parsed as a double; non-numeric text throws NumberFormatException.
	  myRateMethods.put( type, new Double( rate ) );
  }

  public Rate( RateType type, double rateFactor ) 
  {
	  myRateMethods.put( type, new Double( rateFactor ) ); 
  }

  public Hashtable getMethods() 
  {
  	return myRateMethods;
  }
  
  public void addMethod( RateType type, double rateFactor )
  { 
      // Removing first keeps at most one factor per type name.
      removeMethod( type );
      myRateMethods.put( type, new Double( rateFactor ) );
  }
  
  
  public void removeMethod( RateType type )
  {
      Enumeration types = myRateMethods.keys();
      RateType rt = null;

      while( types.hasMoreElements() ) {
          rt = (RateType)types.nextElement();
          // The comparison ignores case, though RateType only accepts the exact upper-case names.
          if (rt.getType().equalsIgnoreCase(type.getType())) 
          { myRateMethods.remove( rt ); }
      }
  }
  

  public double getRateFactor( RateType type )
  {
  	// Throws NullPointerException when this Rate has no factor for the type.
  	return ((Double)myRateMethods.get( type )).doubleValue();
  }


  public void setRateFactor( RateType type, double rateFactor )
  {
      removeMethod( type );
      myRateMethods.put( type, new Double( rateFactor ) );
  }


	public String toString()
	{
		String ret = new String();
    ret += "    There are " + myRateMethods.size() + " rate method(s) in this Rate.";
    Enumeration e = myRateMethods.keys();
    int i = 1;
    RateType rt = null;
    Double doub = null;

    while ( e.hasMoreElements() ) {
      rt = (RateType)e.nextElement();
      doub = (Double)myRateMethods.get( rt );
      // Produces lines like "Method #1: type = PER_ITEM, factor = 1.5".
      ret += "\n      Method #" + i++ + ": type = " + rt.getType() + ", factor = " + doub;
    }
  	return ret;
	}
}
