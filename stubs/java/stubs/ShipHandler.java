package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the carriers' rating servers (ship.driver), which cannot be had: UPS requests
 * (REQUEST_TYPE 1, UPS_REQ) and FedEx requests (REQUEST_TYPE 2, FEDEX_REQ), answered in the reply
 * formats the carriers use. The charge grows with the billed weight (whole pounds) and a zone
 * taken from how far apart the first three digits of the two postal codes are. A UPS package
 * over 150 pounds is refused.
 */
public class ShipHandler implements Handler
{
    /** UPS service levels with their base charge and charge per pound and zone. */
    private static final String[] LEVELS = {"GND", "3DS", "2DA", "1DA"};
    private static final double[] BASE = {6.00, 9.00, 12.00, 20.00};
    private static final double[] PER_POUND = {0.35, 0.80, 1.20, 2.00};

    public ShipHandler(Properties settings)
    {
    }

    public Map answer(Map request)
    {
        Map reply = new HashMap();
        if ("1".equals(request.get("REQUEST_TYPE"))) {
            reply.put("UPS_RESP", ups(fields((String)request.get("UPS_REQ"))));
        }
        else {
            reply.put("FEDEX_RESP", fedEx(fields((String)request.get("FEDEX_REQ"))));
        }
        return reply;
    }

    private static Map fields(String query)
    {
        Map f = new HashMap();
        for (String pair : String.valueOf(query).replaceFirst("^\\?", "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(pair.substring(0, eq),
                      URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /**
     * @return the zone, 2 to 8, or 0 if a postal code is missing
     */
    private static int zone(Object from, Object to)
    {
        if (from == null || to == null || ((String)from).length() < 3 || ((String)to).length() < 3) {
            return 0;
        }
        try {
            int a = Integer.parseInt(((String)from).substring(0, 3));
            int b = Integer.parseInt(((String)to).substring(0, 3));
            return 2 + Math.min(6, Math.abs(a - b) / 100);
        }
        catch (NumberFormatException e) {
            return 8;
        }
    }

    private static double pounds(Object weight)
    {
        try {
            return Math.max(1, Math.ceil(Double.parseDouble((String)weight)));
        }
        catch (RuntimeException e) {
            return 0;
        }
    }

    private static String ups(Map req)
    {
        Object from = req.get("ShipperPostalCode");
        Object to = req.get("ConsigneePostalCode");
        int zone = zone(from, to);
        double lbs = pounds(req.get("PackageActualWeight"));
        if (zone == 0 || lbs == 0 || lbs > 150) {
            return "UPSOnLine4%UPS%6920%Missing or invalid postal code or weight%x%x\n--UPSBOUNDARY\n";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < LEVELS.length; i++) {
            double charge = BASE[i] + PER_POUND[i] * lbs * zone;
            sb.append(String.format(Locale.US, "UPSOnLine4%%UPS%%0000%%Success%%%s%%%s%%%s%%US%%%s"
                                    + "%%US%%%d%%%.0f%%%.2f%%0.00%%%.2f%%end\n--UPSBOUNDARY\n",
                                    from, LEVELS[i], from, to, zone, lbs, charge, charge));
        }
        return sb.toString();
    }

    private static String fedEx(Map req)
    {
        int zone = zone(req.get("OriginZip"), req.get("DestZip"));
        double lbs = pounds(req.get("Weight"));
        if (zone == 0 || lbs == 0) {
            return "<html><!ErrorMessage>Missing or invalid postal code or weight<!/ErrorMessage></html>";
        }
        return String.format(Locale.US, "<html><!Zone>%d<!/Zone><!TotalCharges>%.2f<!/TotalCharges>"
                             + "</html>", zone, 6.50 + 0.40 * lbs * zone);
    }
}
