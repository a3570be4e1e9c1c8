/*
 * Drives the real PaiLiDeFrame on the Swing thread and its embedded WebView on the JavaFX thread.
 * The helpers walk the component tree. The title bar is the content pane's first child, the panel
 * holder is the bar's first JPanel child, and the ImageCapturePanel is the holder's first child.
 * onFxThread runs a task on the FX thread and waits up to 10 seconds for its result. The tests all
 * work on whatever frame getInstance returns. One of them closes that frame and checks that the
 * next call builds a new one.
 */
package com.elteria.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elteria.StubServer;
import com.toolbox.common.MyPanel_Frame;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PaiLiDeFrameTest {

    private static JPanel titleBar(JFrame frame) {
        // The cast relies on the title bar being the first child of the content pane.
        return (JPanel) frame.getContentPane().getComponent(0);
    }

    private static Component parentPanel(JFrame frame) {
        // Takes the first JPanel among the bar's children, skipping its labels.
        for (Component c : titleBar(frame).getComponents()) {
            if (c instanceof JPanel) {
                return c;
            }
        }
        throw new AssertionError("no parentPanel");
    }

    private static ImageCapturePanel shownPanel() throws Exception {
        // A one-slot array lets the lambda hand the frame back to this thread.
        PaiLiDeFrame[] frame = new PaiLiDeFrame[1];
        // The frame is built and shown on the event thread, and this thread waits until that is
        // done.
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = PaiLiDeFrame.getInstance();
            frame[0].setVisible(true);
        });
        return (ImageCapturePanel) ((JPanel) parentPanel(frame[0])).getComponent(0);
    }

    private static <T> T onFxThread(java.util.concurrent.Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // WebView state must be read on the FX application thread. The future carries back either
        // the result or the exception, and get throws TimeoutException after 10 seconds.
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    void startBuildsTheWindowWithThePanelUnderTheTitleBar() throws Exception {
        shownPanel();
        PaiLiDeFrame frame = PaiLiDeFrame.getInstance();
        // An empty task queued behind pending events makes sure the layout work queued by showing
        // has run before sizes are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1200, frame.getWidth());
        assertEquals(600, frame.getHeight());
        assertTrue(frame.isUndecorated());
        assertInstanceOf(MyPanel_Frame.class, titleBar(frame));
        // 28 is the title bar's height, and 1196 is 4 px less than the 1200 px frame width.
        assertEquals(28, parentPanel(frame).getY());
        assertEquals(1196, parentPanel(frame).getWidth());
    }

    @Test
    void openLoadsTheTypedAddressInThePreview() throws Exception {
        ImageCapturePanel panel = shownPanel();
        String url = StubServer.base() + "/detail.tmall.com/item.htm?id=42";
        onFxThread(() -> panel.webView);
        SwingUtilities.invokeAndWait(() -> {
            panel.urlField.setText(url);
            ImageCapturePanel.openButtonPressed(panel, null);
        });
        String title = null;
        // Loading is asynchronous, so the title is polled every 100 ms, up to 100 times (about 10
        // s), until the stub page's title shows.
        for (int i = 0; i < 100 && !"天猫测试宝贝".equals(title); i++) {
            Thread.sleep(100);
            title = onFxThread(() -> panel.webView.getEngine().getTitle());
        }
        assertEquals("天猫测试宝贝", title);
        // The engine must report the typed address unchanged.
        assertEquals(url, onFxThread(() -> panel.webView.getEngine().getLocation()));
    }

    @Test
    void draggingTheTitleBarMovesTheWindowAndClosingLetsTheNextStartOpenANewOne() throws Exception {
        shownPanel();
        PaiLiDeFrame frame = PaiLiDeFrame.getInstance();
        JPanel bar = titleBar(frame);
        Point before = frame.getLocation();
        SwingUtilities.invokeAndWait(() -> {
            // The press at y 10 lies inside the 28 px strip, and only the press point is tested,
            // so the drag to (340,30) counts even though it ends below the strip. The frame must
            // move by 40 and 20.
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 10, 1, false, MouseEvent.BUTTON1));
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, 0, 340, 30, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(new Point(before.x + 40, before.y + 20), frame.getLocation());

        SwingUtilities.invokeAndWait(() -> {
            // width - 15 falls inside the close label, which spans width - 32 to width - 2.
            Component close = bar.getComponentAt(bar.getWidth() - 15, 10);
            // The close label reacts only to a release, so a lone release is enough.
            close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        // Flushes any events queued by the closing before checking that the frame is no longer
        // displayable.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isDisplayable());
        ImageCapturePanel reopened = shownPanel();
        // Once the old frame is closed, getInstance must hand out a different one, with a WebView
        // of its own.
        assertNotSame(frame, PaiLiDeFrame.getInstance());
        assertNotNull(onFxThread(() -> reopened.webView));
    }
}
