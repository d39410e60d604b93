package org.fentezo.mimelib.test;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.fentezo.mimelib.MIMEException;
import org.fentezo.mimelib.MIMEMap;
import org.fentezo.mimelib.MIMEType;
import org.fentezo.mimelib.goodies.MIMEDirLister;
import org.fentezo.mimelib.parsers.UNIXFileParser;

/**
 * Performs JUnit testing on the MIME type library.
 */
public class MIMETest extends TestCase {

    /**
     * Each test method reloads this through loadMap(), because setUp() leaves it unset.
     */
    MIMEMap map = null;
    static String alltypes[] = {
            "application/pdf",
            "application/rtf",
            "application/postscript",
            "application/zip",
            "application/x-dvi",
            "application/x-font",
            "application/x-java",
            "application/x-wingz",
            "audio/basic",
            "audio/midi",
            "audio/mpeg",
            "audio/x-wav",
            "image/gif",
            "image/ief",
            "image/jpeg",
            "image/png",
            "image/tiff",
            "image/x-rgb",
            "message/news",
            "message/partial",
            "message/rfc822",
            "text/english",
            "text/html",
            "text/mathml",
            "text/plain",
            "text/richtext",
            "text/x-java",
            "x-world/x-vrml"};

    /**
     * Constructs the test case with the desired name.
     *
     * @param name The name of the test object (i.e. the name of the
     *             test method that will be called).
     */
    public MIMETest(String name) {
        super(name);
    }

    /**
     * Sets up the fixture.  Nothing needed for this test.
     */
    protected void setUp() throws MIMEException {
    }

    /**
     * Tears down the fixture, if necessary.  Nothing needed
     * for this test.
     */
    protected void tearDown() {
    }

    /**
     * Loads the MIME type database from the bundled mime.types resource.
     */
    private void loadMap() throws Exception
    {
        try {
            // The resource name is relative, so mime.types is looked up in this test class's own
            // package.
            map = new MIMEMap(getClass().getResourceAsStream("mime.types"));
            Assert.assertNotNull(map);
        } catch(MIMEException e) {
            Assert.fail("Failed with mime exception: "+e.toString());
        }
    }

    /**
     * Tests for the proper parsing of a Unix mime.types file.
     */
    public void testUNIXFileParser() throws Exception
    {
        loadMap();

        // Parsing a file by name must close it; /proc/self/fd lists the open files where the
        // system has it.
        String[] fds = new File("/proc/self/fd").list();
        MIMEMap fmap = new MIMEMap("org/fentezo/mimelib/test/mime.types");
        Assert.assertEquals("image/jpeg", fmap.typeForMapping("jpg"));
        if (fds != null) {
            Assert.assertEquals(fds.length, new File("/proc/self/fd").list().length);
        }
    }

    /**
     * Tests the lookup of a MIME type by a single mapping.
     */
    public void testLookup() throws Exception
    {
        loadMap();

        Assert.assertEquals("image/jpeg", map.typeForMapping("jpeg"));
        Assert.assertEquals("image/jpeg", map.typeForMapping("jpg"));
        Assert.assertEquals("image/jpeg", map.typeForMapping("jpe"));
        // A mapping that matches no type must give null rather than throw.
        Assert.assertNull(map.typeForMapping("jpex"));
    }

    /**
     * Tests listing the files of a directory filtered by
     * MIME type, including type wildcards.
     */
    public void testMIMEFilter() throws Exception
    {
        loadMap();

        // These relative paths resolve against the working directory, so the test must run from
        // the directory holding the org/ tree. File.equals compares path names, so the lister must
        // return paths in this same relative form.
        File[] jpga = {new File("org/fentezo/mimelib/test/test-image.jpg"),new File("org/fentezo/mimelib/test/test-gif.gif")};
        File[] jpgf = MIMEDirLister.listFiles(
                        new File("org/fentezo/mimelib/test"), map, "image/*");
        Assert.assertTrue(compareLists(arrayToList(jpga), arrayToList(jpgf)));

        File[] pdfa = {new File("org/fentezo/mimelib/test/test-pdf.pdf")};
        File[] pdff = MIMEDirLister.listFiles(
                        new File("org/fentezo/mimelib/test"), map, "application/pdf");
        Assert.assertTrue(compareLists(arrayToList(pdfa), arrayToList(pdff)));
    }

    /**
     * Tests the process of creating a subset of the main MIME
     * type database object using multiple type names and wildcards.
     */
    public void testSubmap() throws Exception
    {
        loadMap();

        String actual[] = {
            "image/gif", 
            "image/ief",
            "image/jpeg",
            "image/png",
            "image/tiff",
            "image/x-rgb",
            "message/news",
            "message/partial",
            "message/rfc822",
            "text/english"};

        List names = new ArrayList();
        names.add("image/*");
        names.add("message/*");
        names.add("text/english");
        MIMEMap smap = map.submap(names);
        
        Assert.assertTrue(compareLists(arrayToList(actual), smap.mimetypes()));
    }

