/*
 * Checks that a small weighted graph written as GraphML and read back keeps its vertex count, edge
 * count and multiset of edge weights.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.stream.Collectors;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.jgrapht.util.SupplierUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GraphMLFileTest
{
    @Test
    public void graphReadBackHasTheSameVerticesEdgesAndWeights(@TempDir Path dir)
    {
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);
        for (int v = 0; v < 5; v++) graph.addVertex(v);
        graph.setEdgeWeight(graph.addEdge(0, 3), 7);
        graph.setEdgeWeight(graph.addEdge(1, 3), 2);
        graph.setEdgeWeight(graph.addEdge(1, 4), 5);

        new GraphMLFileWriter(dir.resolve("graph").toString(), graph).writeGraphToFile();
        // The read graph is given vertex and edge suppliers so the reader can create vertices and
        // edges itself.
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> read = new SimpleWeightedGraph<>(
            SupplierUtil.createIntegerSupplier(), SupplierUtil.createDefaultWeightedEdgeSupplier());
        new GraphMLFileReader(dir.resolve("graph.graphml").toString(), read);

        assertEquals(5, read.vertexSet().size());
        assertEquals(3, read.edgeSet().size());
        // Weights are compared sorted rather than edge by edge, since read-back vertex ids need
        // not match the originals.
        assertEquals(graph.edgeSet().stream().map(graph::getEdgeWeight).sorted().collect(Collectors.toList()),
            read.edgeSet().stream().map(read::getEdgeWeight).sorted().collect(Collectors.toList()));
    }
}
