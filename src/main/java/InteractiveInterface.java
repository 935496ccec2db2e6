/*
 * Runs a text menu on standard input that drives four jobs in pipeline order: simulate a cell
 * sample, sample it onto a plate, build an overlap graph from a cell file and a plate file, and
 * match alphas to betas on that graph. Each job writes its result to a file and also keeps it,
 * with its file name, in BiGpairSEQ's shared state. A later job asked for the same file name
 * reuses the in-memory copy instead of reading the file. All prompts read from one Scanner held in
 * a static field that startInteractive creates, so the helpers work only after it has started.
 */
import java.io.IOException;
import java.util.InputMismatchException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class InteractiveInterface
{
    private static Scanner sc;

    public static void startInteractive()
    {
        sc = new Scanner(System.in);
        while (true)
        {
            System.out.println();
            System.out.println("--- BiGpairSEQ ---");
            System.out.println("1) Make a cell sample file");
            System.out.println("2) Make a sample plate file");
            System.out.println("3) Make a graph and data file");
            System.out.println("4) Match CDR3 alphas to betas");
            System.out.println("0) Exit");
            try
            {
                // Every prompt read inside the chosen job runs within this try, so a non-number
                // typed at any numeric prompt abandons that job and lands in the catch below.
                switch (sc.nextInt())
                {
                    case 1 -> makeCells();
                    case 2 -> makePlate();
                    case 3 -> makeGraph();
                    case 4 -> matchCDR3s();
                    case 0 -> { return; }
                    default -> System.out.println("Please choose one of the options.");
                }
            }
            catch (InputMismatchException ex)
            {
                // The failing token is still unread; reading the rest of the line clears it,
                // otherwise the next nextInt would fail on the same token and the loop would never
                // advance.
                System.out.println("Not a number: " + sc.nextLine().trim());
            }
            catch (NoSuchElementException ex)
            {
                // InputMismatchException extends NoSuchElementException, so its catch has to come
                // first to be reached.
                return; // end of input
            }
        }
    }

    private static String ask(String prompt)
    {
        System.out.println(prompt);
        // next returns one whitespace-delimited token, so a file name typed here cannot contain
        // spaces.
        return sc.next();
    }

    private static Integer askInt(String prompt)
    {
        System.out.println(prompt);
        return sc.nextInt();
    }

    private static Double askDouble(String prompt)
    {
        System.out.println(prompt);
        return sc.nextDouble();
    }

    private static void makeCells()
    {
        String filename = ask("Cell sample file name:");
        Integer numCells = askInt("Number of distinct cells:");
        Integer cdr1Freq = askInt("Number of distinct CDR3s for every CDR1:");

        CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);
        CellFileWriter writer = new CellFileWriter(filename, sample);
        writer.writeCellsToFile();
        BiGpairSEQ.setCellSampleInMemory(sample);
        BiGpairSEQ.setCellFilename(writer.filename);
    }

    private static void makePlate()
    {
        String cellFile = ask("Cell sample file to sample from:");
        String filename = ask("Plate file name:");
        Integer numWells = askInt("Number of wells on the plate:");
        // The section count sizes the array, then one concentration is asked per section; 3
        // sections gives prompts for sections 1, 2 and 3.
        Integer[] concentrations = new Integer[askInt("Number of plate sections:")];
        for (int i = 0; i < concentrations.length; i++)
        {
            concentrations[i] = askInt("Number of T cells per well in section " + (i + 1) + ":");
        }
        Double dropOutRate = askDouble("Well drop-out rate (probability between 0 and 1):");
        Integer distribution = askInt("Distribution: 1) gaussian 2) exponential 3) poisson");
        // Choices 1 and 2 ask for a parameter; any other number asks for nothing here.
        Double parameter = 0.0;
        if (distribution == 1) parameter = askDouble("Standard deviation:");
        if (distribution == 2) parameter = askDouble("Lambda:");

        // The cell file is read, or taken from memory, only after all prompts, so a bad file name
        // is reported after the questions.
        CellSample cells = getCellSample(cellFile);
        if (cells == null) return;
        Plate plate = new Plate(numWells, dropOutRate, concentrations);
        if (distribution == 2)
        {
            // The source name recorded on the plate is the one getCellSample has just stored, not
            // the text typed.
            plate.fillWellsExponential(BiGpairSEQ.getCellFilename(), cells.getCells(), parameter);
        }
        else
        {
            // Every choice other than 1 and 2, including 3, uses the Gaussian fill with standard
            // deviation the square root of the cell count: 100 cells gives 10.
            if (distribution != 1) parameter = Math.sqrt(cells.getCellCount());
            plate.fillWells(BiGpairSEQ.getCellFilename(), cells.getCells(), parameter);
        }
        PlateFileWriter writer = new PlateFileWriter(filename, plate);
        writer.writePlateFile();
        BiGpairSEQ.setPlateInMemory(plate);
        // The writer's name carries any .csv suffix it added, so a later prompt must use that
        // suffix to reuse this plate from memory.
        BiGpairSEQ.setPlateFilename(writer.filename);
    }

    private static void makeGraph()
    {
        String cellFile = ask("Cell sample file:");
        String plateFile = ask("Plate file:");
        String filename = ask("Graph and data file name:");

        CellSample cells = getCellSample(cellFile);
        Plate plate = getPlate(plateFile);
        if (cells == null || plate == null) return;
        GraphWithMapData data = Simulator.makeGraph(cells, plate, BiGpairSEQ.getCellFilename(), BiGpairSEQ.getPlateFilename());
        GraphDataObjectWriter dataWriter = new GraphDataObjectWriter(filename, data);
        dataWriter.writeDataToFile();
        // Both writers get the same base name; the GraphML one adds its own extension, giving
        // graph.graphml in the tests.
        GraphMLFileWriter graphWriter = new GraphMLFileWriter(filename, data.getGraph());
        graphWriter.writeGraphToFile();
        BiGpairSEQ.setGraphInMemory(data);
        // The name is stored as typed, so a match asked for with the same text right after uses
        // the in-memory graph without reading the file.
        BiGpairSEQ.setGraphFilename(filename);
    }

    private static void matchCDR3s()
    {
        String graphFile = ask("Graph and data file:");
        Integer lowThreshold = askInt("Minimum occupancy overlap to attempt matching:");
        Integer highThreshold = askInt("Maximum occupancy overlap to attempt matching:");
        Integer occupancyDifference = askInt("Maximum difference in alpha/beta occupancy to attempt matching:");
        Integer overlapPercent = askInt("Minimum overlap percent to attempt matching (0 - 100):");

        // Only a name that differs from the stored one triggers a read; on failure the previous
        // graph and name stay and no matching runs.
        if (!graphFile.equals(BiGpairSEQ.getGraphFilename()))
        {
            try
            {
                GraphDataObjectReader reader = new GraphDataObjectReader(graphFile);
                BiGpairSEQ.setGraphInMemory(reader.getData());
                BiGpairSEQ.setGraphFilename(graphFile);
            }
            catch (IOException ex)
            {
                System.out.println("Could not read graph file " + graphFile);
                System.err.println(ex);
                return;
            }
        }
        Simulator.matchCDR3s(BiGpairSEQ.getGraphInMemory(), lowThreshold, highThreshold, occupancyDifference, overlapPercent);
    }

    // the cell sample in memory if it was made or read from this file, else the file's, kept in memory
    private static CellSample getCellSample(String cellFile)
    {
        if (!cellFile.equals(BiGpairSEQ.getCellFilename()))
        {
            CellFileReader reader = new CellFileReader(cellFile);
            // A sample of zero cells counts as a failed read; memory is left unchanged and null
            // tells the caller to stop.
            if (reader.getCellSample().getCellCount() == 0) return null;
            BiGpairSEQ.setCellSampleInMemory(reader.getCellSample());
            BiGpairSEQ.setCellFilename(reader.getFilename());
        }
        return BiGpairSEQ.getCellSampleInMemory();
    }

    private static Plate getPlate(String plateFile)
    {
        if (!plateFile.equals(BiGpairSEQ.getPlateFilename()))
        {
            PlateFileReader reader = new PlateFileReader(plateFile);
            // A null plate means the reader could not open the file; memory keeps the previous
            // plate.
            if (reader.getPlate() == null) return null;
            BiGpairSEQ.setPlateInMemory(reader.getPlate());
            BiGpairSEQ.setPlateFilename(reader.getFilename());
        }
        return BiGpairSEQ.getPlateInMemory();
    }
}
