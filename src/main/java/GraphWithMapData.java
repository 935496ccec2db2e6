/*
 * Bundles a weighted alpha-to-beta graph built from a plate with the lookup maps and run details
 * that matching needs, so one serializable object carries everything from graph making to
 * matching. The constructor stores each argument as given, and every getter returns that same
 * reference. A caller that edits the graph or a map therefore edits the held data, and matchCDR3s
 * removes edges from the held graph and puts them back at its end.
 */
import java.io.Serializable;
import java.time.Duration;
import java.util.Map;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class GraphWithMapData implements Serializable
{
    /**
     * Alpha and beta CDR3s share one integer vertex id space; each edge joins an alpha vertex to a
     * beta vertex and weighs the wells they share.
     */
    private final SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph;
    private final Integer numWells;
    /**
     * Keyed by CDR3, valued by the number of wells holding that sequence at least once.
     */
    private final Map<Integer, Integer> alphaWellCounts;
    private final Map<Integer, Integer> betaWellCounts;
    /**
     * Vertex id to the alpha CDR3 it stands for; plateVtoBMap does the same for betas.
     */
    private final Map<Integer, Integer> plateVtoAMap;
    private final Map<Integer, Integer> plateVtoBMap;
    /**
     * Each alpha CDR3 of the cell sample mapped to the beta of its own cell, used to score a match
     * as a true pair.
     */
    private final Map<Integer, Integer> distCellsMapAlphaKey;
    private final String cellFilename;
    private final String plateFilename;
    /**
     * Time taken to build the graph, printed later beside the matching time.
     */
    private final Duration time;

    public GraphWithMapData(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, Integer numWells,
        Map<Integer, Integer> alphaWellCounts, Map<Integer, Integer> betaWellCounts,
        Map<Integer, Integer> plateVtoAMap, Map<Integer, Integer> plateVtoBMap,
        Map<Integer, Integer> distCellsMapAlphaKey, String cellFilename, String plateFilename, Duration time)
    {
        this.graph = graph;
        this.numWells = numWells;
        this.alphaWellCounts = alphaWellCounts;
        this.betaWellCounts = betaWellCounts;
        this.plateVtoAMap = plateVtoAMap;
        this.plateVtoBMap = plateVtoBMap;
        this.distCellsMapAlphaKey = distCellsMapAlphaKey;
        this.cellFilename = cellFilename;
        this.plateFilename = plateFilename;
        this.time = time;
    }

    public SimpleWeightedGraph<Integer, DefaultWeightedEdge> getGraph()
    {
        return graph;
    }

    public Integer getNumWells()
    {
        return numWells;
    }

    public Map<Integer, Integer> getAlphaWellCounts()
    {
        return alphaWellCounts;
    }

    public Map<Integer, Integer> getBetaWellCounts()
    {
        return betaWellCounts;
    }

    public Map<Integer, Integer> getPlateVtoAMap()
    {
        return plateVtoAMap;
    }

    public Map<Integer, Integer> getPlateVtoBMap()
    {
        return plateVtoBMap;
    }

    public Map<Integer, Integer> getDistCellsMapAlphaKey()
    {
        return distCellsMapAlphaKey;
    }

    public String getCellFilename()
    {
        return cellFilename;
    }

    public String getPlateFilename()
    {
        return plateFilename;
    }

    public Duration getTime()
    {
        return time;
    }
}
