/*
 * Serializes a graph-with-data object to a .ser file with standard Java object serialization, as
 * the counterpart of GraphDataObjectReader.
 */
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class GraphDataObjectWriter
{
    private GraphWithMapData data;
    private String filename;

    public GraphDataObjectWriter(String filename, GraphWithMapData data)
    {
        if (!filename.matches(".*\\.ser")) filename = filename + ".ser";

        this.filename = filename;
        
        this.data = data;
    }

    public void writeDataToFile()
    {
        // FileOutputStream truncates an existing file, so unlike the CSV and GraphML writers this
        // one overwrites; any failure only prints a stack trace.
        try  (BufferedOutputStream bufferedOut = new BufferedOutputStream(new FileOutputStream(filename));
        ObjectOutputStream out = new ObjectOutputStream(bufferedOut))
        {
            System.out.println("Writing graph and occupancy data to file. This may take some time.");
            System.out.println("File I/O time is not included in results.");
            
            out.writeObject(data);
           
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
