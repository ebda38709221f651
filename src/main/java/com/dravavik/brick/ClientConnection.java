/*
 * Abstract serializable base for a client connection that reports whether it is alive through
 * ping, plus a request-type key and success and error return-code strings.
 */
package com.dravavik.brick;

import com.dravavik.mortar.ChatException;

import java.io.Serializable;

public abstract class ClientConnection implements Serializable
{
    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    public static final String RETURN_TYPE_SUCCESS_VAL = "0";
    public static final String RETURN_TYPE_ERROR_VAL = "-1";

    public abstract boolean ping() throws ChatException;

}
