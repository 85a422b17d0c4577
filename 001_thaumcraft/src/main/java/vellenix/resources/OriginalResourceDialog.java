/*
 * Shows a resource-choice dialog in a separate desktop JVM and hands the user's answer back as a
 * future. launch lazily builds one shared Session under the class lock. The Session copies helper
 * class files into a temporary classpath, starts a java process on it, writes requests to its
 * stdin, and has a daemon thread read int replies from its stdout to complete the single pending
 * request. Once the helper replies EXIT, the session stays cancelled. close sends CLOSE, then
 * stops the process and deletes the temporary files off-thread; a shutdown hook does the same if
 * the JVM exits first.
 */
package vellenix.resources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class OriginalResourceDialog {
    /**
     * exit is true when the helper replied EXIT or the session closed with a request waiting;
     * selected is then EXIT itself or -1, otherwise the helper's raw reply.
     */
    public record Choice(boolean exit, int selected) {}

    /**
     * Assigned once under the class lock in launch and never cleared, so a closed session stays in
     * place and later requests against it fail.
     */
    private static volatile Session session;

    private OriginalResourceDialog() {}

    /**
     * Process startup runs on the common pool, so the caller never blocks on it; a startup
     * IOException surfaces as an exceptionally completed future, and thenCompose flattens the
     * session's own future.
     */
    public static CompletableFuture<Choice> launch(Path directory, String detail, List<String> candidates) {
        DialogProtocol.Request request = new DialogProtocol.Request(
            directory.toAbsolutePath().toString(), detail, candidates);
        return CompletableFuture.supplyAsync(() -> {
            synchronized(OriginalResourceDialog.class) {
                if (session == null) {
                    try {
                        session = new Session();
                    } catch (IOException exception) {
                        throw new IllegalStateException("Cannot open original resource dialog", exception);
                    }
                }
                return session;
            }
        }).thenCompose(active -> active.request(request));
    }

    /**
     * Reports false until a session exists.
     */
    public static boolean cancelled() { return session != null && session.cancelled; }

    public static void close() {
        Session active = session;
        if (active != null) active.close();
    }

    private static class Session {
        /**
         * Resolved relative to this class's package; cleanup deletes the same names.
         */
        private static final List<String> CLASSES = List.of(
            "DesktopResourceWindow.class",
            "DesktopResourceWindow$Gui.class",
            "DialogProtocol.class",
            "DialogProtocol$Request.class"
        );

        private final Path temporary;
        private final Process process;
        private final DataOutputStream commands;
        private final Thread shutdown;
        /**
         * Guarded by the session monitor; at most one request is in flight.
         */
        private CompletableFuture<Choice> pending;
        private volatile boolean cancelled;
        private volatile boolean closed;
        /**
         * Set only by the reader when the helper stops while neither closed nor cancelled; later
         * requests fail with it.
         */
        private volatile Throwable failure;

        private Session() throws IOException {
            // The nested package directory lets "-cp temporary" load vellenix.resources classes.
            temporary = Files.createTempDirectory("thaumcraft-resource-dialog-");
            // Held outside the try so a process that started before a later failure can still be
            // destroyed.
            Process started = null;
            try {
                Path packagePath = temporary.resolve("vellenix/resources");
                Files.createDirectories(packagePath);
                for (String name : CLASSES) {
                    try (InputStream source = OriginalResourceDialog.class.getResourceAsStream(name)) {
                        if (source == null) throw new IOException("Missing desktop helper class: " + name);
                        Files.write(packagePath.resolve(name), source.readAllBytes());
                    }
                }
                String executable = System.getProperty("os.name").startsWith("Windows") ? "java.exe" : "java";
                // Runs the same runtime as java.home. stderr goes to helper.log, which the failure
                // message names; stdin carries commands and stdout carries replies.
                started = new ProcessBuilder(
                    Path.of(System.getProperty("java.home"), "bin", executable).toString(),
                    "-Djava.awt.headless=false",
                    "-cp", temporary.toString(),
                    "vellenix.resources.DesktopResourceWindow"
                ).redirectError(temporary.resolve("helper.log").toFile()).start();
                process = started;
                commands = new DataOutputStream(process.getOutputStream());
            } catch (IOException exception) {
                // No shutdown hook exists yet, so the process and files are removed here before
                // rethrowing.
                if (started != null) started.destroy();
                cleanup();
                throw exception;
            }

            shutdown = new Thread(() -> {
                process.destroy();
                cleanup();
            }, "TC4 desktop shutdown");
            Runtime.getRuntime().addShutdownHook(shutdown);

            Thread reader = new Thread(this::readResponses, "TC4 desktop replies");
            // Daemon, so a reader blocked in readInt does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * Checks run in order: cancelled, failure, closed, busy. If the write fails, pending is
         * cleared so the next request is not rejected as busy.
         */
        private synchronized CompletableFuture<Choice> request(DialogProtocol.Request request) {
            if (cancelled) return CompletableFuture.completedFuture(new Choice(true, -1));
            if (failure != null) return CompletableFuture.failedFuture(failure);
            if (closed) return CompletableFuture.failedFuture(new IOException("Desktop helper closed"));
            if (pending != null) return CompletableFuture.failedFuture(new IllegalStateException("Desktop request already pending"));
            CompletableFuture<Choice> result = new CompletableFuture<>();
            pending = result;
            try {
                DialogProtocol.write(commands, request);
            } catch (IOException error) {
                pending = null;
                result.completeExceptionally(error);
            }
            return result;
        }

        private void readResponses() {
            try (DataInputStream responses = new DataInputStream(process.getInputStream())) {
                while (!closed) {
                    // Blocks for the next reply; end of stream throws EOFException into the catch
                    // below.
                    int choice = responses.readInt();
                    // EXIT means the user cancelled; any lower value breaks the protocol and ends
                    // the reader as a helper failure.
                    if (choice < DialogProtocol.EXIT) throw new IOException("Invalid desktop choice");
                    synchronized (this) {
                        if (choice == DialogProtocol.EXIT) cancelled = true;
                        CompletableFuture<Choice> result = pending;
                        pending = null;
                        // A reply of 2 gives Choice(false, 2), and EXIT gives Choice(true, EXIT);
                        // a reply with no pending request is dropped.
                        if (result != null) result.complete(new Choice(cancelled, choice));
                        // The reader ends after a cancel, and try-with-resources closes the reply
                        // stream.
                        if (cancelled) return;
                    }
                }
            } catch (IOException error) {
                synchronized (this) {
                    // A stream ending after close or cancel is expected, so it is not recorded as
                    // a failure.
                    if (!closed && !cancelled) {
                        failure = new IOException("Desktop helper stopped unexpectedly; diagnostics: "
                            + temporary.resolve("helper.log"), error);
                        if (pending != null) {
                            pending.completeExceptionally(failure);
                            pending = null;
                        }
                    }
                }
            }
        }

        /**
         * Shares the monitor with request and the reader, so a pending future is completed once;
         * the closed flag makes repeat calls no-ops.
         */
        private synchronized void close() {
            if (closed) return;
            closed = true;
            try {
                // CLOSE asks the helper to quit; the two waits below then escalate to destroy
                // and finally destroyForcibly.
                commands.writeInt(DialogProtocol.CLOSE);
                commands.flush();
                commands.close();
            } catch (IOException ignored) {}
            if (pending != null) {
                pending.complete(new Choice(true, -1));
                pending = null;
            }
            // Waiting runs off-thread so close returns at once. A helper that ignores CLOSE is
            // destroyed after 5 seconds and forcibly destroyed 2 seconds later.
            CompletableFuture.runAsync(() -> {
                try {
                    if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroy();
                    if (!process.waitFor(2, TimeUnit.SECONDS)) process.destroyForcibly();
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    process.destroy();
                } finally {
                    cleanup();
                    // Removal throws IllegalStateException once JVM shutdown has begun, and that
                    // is ignored.
                    try { Runtime.getRuntime().removeShutdownHook(shutdown); }
                    catch (IllegalStateException ignored) {}
                }
            });
        }

        private void cleanup() {
            Path packagePath = temporary.resolve("vellenix/resources");
            for (String name : CLASSES) try { Files.deleteIfExists(packagePath.resolve(name)); }
                catch (IOException ignored) {}
            // Order matters: deleteIfExists fails on a non-empty directory, so the log goes first,
            // then the package directory, its parent, and finally the root; those failures are
            // ignored.
            for (Path path : List.of(temporary.resolve("helper.log"), packagePath, packagePath.getParent(), temporary)) {
                try { Files.deleteIfExists(path); } catch (IOException ignored) {}
            }
        }
    }
}
