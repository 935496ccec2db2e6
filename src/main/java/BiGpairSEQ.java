/*
 * Program entry point that also holds, process-wide, the one cell sample, plate and graph
 * currently loaded, each paired with the filename it came from. main hands control to the
 * interactive interface when no arguments are given, and to the command-line interface otherwise.
 * The static fields are shared by every caller of these accessors. Objects and filenames have
 * separate setters, so a caller that loads one must set the other itself. The clear methods drop
 * the reference and request a garbage collection.
 */
import java.util.Random;

public class BiGpairSEQ 
{
    /**
     * One shared Random, handed out through getRand, so all callers draw from the same generator,
     * which is seeded once when the class loads.
     */
    private final static Random rand = new Random();

    private static CellSample cellSampleInMemory = null;
    private static String cellFilename = null;
    private static Plate plateInMemory = null;
    private static String plateFilename = null;
    private static GraphWithMapData graphInMemory = null;
    private static String graphFilename = null;

    public static void main( String[] args )
    {
        if (args.length == 0)
        {
            // start interactive interface
            InteractiveInterface.startInteractive();
        }
        else
        {
            CommandLineInterface.startCLI(args);
        }

    }

	public static Random getRand() {
		return rand;
	}

	public static CellSample getCellSampleInMemory() {
		return cellSampleInMemory;
	}

	public static void setCellSampleInMemory(CellSample cellSampleInMemory) {
		BiGpairSEQ.cellSampleInMemory = cellSampleInMemory;
	}

    public static void clearCellSampleInMemory() {
        BiGpairSEQ.cellSampleInMemory = null;
        System.gc(); // recommend removal of CellSample
    }

	public static String getCellFilename() {
		return cellFilename;
	}

	public static void setCellFilename(String cellFilename) {
		BiGpairSEQ.cellFilename = cellFilename;
	}

	public static Plate getPlateInMemory() {
		return plateInMemory;
	}

	public static void setPlateInMemory(Plate plateInMemory) {
		BiGpairSEQ.plateInMemory = plateInMemory;
	}

    public static void clearPlateInMemory() {
        BiGpairSEQ.plateInMemory = null;
        System.gc(); // recommend removal of Plate
    }

	public static String getPlateFilename() {
		return plateFilename;
	}

	public static void setPlateFilename(String plateFilename) {
		BiGpairSEQ.plateFilename = plateFilename;
	}

    public static GraphWithMapData getGraphInMemory() {
        return graphInMemory;
    }

    public static void setGraphInMemory(GraphWithMapData g) {
        // Clearing first drops the old graph reference and requests a collection before the new
        // graph is stored.
        if (graphInMemory != null) clearGraphInMemory();

        graphInMemory = g;
    }

    public static void clearGraphInMemory() {
        BiGpairSEQ.graphInMemory = null;
        System.gc();
    }

    public static String getGraphFilename() {
        return graphFilename;
    }

    public static void setGraphFilename(String filename) {
        graphFilename = filename;
    }
}
