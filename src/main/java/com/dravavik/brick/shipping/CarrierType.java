package com.dravavik.brick.shipping;

import java.io.Serializable;
import java.util.Vector;

/**
 * <code>CarrierType</code> is used to envelope the different types of 
 * carriers to quickly identify what kind of carrier something is.
 *
 */

public class CarrierType implements Serializable 
{
    
    // ---- CONSTANT VALUES REPRESENTING THE DIFFERENT PRE-DEFINED CARRIER TYPES -----
    // -------------------------------------------------------------------------------
    //
    /** United Parcel Service Carrier identifier */
    final static public String CAR_UPS      = "United Parcel Service";
    
    /** Federal Express Carrier Identifier */
    final static public String CAR_FED_EX   = "Federal Express";
    
    /** Commercial/normal Carrier identifier */
    final static public String CAR_COMMERCIAL = "Commercial";
    //
    /* ---- Static instances for each carrier Type --- */
    final static public CarrierType UPS       = new CarrierType( CAR_UPS       );
    final static public CarrierType FEDEX     = new CarrierType( CAR_FED_EX    );
    final static public CarrierType COMMERCIAL= new CarrierType( CAR_COMMERCIAL );
    
    //
    /* Hold the actual available Carrier type information */
    private String myType;
    
    /* Holds the String values of the available Carrier types */
    private static Vector ourAvailable = new Vector();
    
    /* Initializes the available types Vector */
    static {
        // The list holds the name strings, not the CarrierType instances; keep it in step with the
        // constants and getByName.
        ourAvailable.add( CarrierType.CAR_UPS );
        ourAvailable.add( CarrierType.CAR_FED_EX );
        ourAvailable.add( CarrierType.CAR_COMMERCIAL );
    }
    
    //
    /** 
     * Construct a <code>CarrierType</code> with the given string value
     * representing the type of carrier
     */
    private CarrierType ( String type ) 
    {
        // Private, so UPS, FEDEX and COMMERCIAL are the only instances that exist.
        myType = type;
    }
    

    
    /**
     * Returns the instance of <code>CarrierType</code> with the inputted
     * conventional carrier string name. If no match is found, this returns null
     */
    static public CarrierType getByName( String name )
    {
        // Matching is exact and case-sensitive; a null name throws NullPointerException.
        if ( name.equals( CarrierType.CAR_UPS )   ) return UPS;
        if ( name.equals( CarrierType.CAR_FED_EX) ) return FEDEX;
        if ( name.equals( CarrierType.CAR_COMMERCIAL) ) return COMMERCIAL;
        
        //dropthru = default
        return null;
    }
    
    
    /* Return string value of the type */
    public String toString()
    {
        return myType;
    }
    
    /**
     * Checks whether the given carrier type has the same type value as this one.
    */
    public boolean equals(CarrierType car) {
        // Takes a CarrierType, so it does not override Object.equals. Collections compare by
        // identity, which agrees here because only the three constants exist.
        return myType.equals(car.toString());
    }
    
    //hashCode
    public int hashCode()
    {
        return ( myType.hashCode() - 19837015 );
    }
    
    // Returns a vector of values that represent all available types
    static public Vector getAvailableTypes()
    {
        // Returns the shared list itself; a caller's changes affect every later call.
        return ourAvailable;
    }
    
}
