/*
 * Deserializes a graph-with-data object from a Java serialization file, appending .ser to the name
 * when it is missing; the whole object is read in the constructor. A missing file surfaces as
 * IOException from the constructor, and an unknown class is also wrapped in IOException, so
 * callers handle a single exception type.
 */
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class GraphDataObjectReader
{
    private GraphWithMapData data;
    private String filename;

    public GraphDataObjectReader(String filename) throws IOException
    {
        if (!filename.matches(".*\\.ser")) filename = filename + ".ser";
        this.filename = filename;

        try (BufferedInputStream  fileIn = new BufferedInputStream(new FileInputStream(filename));
        ObjectInputStream in = new ObjectInputStream(fileIn))
        {
            System.out.println("Reading graph data from file. This may take some time");
            System.out.println("File I/O time is not included in results");
            this.data = (GraphWithMapData) in.readObject();
            
        }
        catch (ClassNotFoundException ex)
        {
            throw new IOException(ex);
        }

    }

    public GraphWithMapData getData()
    {
        return this.data;
    }

    public String getFilename()
    {
        return this.filename;
    }
}
