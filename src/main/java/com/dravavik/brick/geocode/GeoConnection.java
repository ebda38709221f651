package com.dravavik.brick.geocode;

import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.util.Map;

/**
 * <p>
 * Represents an open connection for use fetching information from the MapService.
 * </p>
 *
 */
public interface GeoConnection {
    
    /**
     * <p>
     * Returns a collection of candidates found for the given postal address.
     * </p>
     * 
     * @throws GeoException if there is a problem with the geo connection.
     * @return A list of candidate locations matching the input constraint.
     */
    public CandidateList findCandidates(PostalAddress address)
        throws GeoException;

    /**
     * <p>
     * Looks up candidates for a batch of addresses at once.
     * </p>
     *
     * @throws GeoException if there is a problem with the geo connection.
     * @return A map holding the candidates found for the given addresses.
     */
    public Map findBatchCandidates(Map addresses)
        throws GeoException;


	/**
	 * <p>
	 * Returns a collection of candidates found for the given phone number.
	 * </p>
	 * 
     * @throws GeoException if there is a problem with the geo connection.
	 * @return A list of candidate locations matching the input constraint.
	 */
	public CandidateList findCandidates(Phone phone)
		throws GeoException;

	/**
	 * <p>
	 * Sets the maximum number of candidates this connection should return.
	 * </p>
	 * 
	 * @param max The maximum number of candidates.
	 * @throws GeoException if there is a problem with the geo connection.
	 */
	public void setMaxCandidates(int max)
		throws GeoException;

	/**
	 * <p>
	 * Specifies the match type this connection should use when finding candidates.
     * </p>
	 * 
	 * @param resolve An integer representing the desired match type.
	 */
	public void setMatchType(int resolve);

    /**
	 * <p>
     * Indicates whether the underlying implementation supports multiple candidate
     * geo results.
 	 * </p>
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise.
     * @throws GeoException if there is a problem with the geo connection.
     */
    public boolean supportsMultipleCandidates()
            throws GeoException;

}
