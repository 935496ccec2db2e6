/*
 * Loads a cell sample CSV into memory as integer arrays and works out how many cells share each
 * beta CDR1 value. The constructor does all the reading, so getCellSample and the other getters
 * only return what it stored. A missing or unreadable file is reported and leaves the list empty
 * instead of throwing.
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

public class CellFileReader
{
    private String filename;
    /**
     * Each entry is {alpha CDR3, beta CDR3, alpha CDR1, beta CDR1}, in the column order of the
     * header.
     */
    private List<Integer[]> distinctCells = new ArrayList<>();
    private Integer cdr1Freq;

    public CellFileReader(String filename)
    {
        // Appends .csv only when the name does not already end with it, so "cells" and "cells.csv"
        // open the same file.
        if (!filename.matches(".*\\.csv")) filename = filename + ".csv";
        this.filename = filename;

        CSVFormat cellFileFormat = CSVFormat.Builder.create()
            .setHeader("Alpha CDR3", "Beta CDR3", "Alpha CDR1", "Beta CDR1")
            .setSkipHeaderRecord(true)
            .setCommentMarker('#')
            .build();

        try (BufferedReader reader = Files.newBufferedReader(Path.of(filename));
            CSVParser parser = new CSVParser(reader, cellFileFormat))
        {
            for (CSVRecord record : parser.getRecords())
            {
                Integer[] cell = new Integer[4];
                cell[0] = Integer.valueOf(record.get("Alpha CDR3"));
                cell[1] = Integer.valueOf(record.get("Beta CDR3"));
                cell[2] = Integer.valueOf(record.get("Alpha CDR1"));
                cell[3] = Integer.valueOf(record.get("Beta CDR1"));
                this.distinctCells.add(cell);
            } 

        }
        catch (IOException ex)
        {
            System.out.println("cell file " + filename + " not found.");
            System.err.println(ex);
        }

        // find CDR1 frequency
        ArrayList<Integer> cdr1Betas = new ArrayList<>();
        for (Integer[] cell : this.distinctCells) cdr1Betas.add(cell[3]);
        // Example: 10 cells with 4 distinct beta CDR1 values give ceil(10 / 4.0) = 3. With an
        // empty list the division is 0 / 0.0, which is NaN, and the int cast turns that into 0.
        double count = cdr1Betas.stream().distinct().count(); // number of distinct cdr1s
        count = Math.ceil(this.distinctCells.size() / count); // number of cells per 1 distinct cdr1
        this.cdr1Freq = (int) count;

    }

    public CellSample getCellSample()
    {
        return new CellSample(this.distinctCells, this.cdr1Freq);
    }

    public String getFilename()
    {
        return filename;
    }

    public List<Integer[]> getListOfDistinctCellsDEPRECATED()
    {
        return this.distinctCells;
    }

    public Integer getCellCountDEPRECATED()
    {
        return distinctCells.size();
    }
}
