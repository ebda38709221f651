/*
 * The installation settings given to the constructor are ignored, and approves always answers
 * false. A complete, authenticated request is therefore declined: the gateway path answers
 * RESULT=12 and the purchase order path answers RESULT 0. Neither path ever reaches its approved
 * branch.
 */
package stubs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the payment server (pmt.driver): the card gateway pass-through (REQUEST_TYPE 1)
 * and the purchase order service (REQUEST_TYPE 2). These are billing services, so it reads the
 * request, checks that it is complete, and refuses every charge, as for an account that has not
 * paid.
 */
public class PmtHandler implements Handler
{
    /** Fields each gateway transaction needs, by TRXTYPE and TENDER. */
    private static final Map NEEDS = new HashMap();

    static {
        NEEDS.put("AC", new String[] {"ACCT", "EXPDATE", "AMT"});
        NEEDS.put("SC", NEEDS.get("AC"));
        NEEDS.put("DC", new String[] {"ORIGID", "AMT"});
        NEEDS.put("CC", NEEDS.get("DC"));
        NEEDS.put("VC", new String[] {"ORIGID"});
        NEEDS.put("SA", new String[] {"ACCT", "ABA", "ACCTTYPE", "AMT"});
        NEEDS.put("SK", new String[] {"MICR", "CHKNUM", "AMT"});
    }

    public PmtHandler(Properties settings)
    {
    }

    /**
     * Whether a complete request is approved: never.
     */
    protected boolean approves(Map request)
    {
        return false;
    }

    public Map answer(Map request)
    {
        return "2".equals(request.get("REQUEST_TYPE")) ? purchaseOrder(request) : gateway(request);
    }

    private Map gateway(Map request)
    {
        Map req = parse((String)request.get("VERISIGN_REQ"));
        String[] needs = (String[])NEEDS.get("" + req.get("TRXTYPE") + req.get("TENDER"));
        String result = "RESULT=0&PNREF=V" + Long.toString(System.nanoTime(), 36).toUpperCase();
        String missing = needs == null ? "TRXTYPE" : null;
        for (int i = 0; needs != null && i < needs.length; i++) {
            if (req.get(needs[i]) == null) {
                missing = needs[i];
            }
        }
        if (request.get("VERISIGN_USR") == null || request.get("VERISIGN_PWD") == null) {
            result = result.replace("RESULT=0", "RESULT=1") + "&RESPMSG=User authentication failed";
        }
        else if (missing != null) {
            result = result.replace("RESULT=0", "RESULT=7") + "&RESPMSG=Field format error: "
                + missing;
        }
        else if (!approves(request)) {
            result = result.replace("RESULT=0", "RESULT=12") + "&RESPMSG=Declined";
        }
        else {
            result += "&RESPMSG=Approved";
            if ("C".equals(req.get("TENDER")) && "AS".contains((String)req.get("TRXTYPE"))) {
                result += "&AUTHCODE=" + (100000 + (int)(Math.random() * 900000));
            }
        }
        Map reply = new HashMap();
        reply.put("RETURN_TYPE", "0");
        reply.put("VERISIGN_RESP", result);
        return reply;
    }

    /**
     * Splits a gateway request into its fields. NAME[n]=value holds exactly n characters, so its
     * value may contain '&'.
     */
    private static Map parse(String str)
    {
        Map fields = new HashMap();
        int i = 0;
        while (str != null && i < str.length()) {
            int eq = str.indexOf('=', i);
            String name = str.substring(i, eq);
            int end;
            if (name.endsWith("]")) {
                int len = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
                name = name.substring(0, name.indexOf('['));
                end = eq + 1 + len;
            }
            else {
                end = str.indexOf('&', eq) < 0 ? str.length() : str.indexOf('&', eq);
            }
            fields.put(name, str.substring(eq + 1, end));
            i = end + 1;
        }
        return fields;
    }

    private Map purchaseOrder(Map request)
    {
        Map reply = new HashMap();
        String action = (String)request.get("PO_ACTION");
        boolean complete = request.get("PO_AMT") != null && request.get("CUSTID") != null
            && request.get("STOREID") != null;
        if ("PO_REJECT".equals(action)) {
            reply.put("RESULT", "1");
            reply.put("PO_MSG", "Rejected");
        }
        else if (!Arrays.asList("PO_AUTH", "PO_ACCEPT", "PO_CREDIT").contains(action) || !complete) {
            reply.put("RESULT", "-1");
            reply.put("PO_MSG", "Incomplete purchase order request");
        }
        else if (approves(request)) {
            reply.put("RESULT", "1");
            reply.put("PO_MSG", "Approved");
        }
        else {
            reply.put("RESULT", "0");
            reply.put("PO_MSG", "Refused: no credit line for " + request.get("CUSTID"));
        }
        return reply;
    }
}
