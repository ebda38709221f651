package com.dravavik.util.sql;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;

/**
 * The Oracle Spatial functions that the library's SQL calls, for H2 (schema.sql makes them
 * aliases). A geometry is a point, held as the array {longitude, latitude}.
 */
public class Spatial
{
    /**
     * SDO_POINT_TYPE(x, y, z): the point at longitude x and latitude y.
     */
    public static Double[] pointType(Double x, Double y, Double z)
    {
        return new Double[] {x, y};
    }

    /**
     * SDO_GEOMETRY(gtype, srid, point, elem_info, ordinates): the point geometry.
     */
    public static Double[] geometry(Integer gtype, Integer srid, Double[] point, Object elemInfo,
                                    Object ordinates)
    {
        return point;
    }

    /**
     * SDO_GEOM.SDO_DISTANCE(g1, g2, tolerance, params): the great-circle distance between the
     * points, in the unit of params ('unit=Mile', 'unit=KM'), in metres if it names none.
     */
    public static Double distance(Double[] g1, Double[] g2, Double tolerance, String params)
    {
        if (g1 == null || g2 == null) {
            return null;
        }
        Distance d = Coordinate.distance(new Coordinate(g1[1], g1[0]), new Coordinate(g2[1], g2[0]));
        String unit = params == null ? "" : params.toUpperCase();
        return d.convert(unit.contains("UNIT=MILE") ? 2 : unit.contains("UNIT=KM") ? 5 : 4);
    }
}
