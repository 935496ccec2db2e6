/*
 * Runs the program's entry point end to end on a scripted standard input, captures everything it
 * prints, and then checks the files it wrote and the messages it showed. The standard streams are
 * swapped before the call and restored in a finally block, so a failing run cannot leave later
 * tests reading or writing the redirected streams.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class InteractiveInterfaceTest
{
    @Test
    public void scriptRunsEachJobFromCellsToMatch(@TempDir Path dir)
    {
        String cells = dir.resolve("cells.csv").toString();
        String plate = dir.resolve("plate.csv").toString();
        String graph = dir.resolve("graph").toString();
        // Holds one answer per line, in the order the program reads them. "many" is a non-numeric
        // reply whose rejection message is asserted below. The trailing empty string ends the
        // input with a newline.
        String script = String.join("\n",
            "1", cells, "100", "4",
            "2", cells, plate, "96", "3", "10", "50", "100", "0", "1", "20",
            "many",
            "3", cells, plate, graph,
            "4", graph, "2", "90", "10", "50", "");

        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(script.getBytes()));
        // Autoflush makes sure all printed text has reached the buffer by the time it is read
        // after main returns.
        System.setOut(new PrintStream(captured, true));
        try
        {
            BiGpairSEQ.main(new String[0]);
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }

        String output = captured.toString();
        // The captured output is passed as the failure message, so a failing check shows the whole
        // session.
        assertTrue(Files.exists(Path.of(cells)) && Files.exists(Path.of(plate)), output);
        // The graph path is given without an extension, and both the .ser and .graphml files are
        // expected next to it.
        assertTrue(Files.exists(Path.of(graph + ".ser")) && Files.exists(Path.of(graph + ".graphml")), output);
        assertTrue(output.contains("Not a number: many"), output);
        assertTrue(output.contains("Pairs attempted: "), output);
    }
}
