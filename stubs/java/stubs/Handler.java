package stubs;

import java.util.Map;

/**
 * One service of the stand-in server: it answers a request map with a reply map. A handler is
 * made with the settings (java.util.Properties) of the installation.
 */
public interface Handler
{
    Map answer(Map request) throws Exception;
}
