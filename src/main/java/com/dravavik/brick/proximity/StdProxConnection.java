package com.dravavik.brick.proximity;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;

import java.io.Serializable;
import java.util.Properties;

/**
 * Fields are package-private so classes in this package can read the search settings directly.
 */
public class StdProxConnection implements Serializable, ProximityConstants, ProxConnection {

    Properties context;


    StdProxDriver driver;


    /**
     * The default uses the same unit code 2 as the default units and tolerance.
     */
    Distance	maxDistance	= new Distance( 100, 2);								

    public void setMaxDistance( Distance d ) {
	maxDistance = d;
    }

	Distance	minDistance	= null;											

    public void setMinDistance( Distance d ) {
	minDistance = d;
    }

    Geometry geometry = Geometry.BOX;

    /**
     * Sets geometry, the shape to search within.
     **/
    public void setGeometry( Geometry g ){
	geometry = g;
    }

    int units = 2;


    public void setUnits( int units)       {
	this.units = units;
    }

    String             dedupColumns	= "";							

    public void       setDedupColumns( String cols )	{ dedupColumns = cols; }


	String				sortColumns			= "";

	public void setSortColumns( String cols ) {
		sortColumns = cols;
	};

    int fetchSize = 30;


    public void       setFetchSize( int s ){
	fetchSize = s;
    }

    int minResults = 1;															

    public void       setMinRows( int min )			{ minResults = min; }

    /**
     * Starts at MAX_ROWS, that is 100.
     */
    int maxResults = MAX_ROWS;															

    /**
     * Provide a maximum number of rows to retrieve from a
     * query. Setting to -1 will use default (sets maxRows to 100).
     **/
    public void       setMaxRows( int max ){
	// Only -1 restores 100; 0 and other negative values are stored as given.
	if( max == -1 )
	    maxResults = MAX_ROWS;
	else
	    maxResults = max;
    }

    boolean			combine				= false;						

    public void       setCombineResults( boolean c )	{ combine = c; };

    boolean			grouping			= false;						

    /**
     * Turns grouping on.
     */
    public void       setGrouping( boolean g )	{ grouping = g; }


	boolean			limitedNextSearching	= false;

	public void setLimitedNextSearching( boolean limit ) { limitedNextSearching = limit; };

    /**
     * The maximum number of rows allowed per group.
     */
    int    maxPerGroup = 0;																

    public void	setMaxPerGroup( int max ) { maxPerGroup = max; }

    String groupSortColumns = "";

    public void setGroupSortColumns( String c  ){ groupSortColumns = c ; }

    Distance tolerance = new Distance( 0.01, 2);											

    public void setTolerance( Distance d )		{ tolerance = d; };

    String groupColumns = "";

    /**
     * Set what query columns to group by.
     */
    public void setGroupByColumns( String cols ){ 
	groupColumns = cols; 
    }

    /**
    * Column from which to pick a starting point for the next search.
    */
    String continueColumn = "";


	public void setContinueColumn( String col ) { continueColumn = col ; };

    /**
     * Table to poll for information needed for next search query.
     */
    String incrementTable = "";

	public void setIncrementTable(String tab) { incrementTable = tab; };

    /**
     * Column from which to retrieve the next count.
     */
    String incCountColumn = "COUNT";

	public void setIncCountColumn( String col ) { incCountColumn = col; };

    /**
     * Column to check in incrementTable against the continueColumn
     * to find an entry for this search.
     */
    String incrementIdColumn = "UNIQUE_ID";

	public void setIncrementIdColumn( String col ) { incrementIdColumn = col;};


    /**
     * The properties and driver are stored as passed in.
     */
    public StdProxConnection( Properties cxt, StdProxDriver drv) {
	context = cxt;
	driver = drv;
    }


    public ProximityResultSet searchProximity( String cols, String tables, String where, Coordinate crd) 
	throws ProxException {
	// A single query becomes a one-query batch with no distance.
	ProximityBatch batch=new ProximityBatch();
	batch.addQuery(cols,tables,where);
	return searchProximity(batch, crd);
    }

    public ProximityResultSet searchProximity(ProximityBatch pb, Coordinate crd) throws ProxException {
	try {
	    return new StdProximityResultSet( this, pb, crd);
	}
	catch (RuntimeException re) {
	    throw re;
	}
	catch (Exception e) {
	    throw new ProxException("cannot get results: "+e);
	}
    }


}
