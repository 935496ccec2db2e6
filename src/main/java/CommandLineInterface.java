/*
 * Parses command-line arguments with Apache Commons CLI and runs one of four jobs: generating a
 * cell sample file, generating plate files, building a graph and data file from a cell file and a
 * plate file, or matching CDR3s from a saved graph. The four job flags form a required group, so
 * the parser rejects a command line with none of them or with more than one. Each job reads its
 * parameters from the parsed line and passes them to helper methods that chain file readers,
 * Simulator calls and file writers. Parse errors are printed; number-format errors from
 * Integer.valueOf are not caught here.
 */
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommandLineInterface
{
    /**
     * Builds the full option set, then tests the job flags in the order match, graph, cells,
     * plates; the required group ensures exactly one of them is present.
     */
    public static void startCLI(String[] args)
    {
        Options mainOptions = new Options();

        // Argument groups
        Option makeCells = Option.builder("cells").longOpt("make-cells")
            .desc("Makes a file of distinct cells").build();
        Option makePlate = Option.builder("plates").longOpt("make-plates")
            .desc("Makes a sample plate file").build();
        Option makeGraph = Option.builder("graph").longOpt("make-graph")
            .desc("Makes a graph and data file").build();
        Option matchCDR3 = Option.builder("match").longOpt("match-cdr3")
            .desc("Match CDR3s. Requires a graph and data file.").build();

        // Options in an OptionGroup exclude each other, and setRequired makes one of them
        // mandatory, so the parser throws ParseException when none or several are given.
        OptionGroup mainGroup = new OptionGroup();
        mainGroup.addOption(makeCells);
        mainGroup.addOption(makePlate);
        mainGroup.addOption(makeGraph);
        mainGroup.addOption(matchCDR3);
        mainGroup.setRequired(true);
        mainOptions.addOptionGroup(mainGroup);

        // I/O arguments
        Option outputFile = Option.builder("o").longOpt("output-file").hasArg().argName("filename")
            .desc("Name of output file").build();
        mainOptions.addOption(outputFile);

        // Arguments for cell generation
        Option numCells = Option.builder("nc").longOpt("num-cells")
            .desc("The number of distinct cells to generate").hasArg().argName("number").build();
        mainOptions.addOption(numCells);
        Option cdr1Freq = Option.builder("d").longOpt("peptide-diversity-factor").hasArg().argName("number")
            .desc("Number of distinct CDR3s for every CDR1").build();
        mainOptions.addOption(cdr1Freq);

        // Arguments for plate generation
        Option inputCells = Option.builder("c").longOpt("cell-file").hasArg().argName("file")
            .desc("The cell sample file used for filling wells").build();
        mainOptions.addOption(inputCells);
        Option numWells = Option.builder("w").longOpt("num-wells").hasArg().argName("number")
            .desc("The number of wells on each plate").build();
        mainOptions.addOption(numWells);
        Option numPlates = Option.builder("np").longOpt("num-plates").hasArg().argName("number")
            .desc("The number of plate files to output").build();
        mainOptions.addOption(numPlates);
        Option plateErr = Option.builder("err").longOpt("drop-out-rate").hasArg().argName("number")
            .desc("Well drop-out rate. (Probability between 0 and 1)").build();
        mainOptions.addOption(plateErr);
        // hasArgs accepts several values after one flag, e.g. -t 1000 100 10 gives three plate
        // sections.
        Option plateConcentrations = Option.builder("t").longOpt("t-cells-per-well").hasArgs().argName("number 1, number 2, ...")
            .desc("Number of T cells per well for each plate section").build();
        mainOptions.addOption(plateConcentrations);
        // The distribution flags also exclude each other but are not required; with none of them
        // given, the plates branch builds no plates.
        OptionGroup plateDistributions = new OptionGroup();
        Option plateExp = Option.builder("exponential")
            .desc("Sample from distinct cells with exponential frequency distribution").build();
        plateDistributions.addOption(plateExp);
        Option plateGaussian = Option.builder("gaussian")
            .desc("Sample from distinct cells with gaussain frequency distribution").build();
        plateDistributions.addOption(plateGaussian);
        Option platePoisson = Option.builder("poisson")
            .desc("Sample from distinct cells with poisson frequency distribution").build();
        plateDistributions.addOption(platePoisson);
        mainOptions.addOptionGroup(plateDistributions);
        Option plateStdDev = Option.builder("stddev")
            .desc("Standard deviation for gaussian distribution").hasArg().argName("number").build();
        mainOptions.addOption(plateStdDev);
        Option plateLambda = Option.builder("lambda")
            .desc("Lambda for exponential distribution").hasArg().argName("number").build();
        mainOptions.addOption(plateLambda);

        // Arguments for graph generation/matching
        inputCells.setDescription("The cell sample file to be used for matching.");
        mainOptions.addOption(inputCells);
        Option lowThresh = Option.builder("low").longOpt("low-threshold").hasArg().argName("number")
            .desc("Sets the minimum occupancy overlap to attempt matching").build();
        mainOptions.addOption(lowThresh);
        Option highThresh = Option.builder("high").longOpt("high-threshold").hasArg().argName("number")
            .desc("Sets the maximum occupancy overlap to attempt matching").build();
        mainOptions.addOption(highThresh);
        Option occDiff = Option.builder("occdiff").longOpt("occupancy-difference").hasArg().argName("Number")
            .desc("Maximum difference in alpha/beta occupancy to attempt matching").build();
        mainOptions.addOption(occDiff);
        Option overlapPer = Option.builder("ovper").longOpt("overlap-percent").hasArg().argName("Percent")
            .desc("Minimum overlap percent to attempt matching (0 -100)").build();
        mainOptions.addOption(overlapPer);
        Option inputPlates = Option.builder("p").longOpt("plate-files").hasArgs()
            .desc("Plate files to match").build();
        mainOptions.addOption(inputPlates);
        Option inputGraph = Option.builder("g").longOpt("graph-file").hasArg().argName("file")
            .desc("The graph and data file to match").build();
        mainOptions.addOption(inputGraph);



        // Parse
        CommandLineParser parser = new DefaultParser();
        try
        {
            CommandLine line = parser.parse(mainOptions, args);
            if (line.hasOption("match"))
            {
                String graphFile = line.getOptionValue("g");
                // getOptionValue returns null for an absent option, and Integer.valueOf(null) then
                // throws NumberFormatException, which the ParseException catch does not handle, so
                // all four thresholds must be given.
                Integer lowThreshold = Integer.valueOf(line.getOptionValue(lowThresh));
                Integer highThreshold = Integer.valueOf(line.getOptionValue(highThresh));
                Integer occupancyDifference = Integer.valueOf(line.getOptionValue(occDiff));
                Integer overlapPercent = Integer.valueOf(line.getOptionValue(overlapPer));

                matchCDR3s(graphFile, lowThreshold, highThreshold, occupancyDifference, overlapPercent);
            }
            else if (line.hasOption("graph"))
            {
                // For -graph, -c names the cell file, -p the plate file (getOptionValue takes its
                // first value) and -o the base output name shared by the serialized data and the
                // GraphML file.
                makeGraph(line.getOptionValue("c"), line.getOptionValue("p"), line.getOptionValue("o"));
            }
            else if (line.hasOption("cells"))
            {
                String filename = line.getOptionValue("o");
                Integer numDistCells = Integer.valueOf(line.getOptionValue("nc"));
                Integer freq = Integer.valueOf(line.getOptionValue("d"));
               
                makeCells(filename, numDistCells, freq);
            }
            else if (line.hasOption("plates"))
            {

                // parse universal plate arguments
                String cellFile = line.getOptionValue("c");
                // The -o value is a prefix: the plate number from 1 to np is appended, so -o plate
                // -np 2 passes the names plate1 and plate2 to the writer.
                String filenamePrefix = line.getOptionValue("o");
                Integer numWellsOnPlate = Integer.valueOf(line.getOptionValue("w"));
                Integer numPlatesToMake = Integer.valueOf(line.getOptionValue("np"));
                // The strings after -t are converted one by one, in their given order, into the
                // per-section cell counts passed to Plate.
                String[] concentrationsToUseString = line.getOptionValues("t");
                Integer numSections = concentrationsToUseString.length;
                Integer[] concentrationsToUse = new Integer[numSections];
                for (int i = 0; i < numSections; i++)
                {
                    concentrationsToUse[i] = Integer.valueOf(concentrationsToUseString[i]);
                }
                // Drop-out rate, given as a probability between 0 and 1 according to its help
                // text, and passed to each Plate constructor.
                Double dropOutRate = Double.valueOf(line.getOptionValue("err"));


                // Each loop iteration calls a helper that rereads the cell file and writes one
                // plate file.
                if (line.hasOption("exponential"))
                {
                    Double lambda = Double.valueOf(line.getOptionValue("lambda"));
                    for (int i = 1; i <= numPlatesToMake; i++)
                    {
                        makePlateExp(cellFile, filenamePrefix + i, lambda, 
                            numWellsOnPlate, concentrationsToUse, dropOutRate);
                    }
                }
                else if (line.hasOption("gaussian"))
                {
                    Double stdDev = Double.valueOf(line.getOptionValue("stddev"));
                    
                    for (int i = 1; i <= numPlatesToMake; i++)
                    {
                        // The gaussian choice is handled by makePlate, which passes the -stddev
                        // value straight to Plate.fillWells.
                        makePlate(cellFile, filenamePrefix + i, stdDev, 
                            numWellsOnPlate, concentrationsToUse, dropOutRate);
                    }
                }
                else if (line.hasOption("poisson"))
                {
                    for (int i = 1; i <= numPlatesToMake; i++)
                    {
                        // Poisson takes no user parameter; makePlatePoisson derives a standard
                        // deviation from the cell count and reuses fillWells.
                        makePlatePoisson(cellFile, filenamePrefix + i, 
                            numWellsOnPlate, concentrationsToUse, dropOutRate);
                    }
                }
            }
        }
        catch( ParseException exp )
        {
            // oops, something went wrong
            System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
        }
    }
    
    /**
     * Generates a new sample of numCells cells with the given CDR1 frequency and writes it as CSV;
     * the writer will not overwrite an existing file.
     */
    public static void makeCells(String filename, Integer numCells, Integer cdr1Freq)
    {
        CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);

        CellFileWriter writer = new CellFileWriter(filename, sample);
        writer.writeCellsToFile();
    }

    public static void makePlateExp(
        String cellFile, String filename, Double lambda, Integer numWells, Integer[] concentrations, Double dropOutRate)
    {
        CellFileReader cellReader = new CellFileReader(cellFile);
        // An empty list means the cell file was missing, unreadable or held no records, so no
        // plate is created.
        if (cellReader.getCellCountDEPRECATED() == 0) return;
        Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);
        // Passes the reader's resolved file name, with .csv appended if it was needed, along with
        // the cells.
        samplePlate.fillWellsExponential(cellReader.getFilename(), cellReader.getListOfDistinctCellsDEPRECATED(), lambda);
        PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
        writer.writePlateFile();
    }

    private static void makePlatePoisson(
        String cellFile, String filename, Integer numWells, Integer[] concentrations, Double dropOutRate )
    {
        CellFileReader cellReader = new CellFileReader(cellFile);
        if (cellReader.getCellCountDEPRECATED() == 0) return;
        // The standard deviation is the square root of the number of distinct cells; e.g. 10,000
        // cells give 100. The same fill used for the gaussian option is then reused with that
        // width.
        Double stdDev = Math.sqrt(cellReader.getCellCountDEPRECATED());
        
        Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);
        samplePlate.fillWells(cellReader.getFilename(), cellReader.getListOfDistinctCellsDEPRECATED(), stdDev);
        PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
        writer.writePlateFile();
    }

    private static void makePlate(
        String cellFile, String filename, Double stdDev, Integer numWells, Integer[] concentrations, Double dropOutRate )
    {
        CellFileReader cellReader = new CellFileReader(cellFile);
        if (cellReader.getCellCountDEPRECATED() == 0) return;
        
        Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);
        samplePlate.fillWells(cellReader.getFilename(), cellReader.getListOfDistinctCellsDEPRECATED(), stdDev);
        PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
        writer.writePlateFile();
    }

    /**
     * Reads the cell and plate files and builds the graph and its data through
     * Simulator.makeGraph. It then writes the data as a .ser object file and the graph as a
     * .graphml file under the same base name.
     */
    private static void makeGraph(String cellFile, String plateFile, String filename)
    {
        CellFileReader cellReader = new CellFileReader(cellFile);
        PlateFileReader plateReader = new PlateFileReader(plateFile);
        // Stops with no output when the cell list is empty or the plate reader holds no plate.
        if (cellReader.getCellCountDEPRECATED() == 0 || plateReader.getPlate() == null) return;

        GraphWithMapData data = Simulator.makeGraph(cellReader.getCellSample(), plateReader.getPlate(),
            cellReader.getFilename(), plateReader.getFilename());
        // Each writer appends its own extension, so -o out yields out.ser and out.graphml.
        GraphDataObjectWriter dataWriter = new GraphDataObjectWriter(filename, data);
        dataWriter.writeDataToFile();
        GraphMLFileWriter graphWriter = new GraphMLFileWriter(filename, data.getGraph());
        graphWriter.writeGraphToFile();
    }

    /**
     * Loads the serialized graph data and runs the matching with the four filter settings; a read
     * or deserialization failure is printed instead of passed on to the caller.
     */
    private static void matchCDR3s(String graphFile, Integer lowThreshold, 
            Integer highThreshold, Integer occupancyDifference, Integer overlapPercent)
    {
        try
        {
            GraphDataObjectReader reader = new GraphDataObjectReader(graphFile);
            Simulator.matchCDR3s(reader.getData(), lowThreshold, highThreshold, occupancyDifference, overlapPercent);
        }
        catch (IOException ex)
        {
            System.out.println("Could not read graph file " + graphFile);
            System.err.println(ex);
        }
    }

}
