/*
 * A Swing panel with an address field, an open button, a start/stop button, a preview area and a
 * status line, plus a JFXPanel that resizeFxPanel keeps at the preview area's size. JavaFX work
 * runs on the FX thread through PlatformImpl: startup runs InitBrowserTask, and reloads and
 * snapshots are queued with runLater. Static entry points take the panel as an argument and
 * forward button presses and preview resizes to its private methods. The start button creates an
 * ImageCrawler given this panel and a chosen folder. Several fields are package-visible and can be
 * reached from other classes in this package.
 */
package com.elteria.frame;

import com.sun.javafx.application.PlatformImpl;
import com.toolbox.common.MyButtonLabel;
import com.toolbox.common.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class ImageCapturePanel extends javax.swing.JPanel {

    /**
     * Shared singleton, so this panel and any other getInstance caller use one WebConversation.
     */
    com.elteria.data.ItemImageFetcher fetcher = com.elteria.data.ItemImageFetcher.getInstance();
    /**
     * The current collection run; null or stopped means the next start press begins a new one.
     */
    ImageCrawler collector;
    /**
     * The address last copied from the field by loadUrlFromField; it starts empty.
     */
    String inputUrl = "";
    WebView webView;
    /**
     * webView and fxPanel start null; resizeFxPanel does nothing until fxPanel is set.
     */
    JFXPanel fxPanel;

    public ImageCapturePanel() {
        buildComponents();
        this.setBackground(Utils.panelBackGroundColor);
        // Runs after buildComponents, so every Swing field is set before the JavaFX task can run.
        PlatformImpl.startup(new InitBrowserTask(this));

    }

    /**
     * Queues the same task as loadUrlFromField but does not reread the field, so it uses whatever
     * inputUrl already holds.
     */
    private void reloadWebView() {
        PlatformImpl.runLater(new ReloadPageTask(this));
    }

    // 取出链接中 id 参数的值
    private static String extractItemId(String url) {
        // Finds "?id=", then falls back to "&id=", and takes the text up to the next "&" or the
        // end. For example, "h/item.htm?spm=a&id=123&x=1" gives "123". With neither marker, index
        // is -1, so substring(3) drops the first three characters and returns the rest up to an
        // "&".
        int index = url.indexOf("?id=");
        if (index == -1) {
            index = url.indexOf("&id=");
        }
        url = url.substring(index + 4);
        index = url.indexOf("&");
        if (index == -1) {
            index = url.length();
        }
        url = url.substring(0, index);
        return url;
    }

    /**
     * runLater returns at once, so the snapshot is written later on the JavaFX thread.
     */
    private void saveSnapshot(String savePath) {
        PlatformImpl.runLater(new SnapshotSaveTask(this, savePath));
    }

    /**
     * Creates the controls before any layout references them. The top row holds the label, a
     * 582-px field, and 60-px and 65-px buttons. Below it are the stretching preview panel, a 2-px
     * separator and the status label.
     */
    private void buildComponents() {
        separator = new JSeparator();
        statusLabel = new JLabel();
        previewPanel = new JPanel();
        addressLabel = new JLabel();
        urlField = new JTextField();
        openButton = new MyButtonLabel();
        startButton = new MyButtonLabel();

        separator.setBackground(new Color(105, 117, 128));
        separator.setForeground(new Color(105, 117, 128));

        statusLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        statusLabel.setForeground(new Color(255, 255, 255));
        statusLabel.setText("就绪");

        previewPanel.setBackground(new Color(255, 255, 255));
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        previewPanel.addComponentListener(new PreviewPanelResizeListener(this));

        GroupLayout previewPanelLayout = new GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(
                previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
                );
        // The preview has a preferred height of 697 px but can shrink to 0 or grow without limit.
        previewPanelLayout.setVerticalGroup(
                previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 697, Short.MAX_VALUE)
                );

        addressLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        addressLabel.setForeground(new Color(255, 255, 255));
        addressLabel.setText("宝贝地址：");

        openButton.setBackground(new Color(79, 193, 233));
        openButton.setFont(new Font("微软雅黑", Font.BOLD, 12));
        openButton.setForeground(new Color(255, 255, 255));
        openButton.setHorizontalAlignment(SwingConstants.CENTER);
        openButton.setText("打开");
        openButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        openButton.setOpaque(true);
        openButton.addMouseListener(new OpenButtonListener(this));

        startButton.setBackground(new Color(237, 85, 101));
        startButton.setFont(new Font("微软雅黑", Font.BOLD, 12));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setHorizontalAlignment(SwingConstants.CENTER);
        startButton.setText("开始采集");
        startButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        startButton.setOpaque(true);
        startButton.addMouseListener(new StartButtonListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The trailing 238-px gap can shrink to 0, so narrowing the panel absorbs space there
        // before the fixed-width controls.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(separator)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(previewPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(addressLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(urlField, GroupLayout.PREFERRED_SIZE, 582, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(openButton, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 238, Short.MAX_VALUE)))
                        .addContainerGap())
                );
        // The top row aligns on text baseline with 23-px buttons; the preview panel takes the
        // remaining height above the separator and status line.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addressLabel)
                                .addComponent(urlField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(openButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(previewPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(separator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addGap(3, 3, 3)
                        .addComponent(statusLabel))
                );
    }

    /**
     * Fills the preview panel from its top-left corner with its current width and height.
     */
    private void resizeFxPanel() {
        if (fxPanel != null) {
            fxPanel.setBounds(0, 0, previewPanel.getWidth(), previewPanel.getHeight());
        }
    }

    /**
     * Reads the field on the Swing thread into inputUrl, then queues the reload on the JavaFX
     * thread.
     */
    private void loadUrlFromField() {

        inputUrl = urlField.getText();
        PlatformImpl.runLater(new ReloadPageTask(this));
    }

    /**
     * With no active collector (null or stopped), a press asks for a folder and starts an
     * ImageCrawler; cancelling the chooser does nothing. With an active collector, a press sets
     * its stopped flag and drops the reference, so the next press starts a fresh run. The button
     * caption is not changed here.
     */
    private void toggleCollection() {
        if (collector == null || collector.stopped) {
            // If no run is active but the caption differs from the start text, the press is
            // ignored.
            if (startButton.getText().equals("开始采集")) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int flag = chooser.showSaveDialog(this);
                if (flag != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // In DIRECTORIES_ONLY mode the selected file is the chosen folder.
                String savePath = chooser.getSelectedFile().getPath();
                collector = new ImageCrawler(this, savePath);
                collector.start();
            }
        } else {
            collector.stopped = true;
            collector = null;
        }
    }

    /**
     * The event parameters of these entry points are not read.
     */
    static void previewPanelResized(ImageCapturePanel panel, ComponentEvent evt) {
        panel.resizeFxPanel();
    }

    static void openButtonPressed(ImageCapturePanel panel, MouseEvent evt) {
        panel.loadUrlFromField();
    }

    static void startButtonPressed(ImageCapturePanel panel, MouseEvent evt) {
        panel.toggleCollection();
    }

    /**
     * The panel argument is not read; this only exposes extractItemId within the package.
     */
    static String itemIdOf(ImageCapturePanel panel, String url) {
        return extractItemId(url);
    }

    private String sourceUrl;
    private String currentUrl;
    private String hint;
    private int progress;
    private JLabel addressLabel;
    private JSeparator separator;
    private JLabel openButton;
    /**
     * Package-visible, unlike the other controls; toggleCollection compares startButton's text
     * with the start caption.
     */
    JLabel startButton;
    JLabel statusLabel;
    JTextField urlField;
    JPanel previewPanel;
}
