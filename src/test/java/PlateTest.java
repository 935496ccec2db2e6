/*
 * Checks how Plate puts cell rows into wells, once with sectioned filling and full drop-out and
 * once with exponential sampling. Each cell's first element is its index, so wells can be tallied
 * per cell.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class PlateTest
{
    private static List<Integer[]> cells(int count)
    {
        List<Integer[]> cells = new ArrayList<>();
        // For example, cell 2 is {2, 102, 200, 300}.
        for (int i = 0; i < count; i++) cells.add(new Integer[] {i, 100 + i, 200, 300});
        return cells;
    }

    @Test
    public void lastSectionTakesTheRemainderAndDropOutsChangeOnlyTheWellsCopies()
    {
        List<Integer[]> cells = cells(5);
        // Ten wells split across three sections give three wells each, and the last section takes
        // the leftover well, which yields the sizes asserted below.
        Plate plate = new Plate(10, 1.0, new Integer[] {1, 2, 3});
        plate.fillWells("cells.csv", cells, 2.0);

        int[] sizes = plate.getWells().stream().mapToInt(List::size).toArray();
        assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2, 3, 3, 3, 3}, sizes);
        plate.getWells().forEach(well -> well.forEach(cell -> assertArrayEquals(new Integer[] {-1, -1, -1, -1}, cell)));
        assertArrayEquals(new Integer[] {0, 100, 200, 300}, cells.get(0));
    }

    @Test
    public void exponentialSamplingFavoursTheFirstCells()
    {
        // Twenty wells of fifty cells give the 1000 samples asserted below, and a rate of 0.0
        // keeps each index readable.
        Plate plate = new Plate(20, 0.0, new Integer[] {50});
        plate.fillWellsExponential("cells.csv", cells(10), 0.5);

        int[] counts = new int[10];
        plate.getWells().forEach(well -> well.forEach(cell -> counts[cell[0]]++));
        assertEquals(1000, java.util.Arrays.stream(counts).sum());
        // Only the ordering of three sampled counts is checked, not their exact values.
        assertTrue(counts[0] > counts[4] && counts[4] > counts[9], java.util.Arrays.toString(counts));
    }
}
