/*
 * Rebuilds a Plate from the CSV that PlateFileWriter produces: each record is one well holding
 * four values per cell, and the header comment lines give the source cell file, concentrations and
 * drop-out rate. All work happens in the constructor; if the file cannot be read the error is
 * printed and getPlate returns null, which callers test for.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class PlateFileReader
{
    private String filename;
    private Plate plate;

    public PlateFileReader(String filename)
    {
        // The whole name must end in .csv or the suffix is added: "plate1" becomes "plate1.csv".
        if (!filename.matches(".*\\.csv")) filename = filename + ".csv";
        this.filename = filename;

        CSVFormat plateFileFormat = CSVFormat.Builder.create()
            .setCommentMarker('#').build();

        try (BufferedReader reader = Files.newBufferedReader(Path.of(filename));
            CSVParser parser = new CSVParser(reader, plateFileFormat))
        {
            List<CSVRecord> records = parser.getRecords();
            List<List<Integer[]>> wells = new ArrayList<>();
            for (CSVRecord record : records)
            {
                List<Integer[]> well = new ArrayList<>();
                // Values are taken four at a time; a trailing group of fewer than four is skipped.
                for (int i = 0; i + 3 < record.size(); i += 4)
                {
                    Integer[] cell = new Integer[4];
                    for (int s = 0; s < 4; s++) cell[s] = Integer.valueOf(record.get(i + s));
                    well.add(cell);
                }
                wells.add(well);
            }

            // the comment lines before the first well: source file, wells, concentrations, drop-out rate
            String[] comments = records.get(0).getComment().split("\n");
            // Commons CSV attaches the comment lines before a record to that record, joined by
            // newlines; "T cells per well for each section: [10, 50, 100]" loses its brackets and
            // splits into 10, 50 and 100.
            String[] concentrationStrings = value(comments[2]).replaceAll("[\\[\\]]", "").split(", ");
            Integer[] concentrations = new Integer[concentrationStrings.length];
            for (int i = 0; i < concentrations.length; i++)
            {
                concentrations[i] = Integer.valueOf(concentrationStrings[i]);
            }
            // The Wells comment line is not read back; the plate counts the records instead.
            this.plate = new Plate(value(comments[0]), Double.valueOf(value(comments[3])), concentrations, wells);
        }
        catch (IOException ex)
        {
            System.out.println("plate file " + filename + " not found.");
            System.err.println(ex);
        }
    }

    private static String value(String comment)
    {
        // Text after the first colon and space: "Well drop-out rate: 0.1" gives "0.1".
        return comment.substring(comment.indexOf(": ") + 2);
    }

    public Plate getPlate()
    {
        return plate;
    }

    public String getFilename()
    {
        return filename;
    }
}
