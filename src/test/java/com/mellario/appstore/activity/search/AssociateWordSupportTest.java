/*
 * Checks the associate-word lookup of the IAssociateWord bean: the words loaded by reinit, the
 * ones added through updateWords, and that serialize makes those added words available to a fresh
 * AssociateWordSupport after its own reinit.
 */
package com.mellario.appstore.activity.search;

import static org.junit.Assert.assertEquals;

import com.mellario.appstore.BeanHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The associate words shipped in assets/associate.zip, and those the server says to keep. */
@RunWith(RobolectricTestRunner.class)
public class AssociateWordSupportTest {

    @Test
    public void wordsOfTheShippedZipAndTheKeptOnesAreFoundByTheirKey() throws Exception {
        IAssociateWord words = BeanHelper.getBean(IAssociateWord.class);
        words.reinit();
        long end = System.currentTimeMillis() + 10000;
        // reinit fills the words off the test thread, so the lookup is polled every 20 ms for up
        // to 10 s until the key has words.
        while (words.getAssociateWords("记").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("记事", "记账", "笔记"), words.getAssociateWords("记"));
        assertEquals("[]", words.getAssociateWords("没有").toString());

        Map<String, String> kept = new HashMap<String, String>();
        // Values are comma lists: "掌上书房,," yields only 掌上书房, and a blank value yields no words at
        // all for its key.
        kept.put("掌", "掌上书房,,");
        kept.put("空", " ");
        words.updateWords(Arrays.asList("掌", "空"), kept);
        assertEquals(Arrays.asList("掌上书房"), words.getAssociateWords("掌"));
        assertEquals("[]", words.getAssociateWords("空").toString());

        // kept words are saved and read back at the next start
        words.serialize();
        IAssociateWord next = new AssociateWordSupport();
        // The assertion follows reinit with no polling, so the saved words are expected as soon as
        // reinit returns.
        next.reinit();
        assertEquals(Arrays.asList("掌上书房"), next.getAssociateWords("掌"));
    }
}
