package stubs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the tax engine (tax.driver): answers the sales tax rate of a US address from
 * the state table in stubs/data/taxrates.txt.
 */
public class TaxHandler implements Handler
{
    private Map myRates = new HashMap();

    public TaxHandler(Properties settings) throws Exception
    {
        for (String line : Files.readAllLines(Paths.get("stubs/data/taxrates.txt"))) {
            if (!line.startsWith("#")) {
                for (String entry : line.split("\\|")) {
                    String[] f = entry.trim().split(" ");
                    myRates.put(f[0], f[1]);
                }
            }
        }
    }

    public Map answer(Map request)
    {
        Map reply = new HashMap();
        Object rate = "USA".equals(request.get("COUNTRY")) ? myRates.get(request.get("STATEPROV"))
            : null;
        if (rate == null) {
            reply.put("RETURN_TYPE", "-1");
            reply.put("ERROR_MESSAGE", "No tax rate for " + request.get("STATEPROV") + ", "
                      + request.get("COUNTRY"));
        }
        else {
            reply.put("RETURN_TYPE", "0");
            reply.put("TAX_RESP", rate);
        }
        return reply;
    }
}
