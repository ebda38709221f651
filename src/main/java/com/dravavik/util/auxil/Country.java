package com.dravavik.util.auxil;

import com.dravavik.brick.geocode.StdGeoCodes;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;

/**
 * A country by its three-letter abbreviation ("USA") and the numeric code the servers use
 * ("840"). Only countries that have a code are known.
 */
public class Country implements Serializable
{
    private String myAbbrev;
    private String myCode;

    private Country(String abbrev, String code)
    {
        myAbbrev = abbrev;
        myCode = code;
    }

    /**
     * @param abbrev a three-letter abbreviation, in any case
     * @return the country, or null if it is unknown
     */
    public static Country getInstanceByAbbrev(String abbrev)
    {
        if (abbrev == null) {
            return null;
        }
        String code = StdGeoCodes.getServerCode(abbrev.trim().toUpperCase());
        return code == null ? null : new Country(abbrev.trim().toUpperCase(), code);
    }

    /**
     * @param code a numeric code such as "840"
     * @return the country, or null if it is unknown
     */
    public static Country getInstanceByCode(String code)
    {
        if (code == null) {
            return null;
        }
        for (Iterator it = Locale.getISOCountries(Locale.IsoCountryCode.PART1_ALPHA3).iterator();
             it.hasNext();) {
            Country c = getInstanceByAbbrev((String)it.next());
            if (c != null && c.myCode.equals(code.trim())) {
                return c;
            }
        }
        return null;
    }

    /**
     * @param s a three-letter abbreviation or a numeric code
     * @return the country, or null if s is null or unknown
     */
    public static Country getInstance(String s)
    {
        Country c = getInstanceByAbbrev(s);
        return c != null ? c : getInstanceByCode(s);
    }

    public String getAbbrev()
    {
        return myAbbrev;
    }

    public String getCode()
    {
        return myCode;
    }

    public String toString()
    {
        return myAbbrev;
    }
}
