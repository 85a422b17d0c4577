/*
 * Defines the framing shared by the parent that writes requests and DesktopResourceWindow, which
 * reads them. A request is the int SHOW, then length-prefixed UTF-8 strings for the directory and
 * the detail, a candidate count, and each candidate. Limits on string bytes and candidate count
 * are checked on both the writing and reading sides. read expects the caller to have consumed the
 * command int already.
 */
package vellenix.resources;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DialogProtocol {

    public static final int SHOW = 1;
    public static final int CLOSE = 2;
    /**
     * Reply sent when the user quits; it differs from -1 and from every candidate index.
     */
    public static final int EXIT = -2;
    private static final int MAX_STRING_BYTES = 256 * 1024;
    private static final int MAX_CANDIDATES = 1024;

    private DialogProtocol() {}

    public record Request(String directory, String detail, List<String> candidates) {
        public Request {
            // List.copyOf makes an unmodifiable copy and throws on a null list or null entry.
            candidates = List.copyOf(candidates);
        }
    }

    public static void write(DataOutputStream output, Request request) throws IOException {
        if (request.candidates().size() > MAX_CANDIDATES)
            throw new IOException("Too many dialog candidates");
        // The whole message is built in memory first, so a too-long string fails before any byte
        // reaches output and the reader never gets a partial request.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream buffered = new DataOutputStream(bytes);
        buffered.writeInt(SHOW);
        string(buffered, request.directory());
        string(buffered, request.detail());
        buffered.writeInt(request.candidates().size());
        for (String candidate : request.candidates()) string(buffered, candidate);
        output.write(bytes.toByteArray());
        output.flush();
    }

    public static Request read(DataInputStream input) throws IOException {
        String directory = string(input);
        String detail = string(input);
        int candidateCount = input.readInt();
        // A negative or oversized count is rejected before any string is read.
        if (candidateCount < 0 || candidateCount > MAX_CANDIDATES)
            throw new IOException("Invalid candidate count");
        ArrayList<String> candidates = new ArrayList<>();
        for (int index = 0; index < candidateCount; index++) candidates.add(string(input));
        return new Request(directory, detail, candidates);
    }

    private static void string(DataOutputStream output, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The limit applies to UTF-8 bytes, not characters; a three-character CJK string counts as
        // 9 bytes.
        if (bytes.length > MAX_STRING_BYTES) throw new IOException("Dialog text too long");
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    private static String string(DataInputStream input) throws IOException {
        int length = input.readInt();
        if (length < 0 || length > MAX_STRING_BYTES)
            throw new IOException("Invalid dialog text length");
        byte[] bytes = input.readNBytes(length);
        // readNBytes returns fewer bytes at end of stream; this turns a short read into an
        // EOFException.
        if (bytes.length != length) throw new EOFException("Incomplete dialog text");
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
