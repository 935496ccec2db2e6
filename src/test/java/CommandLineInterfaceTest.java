/*
 * Exercises the command-line jobs end to end in a temporary directory. Each test runs
 * BiGpairSEQ.main with the options of one job, then reads the files it wrote with the program's
 * own readers and checks their contents or the printed output. Cell and plate files come from a
 * shared helper, since the graph and match jobs need them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CommandLineInterfaceTest
{
    @TempDir
    Path dir;

    // runs the program with these arguments and returns what it printed
    private static String run(String... args)
    {
        // System.out is swapped for a buffer and restored in finally, so output goes back to the
        // console even when a run throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try
        {
            BiGpairSEQ.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return captured.toString();
    }

    private String path(String name)
    {
        return dir.resolve(name).toString();
    }

    private void makeCellsAndPlate(String dropOutRate)
    {
        run("-cells", "-nc", "100", "-d", "4", "-o", path("cells"));
        // With -np 2 the plates job writes plate1.csv and plate2.csv; -t gives three sections of
        // 10, 50 and 100 cells a well.
        run("-plates", "-c", path("cells.csv"), "-o", path("plate"), "-w", "96", "-np", "2",
            "-t", "10", "50", "100", "-err", dropOutRate, "-gaussian", "-stddev", "20");
    }

    @Test
    public void cellsJobWritesDistinctCellsAndRefusesToOverwrite()
    {
        run("-cells", "-nc", "100", "-d", "4", "-o", path("cells"));

        CellSample sample = new CellFileReader(path("cells")).getCellSample();
        assertEquals(100, sample.getCellCount());
        assertEquals(4, sample.getCdr1Freq());
        assertEquals(100, sample.getCells().stream().map(cell -> cell[0]).distinct().count());
        assertEquals(100, sample.getCells().stream().map(cell -> cell[1]).distinct().count());
        // Cells share an alpha CDR1 four at a time, so 100 cells give 25 distinct values.
        assertEquals(25, sample.getCells().stream().map(cell -> cell[2]).distinct().count());

        // The second run meets an existing file and must report it rather than overwrite it.
        assertTrue(run("-cells", "-nc", "100", "-d", "4", "-o", path("cells"))
            .contains("Could not make new file named " + path("cells.csv")));
    }

    @Test
    public void platesJobFillsEachSectionAndMarksDropOuts()
    {
        makeCellsAndPlate("0.1");

        for (String name : new String[] {"plate1", "plate2"})
        {
            Plate plate = new PlateFileReader(path(name)).getPlate();
            List<List<Integer[]>> wells = plate.getWells();
            assertEquals(96, wells.size());
            assertEquals(path("cells.csv"), plate.getSourceFileName());
            assertEquals(0.1, plate.getError());
            // 96 wells in 3 sections gives 32 wells each: wells 0 to 31 hold 10 cells, 32 to 63
            // hold 50, and 64 to 95 hold 100.
            for (int w = 0; w < 96; w++) assertEquals(new int[] {10, 50, 100}[w / 32], wells.get(w).size());
            long dropOuts = wells.stream().flatMap(List::stream).flatMap(cell -> List.of(cell).stream())
                .filter(s -> s == -1).count();
            // The plate holds 32 × 160 × 4 = 20480 sequences; at rate 0.1 about 2048 drop out,
            // well inside the bounds, whose upper end is 12288.
            assertTrue(dropOuts > 0 && dropOuts < 96 * 160 * 4 / 5, "drop-outs: " + dropOuts);
        }

        // A missing cell file must be reported and must leave no plate file behind.
        assertTrue(run("-plates", "-c", path("none.csv"), "-o", path("lost"), "-w", "96", "-np", "1",
            "-t", "10", "-err", "0", "-poisson").contains("cell file " + path("none.csv") + " not found."));
        assertFalse(Files.exists(dir.resolve("lost1.csv")));
    }

    @Test
    public void graphJobWeighsEdgesByWellsShared() throws IOException
    {
        makeCellsAndPlate("0.1");
        run("-graph", "-c", path("cells.csv"), "-p", path("plate1.csv"), "-o", path("graph"));

        assertTrue(Files.exists(dir.resolve("graph.graphml")));
        GraphWithMapData data = new GraphDataObjectReader(path("graph")).getData();
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = data.getGraph();
        List<List<Integer[]>> wells = new PlateFileReader(path("plate1")).getPlate().getWells();
        // The two maps together must account for every vertex.
        assertEquals(data.getPlateVtoAMap().size() + data.getPlateVtoBMap().size(), graph.vertexSet().size());
        // Drop-out markers must never become vertices.
        assertFalse(data.getPlateVtoAMap().containsValue(-1) || data.getPlateVtoBMap().containsValue(-1));
        assertFalse(graph.edgeSet().isEmpty());
        for (DefaultWeightedEdge e : graph.edgeSet())
        {
            Integer alpha = data.getPlateVtoAMap().get(graph.getEdgeSource(e));
            Integer beta = data.getPlateVtoBMap().get(graph.getEdgeTarget(e));
            // The weight is recomputed from the plate file as the wells where some cell carries
            // the alpha and some cell carries the beta, not necessarily the same cell.
            long shared = wells.stream().filter(well -> well.stream().anyMatch(cell -> cell[0].equals(alpha))
                && well.stream().anyMatch(cell -> cell[1].equals(beta))).count();
            assertEquals(shared, (long) graph.getEdgeWeight(e));
        }
    }

    @Test
    public void matchJobPairsMostCellsCorrectly()
    {
        // With no drop-outs, true pairs always share wells; the test asks for at least 30
        // attempted pairs with at least 90 percent correct.
        makeCellsAndPlate("0");
        run("-graph", "-c", path("cells.csv"), "-p", path("plate1.csv"), "-o", path("graph"));

        String output = run("-match", "-g", path("graph"), "-p", path("plate1.csv"),
            "-low", "2", "-high", "90", "-occdiff", "10", "-ovper", "50");
        Matcher attempted = Pattern.compile("Pairs attempted: (\\d+)").matcher(output);
        Matcher correct = Pattern.compile("Correct pairs: (\\d+)").matcher(output);
        assertTrue(attempted.find() && correct.find(), output);
        assertTrue(Integer.parseInt(attempted.group(1)) >= 30, output);
        assertTrue(Integer.parseInt(correct.group(1)) >= 0.9 * Integer.parseInt(attempted.group(1)), output);

        // A missing graph file must stop the job before matching, so no summary is printed.
        output = run("-match", "-g", path("none"), "-p", path("plate1.csv"),
            "-low", "2", "-high", "90", "-occdiff", "10", "-ovper", "50");
        assertTrue(output.contains("Could not read graph file " + path("none")), output);
        assertFalse(output.contains("Pairs attempted"));
    }
}
