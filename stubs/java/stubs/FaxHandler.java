package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the fax server (a device that renders HTML pages and faxes them). It keeps each
 * page it receives in the outbox folder of the setting fax.outbox: <i>number</i>-<i>n</i>.html
 * holds the page, the .properties file beside it the number and the other request keys.
 * FX_RETURN_TYPE is 0 when the page was kept, negative with an FX_ERROR_TYPE otherwise.
 */
public class FaxHandler implements Handler
{
    private Properties mySettings;

    public FaxHandler(Properties settings)
    {
        mySettings = settings;
    }

    public Map answer(Map request) throws Exception
    {
        Map reply = new HashMap();
        String number = String.valueOf(request.get("FAX_NUMBER")).replaceAll("[^0-9]", "");
        String html = (String)request.get("HTML");
        if (!"1".equals(request.get("REQUEST_TYPE"))) {
            reply.put("FX_RETURN_TYPE", "-1");
            reply.put("FX_ERROR_TYPE", "unknown request type " + request.get("REQUEST_TYPE"));
        }
        else if (number.length() == 0) {
            reply.put("FX_RETURN_TYPE", "-2");
            reply.put("FX_ERROR_TYPE", "no fax number");
        }
        else if (html == null) {
            reply.put("FX_RETURN_TYPE", "-3");
            reply.put("FX_ERROR_TYPE", "no page");
        }
        else {
            File outbox = new File(mySettings.getProperty("fax.outbox", "fax-outbox"));
            outbox.mkdirs();
            File page = File.createTempFile(number + "-", ".html", outbox);
            Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
            Properties keys = new Properties();
            keys.putAll(request);
            keys.remove("HTML");
            String name = page.getName();
            try (OutputStream out = new FileOutputStream(new File(outbox,
                     name.substring(0, name.length() - 5) + ".properties"))) {
                keys.store(out, "fax to " + request.get("FAX_NUMBER"));
            }
            reply.put("FX_RETURN_TYPE", "0");
        }
        return reply;
    }
}
