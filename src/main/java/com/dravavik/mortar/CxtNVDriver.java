package com.dravavik.mortar;

import java.util.Map;

/**
 * A name/value client: the key/value driver without the caller's context.
 */
public class CxtNVDriver extends CxtKeyValueDriver
{
    public Map chat(Map request) throws ChatException
    {
        try {
            return chat(request, null);
        }
        catch (DataException e) {
            throw new ChatException(e.getMessage());
        }
    }
}