    /**
     * Tests the process of looking up MIME type entries using
     * a partial wildcard mapping.
     */
    public void testPartialLookup() throws Exception
    {
        loadMap();

        String actual[] = {
            "message/news",
            "message/partial",
            "message/rfc822"};

        // Only types under "message/" may match; a wildcard subtype must not pull in other
        // top-level types.
        List list = map.lookup("message/*");

        Assert.assertTrue(compareLists(arrayToList(actual), list));

        List all = map.lookup("*/*");
        Assert.assertTrue(compareLists(arrayToList(alltypes), all));
        
        list = map.lookup("application/x-font");
        Assert.assertNotNull(list);
        Assert.assertTrue(list.size() == 1);
        
        // lookup() returns type names as Strings, which are then resolved to their MIMEType
        // entries.
        MIMEType mimetype = map.mimetypeForType((String)list.get(0));
        Assert.assertNotNull(mimetype);
        
        // "pcf.Z" checks that a mapping with a dot in it is kept whole.
        String fonttypes[] = { "pfa", "pfb", "gsf", "pcf", "pcf.Z"};
        list = mimetype.mappings();
        Assert.assertTrue(compareLists(arrayToList(fonttypes), list));
    }

    /**
     * Tests that removing a mapping from a type of a submap leaves
     * the original map's mapping in place.
     */
    public void testSubmapRemoveMapping() throws Exception
    {
        loadMap();

        List names = new ArrayList();
        names.add("image/*");
        MIMEMap smap = map.submap(names);
        smap.mimetypeForType("image/png").removeMapping("png");

        Assert.assertNull(smap.typeForMapping("png"));
        Assert.assertEquals("image/png", map.typeForMapping("png"));
    }

    /**
     * Tests how each merge policy registers a MIME type that is
     * already in the map.
     */
    public void testMergePolicies() throws Exception
    {
        MIMEMap pmap = new MIMEMap();
        String m1[] = { "m1" }, m2[] = { "m2" }, m12[] = { "m1", "m2" };

        pmap.registerMIMEType("a/m", arrayToList(m1), "d1", MIMEMap.MERGE);
        pmap.registerMIMEType("a/m", arrayToList(m2), "d2", MIMEMap.MERGE);
        Assert.assertTrue(compareLists(arrayToList(m12), pmap.mimetypeForType("a/m").mappings()));
        Assert.assertEquals("d2", pmap.userDataForType("a/m"));

        pmap.registerMIMEType("a/o", arrayToList(m1), "d1", MIMEMap.OVERRIDE);
        pmap.registerMIMEType("a/o", arrayToList(m2), "d2", MIMEMap.OVERRIDE);
        Assert.assertTrue(compareLists(arrayToList(m2), pmap.mimetypeForType("a/o").mappings()));
        Assert.assertEquals("d2", pmap.userDataForType("a/o"));

        pmap.registerMIMEType("a/l", arrayToList(m1), "d1", MIMEMap.LOAD);
        pmap.registerMIMEType("a/l", arrayToList(m2), "d2", MIMEMap.LOAD);
        Assert.assertTrue(compareLists(arrayToList(m1), pmap.mimetypeForType("a/l").mappings()));
        Assert.assertEquals("d1", pmap.userDataForType("a/l"));
    }

    /**
     * Tests that a line whose type has no '/' stops the parsing.
     */
    public void testInvalidType() throws Exception
    {
        try {
            new MIMEMap(new UNIXFileParser(new StringReader("text/plain txt\nplain txt\n")));
            Assert.fail("Parsed an invalid type");
        } catch(MIMEException e) {
            Assert.assertEquals("Invalid type: plain", e.getMessage());
        }
    }

    public static Test suite() {
        return new TestSuite(MIMETest.class);
    }

    /**
     * Main entry point.
     */
    public static void main(String args[]) {
        TestRunner.run(suite());
    }

    /**
     * A small utility routine to translate a array of objects
     * to a list.
     */
    private List arrayToList(Object[] array)
    {
        List list = new ArrayList();
        for(int i=0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * A small utility routine to compare two lists to see if
     * they are equal.
     */
    private boolean compareLists(List list1, List list2)
    {
        if(list1 == null && list2 == null) {
            return true;
        } else if(list1 == null || list2 == null) {
            return false;
        } else {
            if(list1.size() == list2.size() && list1.containsAll(list2)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
