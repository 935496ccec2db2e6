/*
 * Models a sample plate as a list of wells, each a list of cells drawn from a cell sample, where
 * each cell is a four-element array of sequences and -1 marks one that dropped out. A plate is
 * either built empty and then filled by one of the two public fill methods, which differ only in
 * the distribution used to pick cell indices, or rebuilt from a file with its wells already in
 * place.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.DoubleSupplier;

public class Plate
{
    private String sourceFileName;
    private Integer numWells;
    private Double error;
    private Integer[] concentrations;
    private List<List<Integer[]>> wells = new ArrayList<>();

    public Plate(Integer numWells, Double dropOutRate, Integer[] concentrations)
    {
        this.numWells = numWells;
        this.error = dropOutRate;
        this.concentrations = concentrations;
    }

    public Plate(String sourceFileName, Double dropOutRate, Integer[] concentrations, List<List<Integer[]>> wells)
    {
        // The well count is taken from the wells read rather than given separately.
        this(wells.size(), dropOutRate, concentrations);
        this.sourceFileName = sourceFileName;
        this.wells = wells;
    }

    public void fillWells(String sourceFileName, List<Integer[]> cells, Double stdDev)
    {
        Random rand = BiGpairSEQ.getRand();
        // Half-normal draw: the absolute value of a standard normal scaled by stdDev, so low
        // indices come up most often.
        fill(sourceFileName, cells, () -> Math.abs(rand.nextGaussian()) * stdDev);
    }

    public void fillWellsExponential(String sourceFileName, List<Integer[]> cells, Double lambda)
    {
        Random rand = BiGpairSEQ.getRand();
        // Inverse-transform exponential draw; 1 - nextDouble lies in (0, 1], so the logarithm is
        // never taken of zero.
        fill(sourceFileName, cells, () -> -Math.log(1.0 - rand.nextDouble()) / lambda);
    }

    // each well of section i gets concentrations[i] cells, their indices drawn from the distribution
    private void fill(String sourceFileName, List<Integer[]> cells, DoubleSupplier distribution)
    {
        this.sourceFileName = sourceFileName;
        Random rand = BiGpairSEQ.getRand();
        int sectionSize = numWells / concentrations.length;
        for (int w = 0; w < numWells; w++)
        {
            // Integer division leaves remainder wells past the last full section, and the min puts
            // them in the last section: 100 wells and 3 sections gives size 33, and well 99 gives
            // 3, clamped to 2.
            int section = Math.min(w / sectionSize, concentrations.length - 1);
            List<Integer[]> well = new ArrayList<>();
            for (int c = 0; c < concentrations[section]; c++)
            {
                int index;
                do
                {
                    // A draw at or past the end of the sample is redrawn rather than clamped, so
                    // the last cell gets no extra weight.
                    index = (int) Math.floor(distribution.getAsDouble());
                } while (index >= cells.size());

                // each sequence drops out of this well's copy of the cell independently
                Integer[] cell = new Integer[4];
                for (int s = 0; s < 4; s++)
                {
                    // An error of 0 keeps every sequence and 1 drops all of them.
                    cell[s] = rand.nextDouble() < error ? -1 : cells.get(index)[s];
                }
                well.add(cell);
            }
            wells.add(well);
        }
    }

    public String getSourceFileName()
    {
        return sourceFileName;
    }

    public Double getError()
    {
        return error;
    }

    public Integer[] getConcentrations()
    {
        return concentrations;
    }

    public List<List<Integer[]>> getWells()
    {
        return wells;
    }
}
