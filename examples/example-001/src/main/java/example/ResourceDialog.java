package example;

import java.nio.file.Path;
import java.util.List;

import vellenix.resources.OriginalResourceDialog;

// Opens the original-resource dialog (needs a display) and prints the choice made in it.
public class ResourceDialog {
    public static void main(String[] args) {
        // join blocks until a choice is made in the dialog, and close then releases it.
        System.out.println(OriginalResourceDialog.launch(Path.of("."), "Put the original JARs here.", List.of("a.jar", "b.jar")).join());
        OriginalResourceDialog.close();
    }
}
