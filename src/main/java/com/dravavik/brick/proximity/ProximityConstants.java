package com.dravavik.brick.proximity;

/**
 * Constants for the proximity implementation.
 */
interface ProximityConstants {

	/**
	 * The maximum number of rows supported by the proximity implementation.
	 */
	final static int MAX_ROWS = 100;
}
