package com.dravavik.util.commerce;

/**
 * The ways a bill can be paid.
 */
public enum PmtMethod
{
    CC("Credit Card"), ECHECK("E-Check"), ACH("ACH"), PO("Purchase Order");

    private String myName;

    PmtMethod(String name)
    {
        myName = name;
    }

    /**
     * @return the method of that name, or null
     */
    public static PmtMethod getByName(String name)
    {
        for (PmtMethod m : values()) {
            if (m.myName.equals(name)) {
                return m;
            }
        }
        return null;
    }

    public String toString()
    {
        return myName;
    }
}
