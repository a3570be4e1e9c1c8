/*
 * Runs ImageCrawler directly on the test thread against the stub items and checks what it writes
 * under a temporary folder: one subfolder per image kind, holding numbered files. The panel is
 * built without a window, and its fields are set directly. A further test covers start-as-stop,
 * where the start press halts a crawler that is already set. itemIdOf is checked on sample
 * addresses.
 */
package com.elteria.frame;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elteria.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ImageCrawlerTest {

    @TempDir
    Path folder;

    /**
     * Expects name/name1.jpg through name/nameN.jpg for N served images and compares their
     * contents as sets, so the download order does not matter. ISO_8859_1 maps each byte to one
     * char, so the bytes survive the round trip into a String exactly. For example, name 主图 with
     * two images expects 主图/主图1.jpg and 主图/主图2.jpg.
     */
    private void assertFolder(String name, String... served) throws IOException {
        Set<String> expected = new HashSet<>();
        Set<String> landed = new HashSet<>();
        for (int i = 0; i < served.length; i++) {
            expected.add(new String(StubServer.image(served[i]), StandardCharsets.ISO_8859_1));
            Path image = folder.resolve(name).resolve(name + (i + 1) + ".jpg");
            landed.add(new String(Files.readAllBytes(image), StandardCharsets.ISO_8859_1));
        }
        // The count catches extra files that the set comparison alone would miss.
        assertEquals(served.length, folder.resolve(name).toFile().list().length);
        assertEquals(expected, landed);
    }

    @ParameterizedTest
    @ValueSource(strings = {"/detail.tmall.com/item.htm?id=42", "/item.taobao.com/item.htm?id=7"})
    void crawlDownloadsEveryMainSkuAndDetailImage(String item) throws Exception {
        ImageCapturePanel panel = new ImageCapturePanel();
        panel.inputUrl = StubServer.base() + item;

        // Calling run() rather than starting a thread makes the whole crawl finish before the
        // assertions.
        new ImageCrawler(panel, folder.toString()).run();

        assertFolder("主图", "main1_800x800.jpg", "main2_800x800.jpg");
        assertFolder("SKU", "sku1_800x800.jpg", "sku2_800x800.jpg");
        assertFolder("详情图", "d1.jpg", "d2.jpg", "d3.jpg");
        // After a full run the panel must be back to its idle status text and button label.
        assertEquals("就绪", panel.statusLabel.getText());
        assertEquals("开始采集", panel.startButton.getText());
    }

    @Test
    void stopSetsTheFlagAndAStoppedCrawlerFinishesOnlyTheCurrentFile() throws Exception {
        ImageCapturePanel panel = new ImageCapturePanel();
        panel.inputUrl = StubServer.base() + "/item.taobao.com/item.htm?id=7";
        ImageCrawler crawler = new ImageCrawler(panel, folder.toString());
        panel.collector = crawler;

        // With a collector set, the start press acts as stop: the test expects the flag to be set
        // and the collector to be cleared.
        ImageCapturePanel.startButtonPressed(panel, null);

        assertTrue(crawler.stopped);
        assertNull(panel.collector);
        // The crawler is already stopped before it runs. Only the first main image lands, and no
        // other folder is created.
        crawler.run();
        assertFolder("主图", "main1_800x800.jpg");
        assertArrayEquals(new String[] {"主图"}, folder.toFile().list());
    }

    @Test
    void itemIdIsTakenAfterQuestionMarkOrAmpersandUpToTheNextAmpersand() {
        // A null panel is passed because only the address is parsed. Here ?id=42&a=b yields 42,
        // since the id ends at the next &.
        assertEquals("42", ImageCapturePanel.itemIdOf(null, "http://x/item.htm?id=42&a=b"));
        assertEquals("7", ImageCapturePanel.itemIdOf(null, "http://x/item.htm?x=1&id=7"));
    }
}
