package com.dravavik.util.auxil;

/**
 * The states of the United States and the District of Columbia.
 */
public enum USState implements PoliticalBoundary
{
    AL("Alabama"), AK("Alaska"), AZ("Arizona"), AR("Arkansas"), CA("California"),
    CO("Colorado"), CT("Connecticut"), DE("Delaware"), DC("District of Columbia"),
    FL("Florida"), GA("Georgia"), HI("Hawaii"), ID("Idaho"), IL("Illinois"), IN("Indiana"),
    IA("Iowa"), KS("Kansas"), KY("Kentucky"), LA("Louisiana"), ME("Maine"), MD("Maryland"),
    MA("Massachusetts"), MI("Michigan"), MN("Minnesota"), MS("Mississippi"), MO("Missouri"),
    MT("Montana"), NE("Nebraska"), NV("Nevada"), NH("New Hampshire"), NJ("New Jersey"),
    NM("New Mexico"), NY("New York"), NC("North Carolina"), ND("North Dakota"), OH("Ohio"),
    OK("Oklahoma"), OR("Oregon"), PA("Pennsylvania"), RI("Rhode Island"), SC("South Carolina"),
    SD("South Dakota"), TN("Tennessee"), TX("Texas"), UT("Utah"), VT("Vermont"),
    VA("Virginia"), WA("Washington"), WV("West Virginia"), WI("Wisconsin"), WY("Wyoming");

    private String myName;

    USState(String name)
    {
        myName = name;
    }

    /**
     * @param name a state's name or postal abbreviation, in any case
     * @return the state, or null if there is none of that name
     */
    public static USState getByName(String name)
    {
        for (USState s : values()) {
            if (s.myName.equalsIgnoreCase(name) || s.name().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    public String getAbbreviation()
    {
        return name();
    }

    public String toString()
    {
        return myName;
    }
}
