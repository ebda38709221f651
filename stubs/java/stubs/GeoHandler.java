package stubs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the geocoding server (geo.port), which cannot be had. It geocodes from its own
 * small gazetteer, stubs/data/gazetteer.txt: a street address is placed on its street by its
 * house number, else (match type 3) on its postal code, else on its city; a phone number is
 * looked up in the listed numbers and its central office. Answers SERVICE_TYPE 1 (one
 * address), 5 (phone) and 999 (batch) in the keys StdGeoConnection reads.
 */
public class GeoHandler implements Handler
{
    /** Quality of a street, postal code and city match: lower is better. */
    static final int STREET = 1, POSTAL = 8, CITY = 11;

    private List myPlaces = new ArrayList();

    public GeoHandler(Properties settings) throws IOException
    {
        try (BufferedReader in = new BufferedReader(new FileReader("stubs/data/gazetteer.txt"))) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.startsWith("#") && line.trim().length() > 0) {
                    myPlaces.add(line.split("\\|", -1));
                }
            }
        }
    }

    public Map answer(Map request)
    {
        String type = (String)request.get("SERVICE_TYPE");
        Map reply = new HashMap();
        if ("1".equals(type)) {
            geocode(request, "", "", reply);
        }
        else if ("5".equals(type)) {
            phone((String)request.get("PHONE"), reply);
        }
        else if ("999".equals(type)) {
            int n = Integer.parseInt((String)request.get("BATCH_COUNT"));
            boolean all = true;
            for (int i = 1; i <= n; i++) {
                reply.put("UNIQUE_ID_" + i, request.get("UNIQUE_ID_" + i));
                all &= geocode(request, "_" + i, "_" + i + "_", reply);
            }
            reply.put("BATCH_RECORDS_PROCESSED", String.valueOf(n));
            reply.put("RETURN_TYPE", all ? "6" : "7");
        }
        else {
            reply.put("RETURN_TYPE", "5");
        }
        return reply;
    }

    /**
     * Geocodes the address whose request keys end in sfx and puts the reply: record keys end in
     * sfx, candidate j's keys in cand + j.
     * @return whether the address was placed
     */
    private boolean geocode(Map rq, String sfx, String cand, Map reply)
    {
        String country = norm((String)rq.get("COUNTRY" + sfx));
        String street = norm((String)rq.get("STREET" + sfx));
        String city = norm((String)rq.get("CITY" + sfx));
        String state = norm((String)rq.get("STATE" + sfx));
        String postal = norm((String)rq.get("POSTAL_CODE" + sfx)).replace(" ", "").replace("-", "");
        List found = new ArrayList();
        int quality = STREET;
        String number = street.replaceFirst("^(\\d+) .*", "$1");
        if (!number.equals(street)) {
            String name = street.substring(number.length() + 1);
            int no = Integer.parseInt(number);
            for (Iterator it = myPlaces.iterator(); it.hasNext();) {
                String[] p = (String[])it.next();
                if (p[0].equals("STREET") && p[1].equals(country) && p[5].equals(name)
                    && agree(state, p[2]) && agree(city, p[3]) && agree(postal, p[4])
                    && no >= Integer.parseInt(p[6]) && no <= Integer.parseInt(p[7])) {
                    double f = (no - Integer.parseInt(p[6]))
                        / Math.max(1.0, Integer.parseInt(p[7]) - Integer.parseInt(p[6]));
                    double lat = Double.parseDouble(p[8])
                        + f * (Double.parseDouble(p[10]) - Double.parseDouble(p[8]));
                    double lon = Double.parseDouble(p[9])
                        + f * (Double.parseDouble(p[11]) - Double.parseDouble(p[9]));
                    found.add(new String[] {number + " " + name, p[3], p[2], p[4], country,
                                            String.valueOf(lat), String.valueOf(lon),
                                            score(state, city, postal)});
                }
            }
        }
        if (found.isEmpty() && !"1".equals(rq.get("MATCH_TYPE" + sfx))) {
            quality = POSTAL;
            for (Iterator it = myPlaces.iterator(); it.hasNext();) {
                String[] p = (String[])it.next();
                if (p[0].equals("POSTAL") && p[1].equals(country) && p[2].equals(postal)) {
                    found.add(new String[] {"", p[3], p[4], p[2], country, p[5], p[6],
                                            agree(city, p[3]) ? "100" : "80"});
                }
            }
        }
        if (found.isEmpty() && !"1".equals(rq.get("MATCH_TYPE" + sfx))) {
            quality = CITY;
            for (Iterator it = myPlaces.iterator(); it.hasNext();) {
                String[] p = (String[])it.next();
                if (p[0].equals("CITY") && p[1].equals(country) && p[3].equals(city)
                    && agree(state, p[2])) {
                    found.add(new String[] {"", p[3], p[2], "", country, p[4], p[5],
                                            state.length() > 0 ? "100" : "90"});
                }
            }
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(((String[])b)[7]),
                                            Double.parseDouble(((String[])a)[7])));
        int max = Integer.parseInt((String)rq.getOrDefault("MAX_CANDIDATES" + sfx, "0"));
        if (max > 0 && found.size() > max) {
            found = found.subList(0, max);
        }
        reply.put("STAN_STREET" + sfx, street);
        reply.put("STAN_CITY" + sfx, city);
        reply.put("STAN_STATE" + sfx, state);
        reply.put("STAN_POSTAL_CODE" + sfx, postal);
        reply.put("STAN_COUNTRY" + sfx, country);
        if (found.isEmpty()) {
            reply.put("RETURN_TYPE" + sfx, "1");
            return false;
        }
        reply.put("RETURN_TYPE" + sfx, found.size() > 1 ? "4" : "0");
        reply.put("NUM_CANDIDATES" + sfx, String.valueOf(found.size()));
        reply.put("GC_QUALITY" + sfx, String.valueOf(quality));
        String level = quality == STREET ? "STREET" : quality == POSTAL ? "POSTAL" : "CITY";
        reply.put("GC_RESOLUTION" + sfx, level);
        reply.put("DESCRIPTION" + sfx, level.toLowerCase() + " match");
        String[] keys = {"STREET", "CITY", "STATE", "POSTAL_CODE", "COUNTRY", "LAT", "LON", "SCORE"};
        for (int j = 0; j < found.size(); j++) {
            String[] c = (String[])found.get(j);
            for (int k = 0; k < keys.length; k++) {
                reply.put(keys[k] + cand + (j + 1), c[k]);
            }
            reply.put("DISPLAY_NAME" + cand + (j + 1), (c[0] + ", " + c[1] + ", " + c[2] + " "
                                                      + c[3]).replaceFirst("^, ", "").trim());
        }
        return true;
    }

    /**
     * A listed number gives its address (ADDR_MATCH); its first six digits give the central
     * office (CO_MATCH) with its place.
     */
    private void phone(String digits, Map reply)
    {
        if (digits == null || !digits.matches("1?\\d{10}")) {
            reply.put("RETURN_TYPE", "-1");
            return;
        }
        digits = digits.substring(digits.length() - 10);
        reply.put("RETURN_TYPE", "0");
        reply.put("ADDR_MATCH", "0");
        reply.put("CO_MATCH", "0");
        for (Iterator it = myPlaces.iterator(); it.hasNext();) {
            String[] p = (String[])it.next();
            if (p[0].equals("PHONE") && p[1].equals(digits)) {
                reply.put("ADDR_MATCH", "1");
                reply.put("ADDRESS", p[2]);
                reply.put("CITY", p[3]);
                reply.put("STATE", p[4]);
                reply.put("POSTAL", p[5]);
                reply.put("CO_COUNTRY", p[6]);
            }
            else if (p[0].equals("EXCHANGE") && p[1].equals(digits.substring(0, 6))) {
                reply.put("CO_MATCH", "1");
                reply.put("CO_CITY", p[2]);
                reply.put("CO_STATE", p[3]);
                reply.put("CO_ZIP_1", p[4]);
                reply.put("CO_COUNTRY", p[5]);
                reply.put("CO_LAT", p[6]);
                reply.put("CO_LON", p[7]);
            }
        }
    }

    /** 100 when state, city and postal code were all given, 5 less for each one missing. */
    private static String score(String state, String city, String postal)
    {
        return String.valueOf(100 - 5 * ((state.isEmpty() ? 1 : 0) + (city.isEmpty() ? 1 : 0)
                                         + (postal.isEmpty() ? 1 : 0)));
    }

    /** An empty request field agrees with any gazetteer value. */
    private static boolean agree(String given, String value)
    {
        return given.length() == 0 || given.equals(value);
    }

    /** Upper case, no dots or commas, single spaces, common street words abbreviated. */
    static String norm(String s)
    {
        if (s == null) {
            return "";
        }
        s = " " + s.toUpperCase().replaceAll("[.,]", " ").trim().replaceAll("\\s+", " ") + " ";
        String[][] abbrev = {{"STREET", "ST"}, {"AVENUE", "AVE"}, {"ROAD", "RD"},
                             {"BOULEVARD", "BLVD"}, {"DRIVE", "DR"}, {"WEST", "W"}, {"EAST", "E"},
                             {"NORTH", "N"}, {"SOUTH", "S"}};
        for (int i = 0; i < abbrev.length; i++) {
            s = s.replace(" " + abbrev[i][0] + " ", " " + abbrev[i][1] + " ");
        }
        return s.trim();
    }
}
