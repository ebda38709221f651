/*
 * Wraps one rate-kind string from a fixed set, and the constructor rejects any other string, so
 * each instance holds a validated type. Equality and hashing use only that string, so separately
 * built instances with the same type find the same entry when used as Hashtable keys, as in Rate.
 */
package com.dravavik.brick.shipping;

/**
 * <code>RateType</code> is used to designate a rate for a particular service
 * for order shipping. This is used by {@link com.dravavik.brick.shipping.Rate Rate}.
 *
 */

public class RateType 
{
	// Change this if ever new types were added //
	static final String EXTERNAL_CARRIER_CHARGE   = "EXTERNAL_CARRIER_CHARGE";
    public static final String FLAT_RATE_PER_ORDER  = "FLAT_RATE_PER_ORDER";
    public static final String PER_ITEM             = "PER_ITEM";
    public static final String PERCENT_OF_ORDER     = "PERCENT_OF_ORDER";
    public static final String WEIGHT_LB            = "WEIGHT_LB";
    public static final String WEIGHT_KG            = "WEIGHT_KG";
    public static final String DISTANCE_MI_PER_ORDER = "DISTANCE_MI_PER_ORDER";
    public static final String DISTANCE_KM_PER_ORDER = "DISTANCE_KM_PER_ORDER";

    private String myType = null;

    public RateType( String type ) throws IllegalRateTypeException
    {
        // EXTERNAL_CARRIER_CHARGE is accepted here too, though not public; a null type throws
        // NullPointerException.
        if ( type.equals( FLAT_RATE_PER_ORDER ) || type.equals( PER_ITEM ) ||
             type.equals( PERCENT_OF_ORDER ) || type.equals( WEIGHT_LB ) || 
             type.equals( WEIGHT_KG ) || type.equals( DISTANCE_MI_PER_ORDER ) || 
             type.equals( DISTANCE_KM_PER_ORDER ) || 
             type.equals( EXTERNAL_CARRIER_CHARGE ) ) {
            myType = type;
        } else {
            throw new IllegalRateTypeException ( "RATE_TYPE: the entered type,"+
                "\"" + type + "\"" + ", is not a valid type" );
        }
    }

    public String getType() 
    {
        return myType;
    }
    

    /**
     * A null or non-RateType argument yields false: the failed cast is caught, not thrown.
     */
    public boolean equals( Object ob ) {
        try {  
          RateType rt = (RateType)ob;
          return ( rt != null && myType.equals(rt.myType) );
        } catch (ClassCastException cce) {}
        // by default
        return false;
    }

    //hashCode
    public int hashCode()
    {
        // Derived only from myType, matching equals.
        return ( myType.hashCode() - 19837016 );
    }
}
