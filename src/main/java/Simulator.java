/*
 * Holds the three simulation steps. generateCellSample makes cells with distinct alpha and beta
 * CDR3s. makeGraph reads the wells of a plate into a bipartite graph whose edge weights count the
 * wells an alpha and a beta share, and builds maps between vertex ids and sequences plus
 * per-sequence well counts. matchCDR3s prunes that graph with three filters, finds a
 * maximum-weight bipartite matching, prints each pair with a score against the sample's true
 * pairs, and then puts the pruned edges back. The graph passed to matchCDR3s is changed during the
 * call and restored only at its end.
 */
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.alg.interfaces.MatchingAlgorithm;
import org.jgrapht.alg.matching.MaximumWeightBipartiteMatching;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class Simulator
{
    public static CellSample generateCellSample(Integer numCells, Integer cdr1Freq)
    {
        // alpha CDR3s 0 to n-1, paired at random with beta CDR3s n to 2n-1;
        // one alpha CDR1 and one beta CDR1 for every cdr1Freq cells
        List<Integer> betas = new ArrayList<>();
        for (int i = 0; i < numCells; i++) betas.add(numCells + i);
        Collections.shuffle(betas, BiGpairSEQ.getRand());

        List<Integer[]> cells = new ArrayList<>();
        for (int i = 0; i < numCells; i++)
        {
            // With 100 cells and cdr1Freq 4, cell 7 is {7, a beta from 100 to 199, 201, 301};
            // cells 4 to 7 share both CDR1s, giving 25 of each.
            Integer[] cell = {i, betas.get(i), 2 * numCells + i / cdr1Freq, 3 * numCells + i / cdr1Freq};
            cells.add(cell);
        }
        return new CellSample(cells, cdr1Freq);
    }

    public static GraphWithMapData makeGraph(CellSample cellSample, Plate plate, String cellFilename, String plateFilename)
    {
        Instant start = Instant.now();
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);
        Map<Integer, Integer> alphaWellCounts = new HashMap<>();
        Map<Integer, Integer> betaWellCounts = new HashMap<>();
        Map<Integer, Integer> plateVtoAMap = new HashMap<>();
        Map<Integer, Integer> plateVtoBMap = new HashMap<>();
        Map<Integer, Integer> plateAtoVMap = new HashMap<>();
        Map<Integer, Integer> plateBtoVMap = new HashMap<>();

        for (List<Integer[]> well : plate.getWells())
        {
            // Sets count each sequence once per well even when several cells carry it, and the -1
            // drop-outs are left out, so well counts and weights are counts of wells, not cells.
            Set<Integer> alphas = new HashSet<>();
            Set<Integer> betas = new HashSet<>();
            for (Integer[] cell : well)
            {
                if (cell[0] != -1) alphas.add(cell[0]);
                if (cell[1] != -1) betas.add(cell[1]);
            }
            // This well's alphas and betas get vertices before any edge is added, so both ends
            // exist for addEdge.
            for (Integer alpha : alphas) addToWellCount(graph, alpha, alphaWellCounts, plateAtoVMap, plateVtoAMap);
            for (Integer beta : betas) addToWellCount(graph, beta, betaWellCounts, plateBtoVMap, plateVtoBMap);

            // each edge weighs the number of wells its alpha and beta share
            for (Integer alpha : alphas)
            {
                for (Integer beta : betas)
                {
                    DefaultWeightedEdge e = graph.getEdge(plateAtoVMap.get(alpha), plateBtoVMap.get(beta));
                    // The edge is added alpha first, so its source is the alpha vertex; matchCDR3s
                    // relies on this when it reads the source as alpha and the target as beta.
                    if (e == null) graph.setEdgeWeight(graph.addEdge(plateAtoVMap.get(alpha), plateBtoVMap.get(beta)), 1);
                    else graph.setEdgeWeight(e, graph.getEdgeWeight(e) + 1);
                }
            }
        }

        Map<Integer, Integer> distCellsMapAlphaKey = new HashMap<>();
        // Keyed by alpha CDR3, so each cell's beta can be looked up by alpha when scoring.
        for (Integer[] cell : cellSample.getCells()) distCellsMapAlphaKey.put(cell[0], cell[1]);

        return new GraphWithMapData(graph, plate.getWells().size(), alphaWellCounts, betaWellCounts,
            plateVtoAMap, plateVtoBMap, distCellsMapAlphaKey, cellFilename, plateFilename,
            Duration.between(start, Instant.now()));
    }

    private static void addToWellCount(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, Integer sequence,
        Map<Integer, Integer> wellCounts, Map<Integer, Integer> sequenceToVertex, Map<Integer, Integer> vertexToSequence)
    {
        // merge returns the updated count, which is 1 only the first time a sequence is seen, and
        // a vertex is made only then.
        if (wellCounts.merge(sequence, 1, Integer::sum) == 1)
        {
            // Vertex ids follow the current vertex count, giving 0, 1, 2 in first-seen order
            // across alphas and betas alike; this holds while no vertex is removed.
            Integer vertex = graph.vertexSet().size();
            graph.addVertex(vertex);
            sequenceToVertex.put(sequence, vertex);
            vertexToSequence.put(vertex, sequence);
        }
    }

    public static void matchCDR3s(GraphWithMapData data, Integer lowThreshold, Integer highThreshold,
        Integer maxOccupancyDifference, Integer minOverlapPercent)
    {
        Instant start = Instant.now();
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = data.getGraph();
        Map<Integer, Integer> alphaWellCounts = data.getAlphaWellCounts();
        Map<Integer, Integer> betaWellCounts = data.getBetaWellCounts();
        Map<Integer, Integer> plateVtoAMap = data.getPlateVtoAMap();
        Map<Integer, Integer> plateVtoBMap = data.getPlateVtoBMap();

        // Each filter removes its failing edges from the graph and returns them; they run in this
        // order, so each sees only the edges the earlier ones kept.
        List<Integer[]> thresholdEdges = GraphModificationFunctions.filterByOverlapThresholds(
            graph, lowThreshold, highThreshold);
        List<Integer[]> occupancyEdges = GraphModificationFunctions.filterByRelativeOccupancy(
            graph, alphaWellCounts, betaWellCounts, plateVtoAMap, plateVtoBMap, maxOccupancyDifference);
        List<Integer[]> percentEdges = GraphModificationFunctions.filterByOverlapPercent(
            graph, alphaWellCounts, betaWellCounts, plateVtoAMap, plateVtoBMap, minOverlapPercent);

        // The alpha and beta vertex sets are the two sides; the result uses each vertex at most
        // once and maximizes the summed shared-well weights of the remaining edges.
        MatchingAlgorithm.Matching<Integer, DefaultWeightedEdge> matching =
            new MaximumWeightBipartiteMatching<>(graph, plateVtoAMap.keySet(), plateVtoBMap.keySet()).getMatching();

        System.out.println("Cell file: " + data.getCellFilename() + ", plate file: " + data.getPlateFilename()
            + ", wells: " + data.getNumWells());
        System.out.println("Alpha CDR3,Beta CDR3,Shared wells,Alpha well count,Beta well count,True pair");
        int correct = 0;
        for (DefaultWeightedEdge e : matching.getEdges())
        {
            Integer alpha = plateVtoAMap.get(graph.getEdgeSource(e));
            Integer beta = plateVtoBMap.get(graph.getEdgeTarget(e));
            // An alpha missing from the sample map gives null, and equals then returns false.
            boolean truePair = beta.equals(data.getDistCellsMapAlphaKey().get(alpha));
            if (truePair) correct++;
            System.out.println(alpha + "," + beta + "," + (int) graph.getEdgeWeight(e) + ","
                + alphaWellCounts.get(alpha) + "," + betaWellCounts.get(beta) + "," + truePair);
        }
        int attempted = matching.getEdges().size();
        System.out.println("Pairs attempted: " + attempted);
        System.out.println("Correct pairs: " + correct);
        System.out.println("Incorrect pairs: " + (attempted - correct));
        System.out.println("Pairing error rate: " + (double) (attempted - correct) / attempted);
        // toMillis divided by 1000.0 gives seconds to the millisecond: 1234 ms prints 1.234.
        System.out.println("Time to make graph (seconds): " + data.getTime().toMillis() / 1000.0);
        System.out.println("Time to match (seconds): " + Duration.between(start, Instant.now()).toMillis() / 1000.0);

        // restore the graph so it can be matched again with other thresholds
        GraphModificationFunctions.addRemovedEdges(graph, thresholdEdges);
        GraphModificationFunctions.addRemovedEdges(graph, occupancyEdges);
        GraphModificationFunctions.addRemovedEdges(graph, percentEdges);
    }
}
