/*
 * Runs the three edge filters in turn on a six-vertex graph with known well counts and checks
 * which edges each one removes. It then restores them all and checks that the graph is back to its
 * original edges and weights.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.junit.jupiter.api.Test;

public class GraphModificationFunctionsTest
{
    // the edges as "alpha vertex-beta vertex:weight"
    private static List<String> edges(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph)
    {
        return graph.edgeSet().stream().map(e -> graph.getEdgeSource(e) + "-" + graph.getEdgeTarget(e) + ":"
            + (int) graph.getEdgeWeight(e)).sorted().collect(Collectors.toList());
    }

    /**
     * A removed edge is an array of source vertex, target vertex and weight.
     */
    private static List<String> edges(List<Integer[]> removed)
    {
        return removed.stream().map(e -> e[0] + "-" + e[1] + ":" + e[2]).sorted().collect(Collectors.toList());
    }

    @Test
    public void eachFilterRemovesTheEdgesBreakingItsRuleAndAddRemovedEdgesRestoresThem()
    {
        // alpha vertices 0, 1, 2 and beta vertices 3, 4, 5
        Map<Integer, Integer> plateVtoAMap = Map.of(0, 10, 1, 11, 2, 12);
        Map<Integer, Integer> plateVtoBMap = Map.of(3, 20, 4, 21, 5, 22);
        Map<Integer, Integer> alphaWellCounts = Map.of(10, 6, 11, 9, 12, 5);
        Map<Integer, Integer> betaWellCounts = Map.of(20, 6, 21, 20, 22, 5);
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);
        for (int v = 0; v < 6; v++) graph.addVertex(v);
        int[][] edges = {{0, 3, 5}, {0, 4, 1}, {1, 3, 2}, {1, 4, 8}, {2, 5, 5}};
        for (int[] e : edges) graph.setEdgeWeight(graph.addEdge(e[0], e[1]), e[2]);
        List<String> original = edges(graph);

        // Weights 2 to 7 stay; 0-4 with weight 1 and 1-4 with weight 8 fall outside.
        List<Integer[]> thresholdEdges = GraphModificationFunctions.filterByOverlapThresholds(graph, 2, 7);
        assertEquals(List.of("0-4:1", "1-4:8"), edges(thresholdEdges));

        List<Integer[]> occupancyEdges = GraphModificationFunctions.filterByRelativeOccupancy(
            graph, alphaWellCounts, betaWellCounts, plateVtoAMap, plateVtoBMap, 3);
        // Alpha 11 in 9 wells and beta 20 in 6 wells differ by 3, and that edge goes; 0-3 and 2-5
        // join equal counts and stay.
        assertEquals(List.of("1-3:2"), edges(occupancyEdges));

        List<Integer[]> percentEdges = GraphModificationFunctions.filterByOverlapPercent(
            graph, alphaWellCounts, betaWellCounts, plateVtoAMap, plateVtoBMap, 90);
        // 0-3 shares 5 wells where each side has 6, about 83 percent, below 90; 2-5 shares 5 of 5
        // and stays.
        assertEquals(List.of("0-3:5"), edges(percentEdges));
        assertEquals(List.of("2-5:5"), edges(graph));

        GraphModificationFunctions.addRemovedEdges(graph, thresholdEdges);
        GraphModificationFunctions.addRemovedEdges(graph, occupancyEdges);
        GraphModificationFunctions.addRemovedEdges(graph, percentEdges);
        // Comparing sorted strings checks ends and weights but not edge object identity.
        assertEquals(original, edges(graph));
    }
}
