/*
 * A postal address that also names a cross street; it keeps every base field and answers
 * getIntersection with the cross street, which the base toString places right after the street.
 */
package com.dravavik.util.user;

/**
 * The corner of two streets.
 */
public class Intersection extends PostalAddress
{
    private String myCrossStreet;

    public Intersection(String street, String crossStreet, String street2, String city,
                        String county, String stateProv, String country, String postal)
    {
        super(street, street2, city, county, stateProv, country, postal);
        myCrossStreet = crossStreet;
    }

    public Intersection(String street, String crossStreet, String city, String stateProv,
                        String country, String postal)
    {
        // The second street line and county become empty strings, as in the base class's short
        // constructor.
        this(street, crossStreet, "", city, "", stateProv, country, postal);
    }

    public String getIntersection()
    {
        return myCrossStreet;
    }
}
