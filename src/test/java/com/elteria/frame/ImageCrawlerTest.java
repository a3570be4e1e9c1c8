package com.elteria.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elteria.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ImageCrawlerTest {

    @TempDir
    Path folder;

    private static Set<String> contents(List<File> files) throws IOException {
        Set<String> set = new HashSet<>();
        for (File file : files) {
            set.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        }
        return set;
    }

    private void assertFolder(String name, String prefix, int count, String... served) throws IOException {
        List<File> expected = new ArrayList<>();
        List<File> images = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            images.add(folder.resolve(name).resolve(prefix + i + ".jpg").toFile());
        }
        for (String image : served) {
            expected.add(Path.of("stubs", "img", image).toFile());
        }
        assertEquals(count, new File(folder.toFile(), name).list().length);
        assertEquals(contents(expected), contents(images));
    }

    @ParameterizedTest
    @ValueSource(strings = {"/detail.tmall.com/item.htm?id=42", "/item.taobao.com/item.htm?id=7"})
    void crawlDownloadsEveryMainSkuAndDetailImage(String item) throws Exception {
        ImageCapturePanel panel = new ImageCapturePanel();
        panel.inputUrl = StubServer.base() + item;

        new ImageCrawler(panel, folder.toString()).run();

        assertFolder("主图", "主图", 2, "main1_800x800.jpg", "main2_800x800.jpg");
        assertFolder("SKU", "SKU", 2, "sku1_800x800.jpg", "sku2_800x800.jpg");
        assertFolder("详情图", "详情图", 3, "d1.jpg", "d2.jpg", "d3.jpg");
        assertEquals("就绪", panel.statusLabel.getText());
        assertEquals("开始采集", panel.startButton.getText());
    }

    @Test
    void stopSetsTheFlagAndAStoppedCrawlerTakesOneImageOfEachKind() throws Exception {
        ImageCapturePanel panel = new ImageCapturePanel();
        panel.inputUrl = StubServer.base() + "/item.taobao.com/item.htm?id=7";
        ImageCrawler crawler = new ImageCrawler(panel, folder.toString());
        panel.collector = crawler;

        ImageCapturePanel.startButtonPressed(panel, null);

        assertTrue(crawler.stopped);
        assertNull(panel.collector);
        crawler.run();
        assertFolder("主图", "主图", 1, "main1_800x800.jpg");
        assertFolder("SKU", "SKU", 1, "sku1_800x800.jpg");
        assertFolder("详情图", "详情图", 1, "d1.jpg");
    }

    @Test
    void itemIdIsTakenAfterQuestionMarkOrAmpersandUpToTheNextAmpersand() {
        assertEquals("42", ImageCapturePanel.itemIdOf(null, "http://x/item.htm?id=42&a=b"));
        assertEquals("7", ImageCapturePanel.itemIdOf(null, "http://x/item.htm?x=1&id=7"));
    }
}
