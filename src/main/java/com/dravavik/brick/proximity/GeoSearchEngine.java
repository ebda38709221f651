package com.dravavik.brick.proximity;

import com.dravavik.locator.model.MapGrid;
import com.dravavik.util.auxil.Coordinate;

/**
 *
 * Does a geo search to build a proximity result set.
*/
public interface GeoSearchEngine {

    public ProximityResultSet search(Coordinate centerCoord, MapGrid mapRect, ProximityBatch batch);
}
