/*
 * Exports a weighted graph to GraphML under the given name, appending .graphml when it is absent.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jgrapht.graph.SimpleWeightedGraph;
import org.jgrapht.nio.graphml.GraphMLExporter;

public class GraphMLFileWriter
{
    String filename;
    SimpleWeightedGraph graph;

    public GraphMLFileWriter(String filename, SimpleWeightedGraph graph)
    {
        if (!filename.matches(".*\\.graphml")) filename = filename + ".graphml";
        this.filename = filename;

        this.graph = graph;
    }

    public void writeGraphToFile()
    {
        // CREATE_NEW refuses to replace an existing file; the failure is printed and no graph is
        // written.
        try (BufferedWriter writer = Files.newBufferedWriter(Path.of(filename),StandardOpenOption.CREATE_NEW))
        {
            GraphMLExporter<SimpleWeightedGraph,BufferedWriter> exporter = new GraphMLExporter<>();
            // Edge weights are exported only when this flag is set, so the written file keeps each
            // edge's weight.
            exporter.setExportEdgeWeights(true);
            exporter.exportGraph(this.graph, writer);
        }
        catch (IOException ex)
        {
            System.out.println("Could not make new file named " + filename);
            System.err.println(ex);
        }
    }
}
