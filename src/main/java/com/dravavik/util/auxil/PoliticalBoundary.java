package com.dravavik.util.auxil;

/**
 * A state, province or other region with a postal abbreviation.
 */
public interface PoliticalBoundary
{
    String getAbbreviation();
}
