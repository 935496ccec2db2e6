/*
 * Edge filters for the weighted graph used in matching, each working in two passes: first collect
 * the offending edges as {source, target, weight} arrays, then remove them, because removing edges
 * while iterating edgeSet would disturb the iteration. Each filter returns what it removed, and
 * addRemovedEdges puts such a list back with the stored weights, so a caller can filter, use the
 * reduced graph and then restore it. Weights are truncated to int when stored.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public abstract class GraphModificationFunctions
{
    public static List<Integer[]> filterByOverlapThresholds(
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, int low, int high)
    {
        List<Integer[]> removedEdges = new ArrayList<>();

        // identify and store edges violating thresholds
        for (DefaultWeightedEdge e : graph.edgeSet())
        {
            // Keeps edges whose weight lies in the closed range from low to high; e.g. with low 2
            // and high 10, weights 1 and 11 are removed while 2 and 10 are kept.
            if (graph.getEdgeWeight(e) > high || graph.getEdgeWeight(e) < low)
            {
                Integer source = graph.getEdgeSource(e);
                Integer target = graph.getEdgeTarget(e);
                Integer weight = (int) graph.getEdgeWeight(e);
                Integer[] edge = {source, target, weight};
                removedEdges.add(edge);
            }
            
        }

        // remove edges
        for (Integer[] edge : removedEdges)
        {
            // Removing by endpoints is enough because a simple graph has at most one edge between
            // two vertices.
            graph.removeEdge(edge[0], edge[1]);
        }

        return removedEdges;
    }

    public static List<Integer[]> filterByRelativeOccupancy(
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, 
        Map<Integer, Integer> alphaWellCounts, 
        Map<Integer, Integer> betaWellCounts, 
        Map<Integer, Integer> plateVtoAMap,
        Map<Integer, Integer> plateVtoBMap,
        Integer maxOccupancyDifference)
    {
        // removed edges, each stored as {source, target, weight}
        List<Integer[]> removedEdges = new ArrayList<>();

        // identify edges violating constraints
        for (DefaultWeightedEdge e : graph.edgeSet())
        {
            // Occupancy is found in two steps: the plate maps turn a graph vertex into an alpha or
            // beta id, then the count map gives that id's well count. The edge source is treated
            // as the alpha side and the target as the beta side.
            Integer alphaOcc = alphaWellCounts.get(plateVtoAMap.get(graph.getEdgeSource(e)));
            Integer betaOcc = betaWellCounts.get(plateVtoBMap.get(graph.getEdgeTarget(e)));

            // Equality also removes the edge: with a maximum difference of 5, occupancies 12 and 7
            // differ by 5 and the edge is dropped.
            if (Math.abs(alphaOcc - betaOcc) >= maxOccupancyDifference)
            {
                Integer source = graph.getEdgeSource(e);
                Integer target = graph.getEdgeTarget(e);
                Integer weight = (int) graph.getEdgeWeight(e);
                Integer[] edge = {source, target, weight};
                removedEdges.add(edge);
            }
        }

        // remove edges
        for (Integer[] edge : removedEdges)
        {
            graph.removeEdge(edge[0], edge[1]);
        }

        return removedEdges;
    }

    public static List<Integer[]> filterByOverlapPercent(
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, 
        Map<Integer, Integer> alphaWellCounts, 
        Map<Integer, Integer> betaWellCounts, 
        Map<Integer, Integer> plateVtoAMap,
        Map<Integer, Integer> plateVtoBMap,
        Integer minOverlapPercent)
    {
        // removed edges, each stored as {source, target, weight}
        List<Integer[]> removedEdges = new ArrayList<>();

        // identify edges violating constraints
        for (DefaultWeightedEdge e : graph.edgeSet())
        {
            Integer alphaOcc = alphaWellCounts.get(plateVtoAMap.get(graph.getEdgeSource(e)));
            Integer betaOcc = betaWellCounts.get(plateVtoBMap.get(graph.getEdgeTarget(e)));
            double weight = graph.getEdgeWeight(e);
            // The percent becomes a fraction, e.g. 75 gives 0.75, and an edge survives only if its
            // weight is at least that fraction of both occupancies. For example, weight 6 with
            // occupancies 8 and 10 gives 0.75 and 0.6, so the edge is removed.
            double min = minOverlapPercent / 100.0;

            if ( (weight / alphaOcc) < min || (weight / betaOcc) < min)
            {
                Integer source = graph.getEdgeSource(e);
                Integer target = graph.getEdgeTarget(e);
                Integer intWeight = (int) graph.getEdgeWeight(e);
                Integer[] edge = {source, target, intWeight};
                removedEdges.add(edge);
            }
        }

        // remove edges
        for (Integer[] edge : removedEdges)
        {
            graph.removeEdge(edge[0], edge[1]);
        }

        return removedEdges;
    }

    public static void addRemovedEdges(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, List<Integer[]> removedEdges)
    {
        for (Integer[] edge : removedEdges)
        {
            // Re-adding uses the stored int weight, so any fractional part of an original weight
            // is not restored.
            DefaultWeightedEdge e = graph.addEdge(edge[0], edge[1]);
            graph.setEdgeWeight(e, edge[2]);
        }
    }

}
