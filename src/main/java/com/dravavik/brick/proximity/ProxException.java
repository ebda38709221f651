package com.dravavik.brick.proximity;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Brick Proximity Java APIs are based on SQL APIs.
 */
public class ProxException extends SQLException 
    implements Serializable
{
    public ProxException() {}
    public ProxException(String msg) {
        super(msg);
    }

}
