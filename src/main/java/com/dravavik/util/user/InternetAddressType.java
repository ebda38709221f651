package com.dravavik.util.user;

/**
 * What an e-mail address is used for.
 */
public enum InternetAddressType
{
    HOME
}
