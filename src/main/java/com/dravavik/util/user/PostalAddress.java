package com.dravavik.util.user;

import java.io.Serializable;

/**
 * A postal address. The country is a three-letter abbreviation such as "USA". A second street
 * line or county that is not given is empty.
 */
public class PostalAddress implements Serializable
{
    private String myStreet;
    private String myStreet2;
    private String myCity;
    private String myCounty;
    private String myStateProv;
    private String myCountry;
    private String myPostalCode;

    public PostalAddress(String street, String city, String stateProv, String country,
                         String postal)
    {
        this(street, "", city, "", stateProv, country, postal);
    }

    public PostalAddress(String street, String street2, String city, String county,
                         String stateProv, String country, String postal)
    {
        myStreet = street;
        myStreet2 = street2;
        myCity = city;
        myCounty = county;
        myStateProv = stateProv;
        myCountry = country;
        myPostalCode = postal;
    }

    public String getStreet()
    {
        return myStreet;
    }

    public String getStreet2()
    {
        return myStreet2;
    }

    /**
     * @return the cross street; null but for an Intersection
     */
    public String getIntersection()
    {
        return null;
    }

    public String getCity()
    {
        return myCity;
    }

    public String getCounty()
    {
        return myCounty;
    }

    public String getStateProv()
    {
        return myStateProv;
    }

    public String getCountry()
    {
        return myCountry;
    }

    public String getPostalCode()
    {
        return myPostalCode;
    }

    /**
     * @return the postal code in upper case with everything but letters and digits removed
     */
    public String getCleanPostalCode()
    {
        return myPostalCode == null ? null : myPostalCode.toUpperCase().replaceAll("[^A-Z0-9]", "");
    }

    /**
     * The building, region and free-form line are not kept: the address is held in its fields.
     */
    public String getBuilding()
    {
        return null;
    }

    public String getRegion()
    {
        return null;
    }

    public String getFullAddress()
    {
        return null;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String[] parts = {myStreet, getIntersection(), myStreet2, myCity, myStateProv,
                          myPostalCode, myCountry};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].length() > 0) {
                sb.append(sb.length() > 0 ? ", " : "").append(parts[i]);
            }
        }
        return sb.toString();
    }
}
