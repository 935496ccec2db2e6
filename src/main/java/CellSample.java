/*
 * Holds a cell list, each entry {alpha CDR3, beta CDR3, alpha CDR1, beta CDR1}, with its CDR1
 * frequency; the list is stored and returned as given.
 */
import java.util.List;

public class CellSample
{
    private List<Integer[]> cells;
    private Integer cdr1Freq;

    public CellSample(List<Integer[]> cells, Integer cdr1Freq)
    {
        this.cells = cells;
        this.cdr1Freq = cdr1Freq;
    }

    public List<Integer[]> getCells()
    {
        return this.cells;
    }
 
    public Integer getCdr1Freq()
    {
        return this.cdr1Freq;
    }

    public Integer getCellCount()
    {
        return this.cells.size();
    }
}
