package com.dravavik.util.log;

/**
 * The library's common log channel.
 */
public class Log
{
    public static final Logger out = new Logger("com.dravavik");
}
