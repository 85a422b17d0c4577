// Stand-in for Forge 47: keeps up to five numbered backups of a config file before it is rewritten.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ConfigFileTypeHandler {
    public static void backUpConfig(CommentedFileConfig config) {
        Path file = config.getNioPath();
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot), extension = (dot < 0 ? "" : name.substring(dot + 1)) + ".bak";
        try {
            for (int i = 5; i > 0; i--) {
                Path old = file.resolveSibling(base + "-" + i + "." + extension);
                if (!Files.exists(old)) continue;
                if (i >= 5) Files.delete(old);
                else Files.move(old, file.resolveSibling(base + "-" + (i + 1) + "." + extension));
            }
            Files.copy(file, file.resolveSibling(base + "-1." + extension));
        } catch (IOException failure) {
            // Throws on a failed move or copy; Forge logs the failure and carries on.
            throw new UncheckedIOException(failure);
        }
    }
}
