/*
 * Tests the resource dialog end to end. A helper window is launched with a folder, detail text and
 * candidate names, then driven by simulated mouse and keys until it answers with a Choice. Closing
 * answers a pending request and ends the helper. The helper process is also run directly with a
 * bad command. The binary DialogProtocol is checked for its round trip and its size limits on both
 * write and read.
 */
package vellenix.resources;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.*;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class OriginalResourceDialogTest {
    @Test
    @Timeout(60)
    void helperAnswersAndCloseEndsIt() throws Exception {
        // Robot needs a real display, so the GUI tests are skipped when headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        var screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = screen.width / 2, y = screen.height / 2;
        var choice = OriginalResourceDialog.launch(Path.of("."), "detail", List.of("a.jar", "b.jar"));
        // The window opens centred on the screen, with its white detail area in the middle.
        while (!robot.getPixelColor(x, y).equals(Color.WHITE)) Thread.sleep(50);
        // Clicking the detail area gives the window keyboard focus before the key sequence.
        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Ctrl+Tab walks from the detail to the path, the candidates (B picks b.jar), two buttons
        // and "继续"; space presses it.
        int tab = KeyEvent.VK_TAB;
        for (int key : new int[] {tab, tab, KeyEvent.VK_B, tab, tab, tab, KeyEvent.VK_SPACE}) {
            if (key == tab) robot.keyPress(KeyEvent.VK_CONTROL);
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.keyRelease(KeyEvent.VK_CONTROL);
        }
        // Index 1 is b.jar, the candidate picked with B.
        assertEquals(new OriginalResourceDialog.Choice(false, 1), choice.get());

        var pending = OriginalResourceDialog.launch(Path.of("."), "", List.of());
        Thread.sleep(500); // the request is written asynchronously
        OriginalResourceDialog.close();
        // Closing answers the pending launch with Choice(true, -1).
        assertEquals(new OriginalResourceDialog.Choice(true, -1), pending.get());
        while (robot.getPixelColor(x, y).equals(Color.WHITE)) Thread.sleep(50);
        // Once closed, a new launch completes exceptionally instead of opening a window.
        assertThrows(ExecutionException.class, () -> OriginalResourceDialog.launch(Path.of("."), "", List.of()).get());
    }

    @Test
    void helperExitsOnUnknownCommand() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Runs the helper's main class from target/classes in a fresh JVM, so the working
        // directory must be the module root.
        Process helper = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/classes", DesktopResourceWindow.class.getName()).start();
        // Closing the stream after the single int leaves the helper with command 7 and then end of
        // input.
        try (var out = new DataOutputStream(helper.getOutputStream())) { out.writeInt(7); }
        assertEquals(1, helper.waitFor());
        assertTrue(new String(helper.getErrorStream().readAllBytes()).contains("Unknown desktop command"));
    }

    /**
     * Writes the ints big-endian and parses them as a request with no leading command.
     */
    private static DialogProtocol.Request read(int... ints) throws IOException {
        var bytes = new ByteArrayOutputStream();
        var out = new DataOutputStream(bytes);
        for (int i : ints) out.writeInt(i);
        return DialogProtocol.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    void protocolRoundTripsAndRejectsBadInput() throws IOException {
        var bytes = new ByteArrayOutputStream();
        var request = new DialogProtocol.Request("目录", "detail", List.of("a", "b"));
        DialogProtocol.write(new DataOutputStream(bytes), request);
        var in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // write puts the SHOW command before the request, and read expects that command to be
        // consumed already.
        assertEquals(DialogProtocol.SHOW, in.readInt());
        assertEquals(request, DialogProtocol.read(in));
        bytes.reset();
        // Too many candidates, or a text over 256 KiB of UTF-8, is refused before a byte is written.
        for (var bad : List.of(new DialogProtocol.Request("", "", Collections.nCopies(1025, "")),
                new DialogProtocol.Request("", "中".repeat(90_000), List.of())))
            assertThrows(IOException.class, () -> DialogProtocol.write(new DataOutputStream(bytes), bad));
        // Neither refused request writes anything: 1025 candidates, or 90,000 three-byte
        // characters, which is 270,000 bytes and over the 262,144 limit.
        assertEquals(0, bytes.size());
        // Each case is a bad length or count: a negative text length, 262,145 bytes, or, after two
        // empty texts, a candidate count of -1 or 1025.
        for (int[] bad : new int[][] {{-1}, {262_145}, {0, 0, -1}, {0, 0, 1025}})
            assertEquals(IOException.class, assertThrows(IOException.class, () -> read(bad)).getClass());
        // A declared length of 5 with only four bytes left runs out of input.
        assertThrows(EOFException.class, () -> read(5, 0));
    }
}
