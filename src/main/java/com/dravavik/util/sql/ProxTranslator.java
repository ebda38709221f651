package com.dravavik.util.sql;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;

import java.util.Map;

/**
 * Reads the reply of the proximity server.
 */
public class ProxTranslator
{
    /**
     * Checks that the server answered, and without an error: a negative PX_RETURN_TYPE is
     * an error, told in PX_ERROR_TYPE.
     */
    public static void checkClean(Map reply) throws ChatException, DataException
    {
        if (reply == null || reply.isEmpty()) {
            throw new ChatException("the proximity server gave no reply");
        }
        String type = (String)reply.get("PX_RETURN_TYPE");
        if (type != null && intValue(reply, "PX_RETURN_TYPE") < 0) {
            throw new DataException("proximity server error: " + reply.get("PX_ERROR_TYPE"),
                                    Integer.parseInt(type.trim()));
        }
    }

    /**
     * @return the value of the key as a number
     * @throws ChatException if the reply lacks the key or it is not a number
     */
    public static int intValue(Map reply, String key) throws ChatException
    {
        String value = stringValue(reply, key);
        try {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            throw new ChatException(key + " value='" + value + "' is not a number");
        }
    }

    /**
     * @return the value of the key
     * @throws ChatException if the reply lacks the key
     */
    public static String stringValue(Map reply, String key) throws ChatException
    {
        String value = (String)reply.get(key);
        if (value == null) {
            throw new ChatException("the proximity server's reply lacks " + key);
        }
        return value;
    }
}
