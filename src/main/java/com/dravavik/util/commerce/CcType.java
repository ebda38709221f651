package com.dravavik.util.commerce;

/**
 * The credit card brands.
 */
public enum CcType
{
    VISA("Visa"), MC("MasterCard"), AMEX("American Express"), DISCOVER("Discover"),
    DINERS("Diners Club"), JCB("JCB");

    private String myName;

    CcType(String name)
    {
        myName = name;
    }

    /**
     * @return the type of that name, or null
     */
    public static CcType getByName(String name)
    {
        for (CcType t : values()) {
            if (t.myName.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public String toString()
    {
        return myName;
    }
}
