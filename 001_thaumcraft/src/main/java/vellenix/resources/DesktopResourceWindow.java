/*
 * Runs as its own process and shows a Swing window on request from a parent process over stdin and
 * stdout using DialogProtocol. The main loop reads an int command and, for SHOW, a Request that is
 * displayed on the event thread. It stops on CLOSE or end of input. Gui keeps the window state
 * between requests and writes each user answer back as one int: the chosen candidate index, or
 * DialogProtocol.EXIT. Proceed stays disabled from a click until the next show re-enables it, so
 * each request gets at most one proceed reply.
 */
package vellenix.resources;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DesktopResourceWindow {

    private DesktopResourceWindow() {}

    public static void main(String[] args) {
        try {
            // Stdout carries binary replies, so diagnostics must go elsewhere; printStackTrace
            // below writes to stderr.
            DataOutputStream output = new DataOutputStream(new FileOutputStream(FileDescriptor.out));
            DataInputStream input = new DataInputStream(new FileInputStream(FileDescriptor.in));
            // A one-element array lets the lambda store the Gui, since a local captured by a
            // lambda must be effectively final.
            Gui[] holder = new Gui[1];
            // invokeAndWait builds the window on the event thread and blocks, so holder[0] is set
            // before the first request is handled.
            SwingUtilities.invokeAndWait(() -> holder[0] = new Gui(output));
            while (true) {
                int command;
                try {
                    command = input.readInt();
                } catch (EOFException parentExited) {
                    // End of input means the parent closed its side; this is handled like CLOSE.
                    break;
                }
                if (command == DialogProtocol.CLOSE) break;
                if (command != DialogProtocol.SHOW)
                    throw new IOException("Unknown desktop command");
                DialogProtocol.Request request = DialogProtocol.read(input);
                // This blocks only until the window is updated, not until the user answers; the
                // reply is written later from a button handler.
                SwingUtilities.invokeAndWait(() -> holder[0].show(request));
            }
            SwingUtilities.invokeAndWait(() -> holder[0].frame.dispose());
            // Exit status 0 after CLOSE or end of input; any Throwable from the loop exits with 1
            // after printing its stack trace.
            System.exit(0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Extends WindowAdapter so that windowClosing can be overridden.
     */
    private static class Gui extends WindowAdapter {

        private final JFrame frame = new JFrame("Thaumcraft — 原版资源");
        private final JTextArea detail = new JTextArea();
        private final JTextField directory = new JTextField();
        private final JComboBox<String> candidates = new JComboBox<>();
        /**
         * Used as the fallback page list until the first request replaces it.
         */
        private List<String> downloadPages = List.of("https://www.curseforge.com/minecraft/mc-mods/thaumcraft/files/2227552");
        private final JButton proceed = new JButton("继续");
        private final DataOutputStream output;

        private Gui(DataOutputStream output) {
            this.output = output;
            // The window manager's close does nothing by itself; windowClosing routes it through
            // exit(), which reports EXIT to the parent first.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(this);
            JPanel root = new JPanel(new BorderLayout(10, 10));
            root.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));

            JTextArea headline = new JTextArea("""
                    Thaumcraft 与已安装附属需要各自的旧版资源。自动下载失败时可手动放置。
                    请将原版 JAR 放入下面的文件夹，然后点击“继续”。文件名不限，请勿放入 mods。""");
            headline.setEditable(false);
            headline.setLineWrap(true);
            headline.setWrapStyleWord(true);
            headline.setRows(3);
            root.add(headline, BorderLayout.NORTH);

            detail.setEditable(false);
            detail.setLineWrap(true);
            detail.setWrapStyleWord(true);
            JScrollPane detailScroll = new JScrollPane(detail);
            detailScroll.setPreferredSize(new Dimension(650, 210));
            root.add(detailScroll, BorderLayout.CENTER);

            JPanel bottom = new JPanel();
            bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
            directory.setEditable(false);
            bottom.add(directory);
            bottom.add(candidates);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton open = new JButton("打开文件夹");
            JButton browser = new JButton("下载页面");
            JButton exit = new JButton("退出");
            open.addActionListener(event -> open(false));
            browser.addActionListener(event -> open(true));
            exit.addActionListener(event -> exit());
            // The isEnabled guard and the disabling stop a second reply for the same request. With
            // no candidates the combo box has no selection, and getSelectedIndex returns -1, which
            // is distinct from EXIT (-2).
            proceed.addActionListener(event -> {
                if (!proceed.isEnabled()) return;
                proceed.setEnabled(false);
                candidates.setEnabled(false);
                detail.setText("正在重新检测文件并准备资源，请稍候……\n您仍可复制目录路径或退出。");
                respond(candidates.getSelectedIndex());
            });
            buttons.add(open);
            buttons.add(browser);
            buttons.add(proceed);
            buttons.add(exit);
            bottom.add(buttons);
            root.add(bottom, BorderLayout.SOUTH);

            frame.setContentPane(root);
            frame.pack();
            frame.setLocationRelativeTo(null);
        }

        private void show(DialogProtocol.Request request) {
            directory.setText(request.directory());
            detail.setText(request.detail());
            // Collects download pages that match this fixed URL form from the detail text. The
            // LinkedHashSet drops repeats and keeps first-seen order. Example: a detail text
            // naming page A twice and page B once yields [A, B]; with no match, the single default
            // page is used.
            Matcher matcher = Pattern.compile(
                            "https://www\\.curseforge\\.com/minecraft/mc-mods/[a-z0-9-]+/files/[0-9]+")
                    .matcher(request.detail());
            LinkedHashSet<String> pages = new LinkedHashSet<>();
            while (matcher.find()) pages.add(matcher.group());
            downloadPages = pages.isEmpty()
                    ? List.of("https://www.curseforge.com/minecraft/mc-mods/thaumcraft/files/2227552")
                    : List.copyOf(pages);
            detail.setCaretPosition(0);
            // A fresh model for each request; a model built from a non-empty array selects its
            // first entry, so index 0 is the default answer.
            candidates.setModel(new DefaultComboBoxModel<>(request.candidates()
                    .toArray(String[]::new)));
            candidates.setVisible(!request.candidates().isEmpty());
            candidates.setEnabled(true);
            proceed.setEnabled(true);
            // Also re-shows the window for a later request.
            frame.setVisible(true);
        }

        /**
         * Runs on the event thread. A failed write means the parent has gone, so the process quits
         * without waiting for CLOSE.
         */
        private void respond(int choice) {
            try {
                output.writeInt(choice);
                output.flush();
            } catch (IOException closed) {
                frame.dispose();
                System.exit(0);
            }
        }

        private void exit() {
            // EXIT is sent before quitting; if the write fails, respond has already exited.
            respond(DialogProtocol.EXIT);
            frame.dispose();
            System.exit(0);
        }

        @Override
        public void windowClosing(WindowEvent event) { exit(); }

        private void open(boolean webpage) {
            String target = directory.getText();
            String page = downloadPages.get(0);
            // The chooser appears only for the web button with several pages; cancelling it
            // returns null and nothing is opened.
            if (webpage && downloadPages.size() > 1) {
                Object chosen = JOptionPane.showInputDialog(frame,
                        "选择需要手动下载的原版文件",
                        "下载页面", JOptionPane.PLAIN_MESSAGE, null,
                        downloadPages.toArray(), page);
                if (chosen == null) return;
                page = chosen.toString();
            }
            // A separate final copy is needed because page may be reassigned above and the lambda
            // needs an effectively final value.
            String selectedPage = page;
            // The browser or folder is launched off the event thread so a slow launch does not
            // freeze the window. Errors are shown back on the event thread.
            CompletableFuture.runAsync(() -> {
                try {
                    if (webpage) Desktop.getDesktop().browse(URI.create(selectedPage));
                    else Desktop.getDesktop().open(Path.of(target).toFile());
                } catch (Exception error) {
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame,
                            "无法打开：" + error.getMessage()
                                    + "\n您可以复制目录路径手动打开。",
                            "Thaumcraft", JOptionPane.WARNING_MESSAGE));
                }
            });
        }
    }
}
