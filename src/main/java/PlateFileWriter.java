/*
 * Writes a Plate as a CSV file: four header comment lines, then one record per well, in the layout
 * PlateFileReader parses back. The file name gets a .csv suffix if it lacks one and is kept in a
 * field that callers read after writing.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class PlateFileWriter
{
    String filename;
    Plate plate;

    public PlateFileWriter(String filename, Plate plate)
    {
        if (!filename.matches(".*\\.csv")) filename = filename + ".csv";
        this.filename = filename;

        this.plate = plate;
    }

    public void writePlateFile()
    {
        CSVFormat plateFileFormat = CSVFormat.Builder.create()
            .setCommentMarker('#').build();

        // CREATE_NEW turns an existing file into an IOException, so nothing is overwritten and the
        // message below is printed.
        try (BufferedWriter writer = Files.newBufferedWriter(Path.of(filename),StandardOpenOption.CREATE_NEW);
        CSVPrinter printer = new CSVPrinter(writer, plateFileFormat))
        {
            // The reader takes these lines by position, so their order is part of the file format.
            printer.printComment("Source cell file: " + plate.getSourceFileName());
            printer.printComment("Wells: " + plate.getWells().size());
            printer.printComment("T cells per well for each section: " + Arrays.toString(plate.getConcentrations()));
            printer.printComment("Well drop-out rate: " + plate.getError());

            // one record a well: the four sequences of each cell, one cell after the other
            for (List<Integer[]> well : plate.getWells())
            {
                List<Integer> record = new ArrayList<>();
                // A well of 10 cells becomes a record of 40 values, with -1 standing for a dropped
                // sequence.
                for (Integer[] cell : well) record.addAll(Arrays.asList(cell));
                printer.printRecord(record);
            }
        }
        catch (IOException ex)
        {
            System.out.println("Could not make new file named " + filename);
            System.err.println(ex);
        }
    }
}
