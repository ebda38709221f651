/*
 * Checks geocoding through the geo server set up by the test context. It covers single lookups of
 * addresses and phone numbers, and the batch console that reads pipe-separated records and writes
 * a .one file. It also covers what happens when the console's file, folder or connection is
 * missing. The last test parses raw reply maps into candidate lists without any server.
 */
package com.dravavik.brick.geocode;

import com.dravavik.brick.TestContext;
import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class GeocodeTest
{
    @Test
    void addressesAndPhonesAreGeocodedThroughTheGeoServer() throws Exception
    {
        GeoConnection geo = GeoDirector.getConnection(TestContext.get());

        CandidateList l = geo.findCandidates(new PostalAddress("1450 Larimer Street", "Denver", "CO",
                                                               "usa", "80202"));
        // An exact match gives one candidate of quality 1. Its street comes back uppercase and
        // abbreviated, "Street" becoming "ST".
        assertEquals(1, l.size());
        assertEquals(1, l.getQuality());
        Candidate c = l.get(0);
        assertEquals(39.7480, c.getCoordinate().getLat(), 0.0005);
        assertEquals(-104.9990, c.getCoordinate().getLon(), 0.0005);
        assertEquals("1450 LARIMER ST", c.getAddress().getStreet());
        assertEquals("USA", c.getAddress().getCountry());
        assertEquals("1450 LARIMER ST", c.getNormAddress().getStreet());

        // no city: the street is in three towns, best score first, capped by setMaxCandidates
        l = geo.findCandidates(new PostalAddress("100 Main St", null, "CO", "USA", "80540"));
        assertEquals("LYONS", l.get(0).getAddress().getCity());
        // The cap applies to later calls on the same connection. Without a postal code all three
        // towns match, and only two come back.
        geo.setMaxCandidates(2);
        l = geo.findCandidates(new PostalAddress("100 Main St", null, "CO", "USA", null));
        assertEquals(2, l.size());

        // a listed number: its address, geocoded
        l = geo.findCandidates(new Phone("(303) 555-0100"));
        assertEquals(1, l.size());
        // A listed phone number resolves to the same point as the Larimer Street address above.
        assertEquals(c.getCoordinate(), l.get(0).getCoordinate());
        // only the exchange is known: its central office, quality 10
        l = geo.findCandidates(new Phone("720-555-0199"));
        assertEquals("BOULDER", l.get(0).getAddress().getCity());
        assertEquals(10, l.get(0).getQuality());

        // An address that matches nothing gives an empty list, not an exception.
        assertTrue(geo.findCandidates(new PostalAddress("12 Nowhere Rd", "Gotham", "NY", "USA",
                                                        "10001")).isEmpty());
        // A blank state and an unknown country make the lookup fail with GeoException instead.
        assertThrows(GeoException.class, () -> geo.findCandidates(
            new PostalAddress("1 High St", "Nowhere", "", "XYZ", "")));
    }

    @Test
    void consoleGeocodesTheFileInBatchesAndWritesItBeside(@TempDir File dir) throws Exception
    {
        TestContext.get();
        // Output goes to the sibling from_geocoder folder under the same base name:
        // to_geocoder/stores.txt becomes from_geocoder/stores.one.
        File in = new File(dir, "to_geocoder/stores.txt");
        in.getParentFile().mkdirs();
        new File(dir, "from_geocoder").mkdirs();
        // Records have eight pipe-separated fields. The line without pipes is skipped, so the
        // output has three lines.
        Files.write(in.toPath(), List.of("101|1450 Larimer St|Suite 200||Denver|CO|80202|USA",
                                         "102|1500 Pearl Street|||Boulder|CO|80302|USA",
                                         "103|12 Nowhere Rd|||Gotham|NY|10001|USA",
                                         "a line that is skipped"));

        BatchGeocoder.main(new String[] {in.getPath(), "2"});

        List out = Files.readAllLines(new File(dir, "from_geocoder/stores.one").toPath());
        assertEquals(3, out.size());
        assertTrue(((String)out.get(0)).startsWith("101|I1|1|39.748"), (String)out.get(0));
        assertTrue(((String)out.get(1)).startsWith("102|I1|1|40.018"), (String)out.get(1));
        // The unmatched record still writes its address fields, uppercased, and leaves the rest
        // empty.
        assertEquals("103|IF|0|||12 NOWHERE RD|GOTHAM|NY|10001|USA|||||||||||||||||", out.get(2));
    }

    @Test
    void consoleStopsWithoutItsFileOrFolderAndABatchWithoutAConnectionIsDropped(@TempDir File dir)
        throws Exception
    {
        Properties p = TestContext.get().contextProperties();
        File in = new File(dir, "to_geocoder/none.txt");
        in.getParentFile().mkdirs();
        Files.write(in.toPath(), List.of("a line that is skipped"));
        // Neither call may throw. One has no from_geocoder folder and the other has no input file.
        BatchGeocoder.main(new String[] {in.getPath()}); // no from_geocoder folder
        BatchGeocoder.main(new String[] {new File(dir, "missing.txt").getPath()});

        // Removing the driver leaves no connection. The batch must then return an empty map within
        // five seconds instead of hanging. The driver is put back in finally because the
        // properties are shared by all tests.
        Object driver = p.remove("geo.driver");
        try {
            Map addrs = new HashMap();
            addrs.put("1", new PostalAddress("1450 Larimer St", "Denver", "CO", "USA", "80202"));
            addrs.put("2", new PostalAddress("1500 Pearl St", "Boulder", "CO", "USA", "80302"));
            assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> new BatchGeocoder().batchGeocode(addrs, 1, 1)).isEmpty());
        }
        finally {
            p.put("geo.driver", driver);
        }
    }

    @Test
    void otherCountriesAreGeocodedByAddressPostalCodeAndCity(@TempDir File dir) throws Exception
    {
        TestContext.get();
        File in = new File(dir, "london.txt");
        // The file is not under to_geocoder, so the output lands beside it as london.one.
        Files.write(in.toPath(), List.of("7|10 Downing St|||London||WC2N 5DU|GBR"));

        BatchGeocoder.main(new String[] {in.getPath()});

        // The -1 limit keeps trailing empty fields, so the indexes below stay fixed.
        String[] f = Files.readAllLines(new File(dir, "london.one").toPath()).get(0).split("\\|", -1);
        assertEquals("7", f[0]);
        assertEquals("G8", f[1]);
        // Field 1 repeats the code in field 10. A second result is written at field 13, and each
        // has its latitude in the next field.
        assertEquals("G8", f[10]);
        assertEquals("51.508", f[11]);
        assertEquals("G11", f[13]);
        assertEquals("51.5074", f[14]);
    }

    @Test
    void repliesBuildCandidateListsWithTheirQualityAndResolution() throws Exception
    {
        // Built with empty properties and no server. The do* methods parse a reply map they are
        // handed.
        StdGeoConnection geo = new StdGeoConnection(new Properties(), null);
        Map r = new HashMap();
        r.put("RETURN_TYPE", "4");
        r.put("NUM_CANDIDATES", "2");
        r.put("GC_QUALITY", "8");
        r.put("STAN_INTERSECTION", "PEARL ST");
        // Candidate fields carry the candidate's number as a suffix, starting at 1. SCORE2 "92"
        // becomes a score of 92.0.
        for (int i = 1; i <= 2; i++) {
            r.put("LAT" + i, "40." + i);
            r.put("LON" + i, "-105");
            r.put("SCORE" + i, "9" + i);
        }
        // Only candidate 2 has a country. Candidate 1 falls back to the "USA" passed in.
        r.put("COUNTRY2", "124");
        CandidateList l = geo.doFindCandidates(r, "USA");
        assertEquals(2, l.size());
        assertEquals(8, l.get(1).getQuality());
        assertEquals(92.0, l.get(1).getScore());
        assertEquals("USA", l.get(0).getAddress().getCountry());
        assertEquals("CAN", l.get(1).getAddress().getCountry());
        assertEquals("PEARL ST", l.get(0).getNormAddress().getIntersection());
        r.put("RETURN_TYPE", "1");
        // RETURN_TYPE 1 gives an empty list. Type 5 becomes a DataException carrying code 5, and
        // type 6 a ChatException.
        assertTrue(geo.doFindCandidates(r, "USA").isEmpty());
        r.put("RETURN_TYPE", "5");
        assertEquals(5, assertThrows(DataException.class, () -> geo.doFindCandidates(r, "USA")).getCode());
        r.put("RETURN_TYPE", "6");
        assertThrows(ChatException.class, () -> geo.doFindCandidates(r, "USA"));

        // Batch keys end in _n for record n and in _n_m for candidate m of record n. Record "a"
        // has no candidates but keeps its resolution and normalized city.
        Map b = new HashMap();
        b.put("RETURN_TYPE", "7");
        b.put("BATCH_RECORDS_PROCESSED", "2");
        b.put("UNIQUE_ID_1", "a");
        b.put("GC_RESOLUTION_1", "CITY");
        b.put("STAN_CITY_1", "GOTHAM");
        b.put("UNIQUE_ID_2", "b");
        b.put("RETURN_TYPE_2", "0");
        b.put("GC_QUALITY_2", "1");
        b.put("GC_RESOLUTION_2", "STREET");
        b.put("LAT_2_1", "40");
        b.put("LON_2_1", "-105");
        b.put("SCORE_2_1", "100");
        Map m = geo.doFindBatchCandidates(b, null);
        CandidateList a = (CandidateList)m.get("a");
        assertTrue(a.isEmpty());
        assertEquals("NO CANDIDATES RETURNED", a.getDescription());
        assertEquals("CITY", a.getResolution());
        assertEquals("GOTHAM", a.getNormAddr().getCity());
        assertEquals("STREET", ((CandidateList)m.get("b")).getResolution());
        assertEquals(1, ((CandidateList)m.get("b")).size());
        // A failing top-level RETURN_TYPE fails the whole batch with that code as the
        // DataException code.
        b.put("RETURN_TYPE", "8");
        assertEquals(8, assertThrows(DataException.class, () -> geo.doFindBatchCandidates(b, null)).getCode());
    }
}
