/*
 * Translates three-letter country codes into the numeric code strings that the geo server expects,
 * through one static lookup table. The static initializer fills the table once, when the class is
 * initialized, and the only method that reads it is getServerCode, so nothing has to be set up or
 * called in order before a lookup. The constructor is private and every member is static, so
 * callers use the class name directly. An unknown code gives null rather than an exception, which
 * leaves it to the caller to decide what a missing country means.
 */
package com.dravavik.brick.geocode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps three-letter country codes to the numeric country codes used by the geo server.
 */
public class StdGeoCodes
    implements Serializable {

    // -------------------
    // STATICS
    // -------------------

    private static Map codes = new HashMap();

    static {
        // Each entry maps an upper-case three-letter key to a three-digit string. The values are
        // kept as strings so that leading zeros survive: this entry yields "004", while parsing it
        // to an int would give 4 and change what is sent to the server. A new country needs only
        // one more put in this block. Putting a key that is already present replaces its earlier
        // value, because HashMap keeps one value per key.
        codes.put( "AFG", "004" );
        codes.put( "ALB", "008" );
        codes.put( "DZA", "012" );
        codes.put( "ASM", "016" );
        codes.put( "AND", "020" );
        codes.put( "AGO", "024" );
        codes.put( "AIA", "660" );
        codes.put( "ATA", "010" );
        codes.put( "ATG", "028" );
        codes.put( "ARG", "032" );
        codes.put( "ARM", "051" );
        codes.put( "ABW", "533" );
        codes.put( "AUS", "036" );
        codes.put( "AUT", "040" );
        codes.put( "AZE", "031" );
        codes.put( "BHS", "044" );
        codes.put( "BHR", "048" );
        codes.put( "BGD", "050" );
        codes.put( "BRB", "052" );
        codes.put( "BLR", "112" );
        codes.put( "BEL", "056" );
        codes.put( "BLZ", "084" );
        codes.put( "BEN", "204" );
        codes.put( "BMU", "060" );
        codes.put( "BTN", "064" );
        codes.put( "BOL", "068" );
        codes.put( "BIH", "070" );
        codes.put( "BWA", "072" );
        codes.put( "BVT", "074" );
        codes.put( "BRA", "076" );
        codes.put( "IOT", "086" );
        codes.put( "BRN", "096" );
        codes.put( "BGR", "100" );
        codes.put( "BFA", "854" );
        codes.put( "BDI", "108" );
        codes.put( "KHM", "116" );
        codes.put( "CMR", "120" );
        codes.put( "CAN", "124" );
        codes.put( "CPV", "132" );
        codes.put( "CYM", "136" );
        codes.put( "CAF", "140" );
        codes.put( "TCD", "148" );
        codes.put( "CHL", "152" );
        codes.put( "CHN", "156" );
        codes.put( "CXR", "162" );
        codes.put( "CCK", "166" );
        codes.put( "COL", "170" );
        codes.put( "COM", "174" );
        codes.put( "COG", "178" );
        codes.put( "COD", "180" );
        codes.put( "COK", "184" );
        codes.put( "CRI", "188" );
        codes.put( "CIV", "384" );
        codes.put( "HRV", "191" );
        codes.put( "CUB", "192" );
        codes.put( "CYP", "196" );
        codes.put( "CZE", "203" );
        codes.put( "DNK", "208" );
        codes.put( "DJI", "262" );
        codes.put( "DMA", "212" );
        codes.put( "DOM", "214" );
        codes.put( "TMP", "626" );
        codes.put( "ECU", "218" );
        codes.put( "EGY", "818" );
        codes.put( "SLV", "222" );
        codes.put( "GNQ", "226" );
        codes.put( "ERI", "232" );
        codes.put( "EST", "233" );
        codes.put( "ETH", "231" );
        codes.put( "FLK", "238" );
        codes.put( "FRO", "234" );
        codes.put( "FJI", "242" );
        codes.put( "FIN", "246" );
        codes.put( "FRA", "250" );
        codes.put( "FXX", "249" );
        codes.put( "GUF", "254" );
        codes.put( "PYF", "258" );
        codes.put( "ATF", "260" );
        codes.put( "GAB", "266" );
        codes.put( "GMB", "270" );
        codes.put( "GEO", "268" );
        codes.put( "DEU", "276" );
        codes.put( "GHA", "288" );
        codes.put( "GIB", "292" );
        codes.put( "GRC", "300" );
        codes.put( "GRL", "304" );
        codes.put( "GRD", "308" );
        codes.put( "GLP", "312" );
        codes.put( "GUM", "316" );
        codes.put( "GTM", "320" );
        codes.put( "GIN", "324" );
        codes.put( "GNB", "624" );
        codes.put( "GUY", "328" );
        codes.put( "HTI", "332" );
        codes.put( "HMD", "334" );
        codes.put( "VAT", "336" );
        codes.put( "HND", "340" );
        codes.put( "HKG", "344" );
        codes.put( "HUN", "348" );
        codes.put( "ISL", "352" );
        codes.put( "IND", "356" );
        codes.put( "IDN", "360" );
        codes.put( "IRN", "364" );
        codes.put( "IRQ", "368" );
        codes.put( "IRL", "372" );
        codes.put( "ISR", "376" );
        codes.put( "ITA", "380" );
        codes.put( "JAM", "388" );
        codes.put( "JPN", "392" );
        codes.put( "JOR", "400" );
        codes.put( "KAZ", "398" );
        codes.put( "KEN", "404" );
        codes.put( "KIR", "296" );
        codes.put( "PRK", "408" );
        codes.put( "KOR", "410" );
        codes.put( "KWT", "414" );
        codes.put( "KGZ", "417" );
        codes.put( "LAO", "418" );
        codes.put( "LVA", "428" );
        codes.put( "LBN", "422" );
        codes.put( "LSO", "426" );
        codes.put( "LBR", "430" );
        codes.put( "LBY", "434" );
        codes.put( "LIE", "438" );
        codes.put( "LTU", "440" );
        codes.put( "LUX", "442" );
        codes.put( "MAC", "446" );
        codes.put( "MKD", "807" );
        codes.put( "MDG", "450" );
        codes.put( "MWI", "454" );
        codes.put( "MYS", "458" );
        // The order of these puts has no effect on lookups, because a HashMap finds a value by the
        // key's hash and not by position. Entries may be grouped or reordered freely without
        // changing any result of getServerCode.
        codes.put( "MDV", "462" );
        codes.put( "MLI", "466" );
        codes.put( "MLT", "470" );
        codes.put( "MHL", "584" );
        codes.put( "MTQ", "474" );
        codes.put( "MRT", "478" );
        codes.put( "MUS", "480" );
        codes.put( "MYT", "175" );
        codes.put( "MEX", "484" );
        codes.put( "FSM", "583" );
        codes.put( "MDA", "498" );
        codes.put( "MCO", "492" );
        codes.put( "MNG", "496" );
        codes.put( "MSR", "500" );
        codes.put( "MAR", "504" );
        codes.put( "MOZ", "508" );
        codes.put( "MMR", "104" );
        codes.put( "NAM", "516" );
        codes.put( "NRU", "520" );
        codes.put( "NPL", "524" );
        codes.put( "NLD", "528" );
        codes.put( "ANT", "530" );
        codes.put( "NCL", "540" );
        codes.put( "NZL", "554" );
        codes.put( "NIC", "558" );
        codes.put( "NER", "562" );
        codes.put( "NGA", "566" );
        codes.put( "NIU", "570" );
        codes.put( "NFK", "574" );
        codes.put( "MNP", "580" );
        codes.put( "NOR", "578" );
        codes.put( "OMN", "512" );
        codes.put( "PAK", "586" );
        codes.put( "PLW", "585" );
        codes.put( "PAN", "591" );
        codes.put( "PNG", "598" );
        codes.put( "PRY", "600" );
        codes.put( "PER", "604" );
        codes.put( "PHL", "608" );
        codes.put( "PCN", "612" );
        codes.put( "POL", "616" );
        codes.put( "PRT", "620" );
        codes.put( "PRI", "630" );
        codes.put( "QAT", "634" );
        codes.put( "REU", "638" );
        codes.put( "ROM", "642" );
        codes.put( "RUS", "643" );
        codes.put( "RWA", "646" );
        codes.put( "KNA", "659" );
        codes.put( "LCA", "662" );
        codes.put( "VCT", "670" );
        codes.put( "WSM", "882" );
        codes.put( "SMR", "674" );
        codes.put( "STP", "678" );
        codes.put( "SAU", "682" );
        codes.put( "SEN", "686" );
        codes.put( "SYC", "690" );
        codes.put( "SLE", "694" );
        codes.put( "SGP", "702" );
        codes.put( "SVK", "703" );
        codes.put( "SVN", "705" );
        codes.put( "SLB", "090" );
        codes.put( "SOM", "706" );
        codes.put( "ZAF", "710" );
        codes.put( "SGS", "239" );
        codes.put( "ESP", "724" );
        codes.put( "LKA", "144" );
        codes.put( "SHN", "654" );
        codes.put( "SPM", "666" );
        codes.put( "SDN", "736" );
        codes.put( "SUR", "740" );
        codes.put( "SJM", "744" );
        codes.put( "SWZ", "748" );
        codes.put( "SWE", "752" );
        codes.put( "CHE", "756" );
        codes.put( "SYR", "760" );
        codes.put( "TWN", "158" );
        codes.put( "TJK", "762" );
        codes.put( "TZA", "834" );
        codes.put( "THA", "764" );
        codes.put( "TGO", "768" );
        codes.put( "TKL", "772" );
        codes.put( "TON", "776" );
        codes.put( "TTO", "780" );
        codes.put( "TUN", "788" );
        codes.put( "TUR", "792" );
        codes.put( "TKM", "795" );
        codes.put( "TCA", "796" );
        codes.put( "TUV", "798" );
        codes.put( "UGA", "800" );
        codes.put( "UKR", "804" );
        codes.put( "ARE", "784" );
        codes.put( "GBR", "826" );
        codes.put( "USA", "840" );
        codes.put( "UMI", "581" );
        codes.put( "URY", "858" );
        codes.put( "UZB", "860" );
        codes.put( "VUT", "548" );
        codes.put( "VEN", "862" );
        codes.put( "VNM", "704" );
        codes.put( "VGB", "092" );
        codes.put( "VIR", "850" );
        codes.put( "WLF", "876" );
        codes.put( "ESH", "732" );
        codes.put( "YEM", "887" );
        codes.put( "YUG", "891" );
        codes.put( "ZMB", "894" );
        // This is the last put, so the table is complete once the static initializer ends. No code
        // in this class writes to the map after that. Class initialization in Java finishes before
        // any thread can call getServerCode, so every caller sees the full table.
        codes.put( "ZWE", "716" );
    }

    // ------------------
    // CONSTRUCTORS
    // ------------------

    /**
     * Constructs a private StdGeoCodes; this class only has static members.
     */
    private StdGeoCodes() { }

    // ----------------------
    // STATIC METHODS
    // ---------------------

    /**
     * Returns the numeric server code for the given three-letter country code,
     * or <code>null</code> if the code is unknown.
     */
    public static String getServerCode( String iso3Code ) {
        // The lookup is an exact, case-sensitive HashMap match on the string given. For example,
        // "USA" returns "840", while "usa" or "US" return null because no such key was put. A null
        // argument also returns null, since HashMap accepts a null key and none was stored. The
        // cast to String always succeeds, because the static initializer stores only string
        // values.
        return (String) codes.get( iso3Code );
    }
}
