package com.dravavik.mortar;

/**
 * A connection to a server, or a service driver that is handed one. Context.getDriver creates
 * them from the settings.
 */
public interface Driver
{
}
