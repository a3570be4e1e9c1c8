/*
 * An undecorated window that holds one ImageCapturePanel inside two nested panels, reached through
 * a lazily created singleton. The singleton is cleared when the window is disposed. On resize,
 * sizes flow inward: bottomPanel's listener fits parentPanel inside it, and parentPanel's listener
 * stretches the image panel to match. main shows the singleton on the event dispatch thread.
 */
package com.elteria.frame;

import com.toolbox.common.MyPanel_Frame;
import com.toolbox.common.Utils;

import javax.swing.JPanel;

public class PaiLiDeFrame extends javax.swing.JFrame {

    private static PaiLiDeFrame instance;
    private ImageCapturePanel imagePanel;

    /**
     * initComponents runs first because it creates parentPanel. Since bottomPanel has a null
     * layout, parentPanel still has its 1000x570 bounds when the image panel is sized from it.
     */
    public PaiLiDeFrame() {
        initComponents();
        this.getContentPane().setBackground(Utils.panelBackGroundColor);
        Utils.setFrameIcon(this, "拍立得icon.png");
        imagePanel = new ImageCapturePanel();
        imagePanel.setBounds(0, 0, parentPanel.getWidth(), parentPanel.getHeight());
        parentPanel.add(imagePanel);
        // Resizing the frame makes the content layout resize bottomPanel, whose listener then
        // refits the inner panels.
        bottomPanel.setSize(1200, 600);
        this.setSize(1200, 600);
    }

    /**
     * After a close, formWindowClosed resets instance, so this builds a new frame.
     */
    public static PaiLiDeFrame getInstance() {
        if (instance == null) {
            instance = new PaiLiDeFrame();
        }
        return instance;
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(() -> getInstance().setVisible(true));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bottomPanel = new MyPanel_Frame(this, "详情页镜像拍立得");
        parentPanel = new JPanel();

        // Closing this window disposes it, so windowClosed reaches formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("详情页镜像拍立得");
        setUndecorated(true);
        addWindowListener(new WindowClosedListener(this));

        bottomPanel.setOpaque(false);
        bottomPanel.addComponentListener(new BottomPanelResizeListener(this));
        // With a null layout, parentPanel keeps the bounds set below and changes size only through
        // bottomPanelComponentResized.
        bottomPanel.setLayout(null);

        parentPanel.setOpaque(false);
        parentPanel.addComponentListener(new ParentPanelResizeListener(this));

        javax.swing.GroupLayout parentPanelLayout = new javax.swing.GroupLayout(parentPanel);
        parentPanel.setLayout(parentPanelLayout);
        parentPanelLayout.setHorizontalGroup(
                parentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 1000, Short.MAX_VALUE)
        );
        parentPanelLayout.setVerticalGroup(
                parentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 570, Short.MAX_VALUE)
        );

        bottomPanel.add(parentPanel);
        parentPanel.setBounds(2, 28, 1000, 570);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(bottomPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 811, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(bottomPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
        );

        pack();
    }

    final void parentPanelComponentResized(java.awt.event.ComponentEvent evt) {
        if (imagePanel != null) {
            // Skips the work while imagePanel has not been assigned.
            imagePanel.setSize(parentPanel.getWidth(), parentPanel.getHeight());
            parentPanel.updateUI();
        }
    }

    final void bottomPanelComponentResized(java.awt.event.ComponentEvent evt) {
        // Width loses 4 px and height 31 px (27 + 4), so a 1200x600 bottomPanel gives parentPanel
        // 1196x569.
        parentPanel.setSize(bottomPanel.getWidth() - 4, bottomPanel.getHeight() - 27 - 4);
    }

    final void formWindowClosed(java.awt.event.WindowEvent evt) {
        // The next getInstance call then builds a fresh frame.
        instance = null;
    }

    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel parentPanel;
}
