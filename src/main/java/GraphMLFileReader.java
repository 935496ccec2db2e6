/*
 * Imports a GraphML file into a graph object supplied by the caller, filling it in place during
 * construction; getGraph returns that same object. The .graphml extension is appended when absent.
 * When the file cannot be opened, the error is printed and the graph is left untouched.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jgrapht.graph.SimpleWeightedGraph;
import org.jgrapht.nio.graphml.GraphMLImporter;

public class GraphMLFileReader
{
    private String filename;
    private SimpleWeightedGraph graph;

    public GraphMLFileReader(String filename, SimpleWeightedGraph graph)
    {
        if (!filename.matches(".*\\.graphml")) filename = filename + ".graphml";
        this.filename = filename;

        this.graph = graph;

        try (BufferedReader reader = Files.newBufferedReader(Path.of(filename)))
        {
            GraphMLImporter<SimpleWeightedGraph,BufferedReader> importer = new GraphMLImporter<>();
            importer.importGraph(graph, reader);
        }
        catch (IOException ex)
        {
            System.out.println("Graph file " + filename + " not found.");
            System.err.println(ex);
        }
    }

    public SimpleWeightedGraph getGraph()
    {
        return this.graph;
    }
}
