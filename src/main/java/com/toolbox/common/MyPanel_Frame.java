/*
 * A null-layout panel lays a title label and two clickable labels across a 28 px strip and lets
 * that strip drag the frame it was built for. The constructor wires each control to that frame.
 * doLayout recomputes every bound from the current width, so the right-hand controls follow the
 * edge after a resize. The press and drag handlers share pressPoint: a press records where the
 * grip is, and each later drag moves the frame by the cursor's offset from it.
 */
package com.toolbox.common;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Title bar of an undecorated frame, drawn over its top 28 px: the title, a minimise and a close
 * control at the right, and dragging the bar moves the frame.
 */
public class MyPanel_Frame extends JPanel {

    private static final int BAR_HEIGHT = 28;

    private final JLabel titleLabel = new JLabel();
    private final JLabel minimiseLabel = new JLabel("－", SwingConstants.CENTER);
    private final JLabel closeLabel = new JLabel("×", SwingConstants.CENTER);
    private Point pressPoint;

    public MyPanel_Frame(final JFrame frame, String title) {
        // With no layout manager the labels have no size until doLayout gives them bounds.
        setLayout(null);
        titleLabel.setText(title);
        titleLabel.setFont(new Font("微软雅黑", Font.BOLD, 13));
        for (JLabel label : new JLabel[] {titleLabel, minimiseLabel, closeLabel}) {
            label.setForeground(Color.WHITE);
            add(label);
        }
        minimiseLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        closeLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        minimiseLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                frame.setExtendedState(JFrame.ICONIFIED);
            }
        });
        // The frame's default close operation decides what closing does.
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                // A WINDOW_CLOSING event goes through the frame's own closing path, so its window
                // listeners see it just as they would for a system close.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        MouseAdapter dragListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // The point is in panel coordinates and is never cleared, so a drag always
                // measures from the latest press.
                pressPoint = evt.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                // Only a drag whose press fell inside the strip moves the frame. Because the panel
                // moves with the frame, each event's offset from the press point is the distance
                // still to move. For example, a press at (300,10) and a drag to (340,30) move the
                // frame by (+40,+20).
                if (pressPoint != null && pressPoint.y < BAR_HEIGHT) {
                    Point location = frame.getLocation();
                    frame.setLocation(location.x + evt.getX() - pressPoint.x,
                            location.y + evt.getY() - pressPoint.y);
                }
            }
        };
        addMouseListener(dragListener);
        addMouseMotionListener(dragListener);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        int width = getWidth();
        // For a width of 1196 the title spans x 10 to 1126, minimise spans 1132 to 1162 and close
        // spans 1164 to 1194, leaving 2 px at the right edge.
        titleLabel.setBounds(10, 0, width - 80, BAR_HEIGHT);
        minimiseLabel.setBounds(width - 64, 0, 30, BAR_HEIGHT);
        closeLabel.setBounds(width - 32, 0, 30, BAR_HEIGHT);
    }
}
