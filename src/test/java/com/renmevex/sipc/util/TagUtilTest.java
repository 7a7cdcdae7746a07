/*
 * Tests TagUtil on its sample trees. The first test covers depth-first id and name strings, lookup
 * of a name by id, names for an id string, the quoted root names that a required tree selects, and
 * the shortening of long tag strings. The second writes a TagLibrary to a file under SIPCV1/tags/
 * keyed "2", reads it back, and finds no file for key "1".
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.entity.Tag;
import com.renmevex.sipc.data.entity.TagLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TagUtilTest {

    @Test
    public void tagTreeIsWalkedDepthFirst() {
        List<Tag> tree = TagUtil.buildATestTree();
        // Only the first nine characters are compared. Roots 0 and 4 each have three children, so
        // a depth-first walk gives 0, then 1 to 3, then 4.
        assertEquals("0,1,2,3,4", TagUtil.getAllTagsId2String(tree).substring(0, 9));
        // All 40 ids are collected, so the walk reaches every node of the tree.
        assertEquals(40, TagUtil.getAllTagsId2List(tree).size());
        assertEquals("xixi38", TagUtil.getTagName(38, tree));
        // An id that is not in the tree gives null, not an empty name.
        assertNull(TagUtil.getTagName(99, tree));
        assertEquals("hehe0,xixi2", TagUtil.getTagsNameByIdString("0,2", tree));
        assertEquals("", TagUtil.getTagsNameByIdString(TagUtil.getAllTagsId2String(new ArrayList<Tag>()), tree));
        // The first two roots give eight names, because each root is followed by its three
        // children before the next root.
        assertEquals("hehe0,xixi1,xixi2,xixi3,hehe4,xixi5,xixi6,xixi7", TagUtil.getAllTagsName(tree.subList(0, 2)));
        // The names come back quoted and joined with commas.
        assertEquals("\"xixi1\",\"xixi2\",\"hehe4\"", TagUtil.getStringRequiredRootTagsName(tree, TagUtil.buildATestMustTree()));
        // Five items are cut to the first three plus "...", while two items stay as they are.
        assertEquals("a,b,c,...", TagUtil.getTagIntercept("a,b,c,d,e"));
        assertEquals("a,b", TagUtil.getTagIntercept("a,b"));
    }

    @Test
    public void tagLibrarySurvivesTheLocalFile() {
        TagLibrary library = new TagLibrary();
        library.setTags(TagUtil.buildATestTreeDeep());
        TagUtil.saveTagLibraryToFile("SIPCV1/tags/", "2", library);

        TagLibrary read = TagUtil.readTagLibraryFromFile("SIPCV1/tags/", "2");
        assertEquals(TagUtil.getAllTagsName(library.getTags()), TagUtil.getAllTagsName(read.getTags()));
        // A key with no saved file reads back as null.
        assertNull(TagUtil.readTagLibraryFromFile("SIPCV1/tags/", "1"));
    }
}
