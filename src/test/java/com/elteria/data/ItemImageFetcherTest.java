/*
 * Checks the readers of the shared ItemImageFetcher instance against pages served by StubServer.
 * The first test gives them a page with none of the data they look for and expects every result to
 * be empty. The second test reads the stub item pages and expects image addresses carrying the
 * 800x800 size token.
 */
package com.elteria.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elteria.StubServer;

import java.util.List;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ItemImageFetcherTest {

    private final ItemImageFetcher fetcher = ItemImageFetcher.getInstance();

    @Test
    void eachFetchOnAPageThatLacksWhatItReadsReturnsAnEmptyList() throws Exception {
        // The page holds only a bare image inside a list, so each reader finds nothing to extract.
        StubServer.page("/plain.htm", "<html><body><ul><li><img src=\"x.jpg\"></li></ul></body></html>");
        String page = StubServer.base() + "/plain.htm";

        assertTrue(fetcher.fetchThumbnailUrls(page).isEmpty());
        assertTrue(fetcher.fetchColorImageUrls(page).isEmpty());
        assertTrue(fetcher.fetchDetailImagesFromSetup(page).isEmpty());
        assertTrue(fetcher.fetchDetailImagesFromDesc(page).isEmpty());
        // The base() call above has already set comboUrl before this call.
        assertTrue(fetcher.fetchComboImageUrls("43").isEmpty());
    }

    @Test
    void sizeTokensBecome800x800AndOnlyTheColourListIsRead() throws Exception {
        String base = StubServer.base();
        List<String> main = List.of(base + "/img/main1_800x800.jpg", base + "/img/main2_800x800.jpg");
        List<String> sku = List.of(base + "/img/sku1_800x800.jpg", base + "/img/sku2_800x800.jpg");

        assertEquals(main, fetcher.fetchThumbnailUrls(base + "/detail.tmall.com/item.htm?id=42"));
        // Both the Tmall and the Taobao stub items must yield the same main images, in the same
        // order.
        assertEquals(main, fetcher.fetchThumbnailUrls(base + "/item.taobao.com/item.htm?id=7"));
        // Only membership is checked for combo images, so both lists are compared as sets.
        assertEquals(new HashSet<>(sku), new HashSet<>(fetcher.fetchComboImageUrls("42")));
        // The colour list is compared in order, unlike the combo list above.
        assertEquals(sku, fetcher.fetchColorImageUrls(base + "/item.taobao.com/item.htm?id=7"));
    }
}
