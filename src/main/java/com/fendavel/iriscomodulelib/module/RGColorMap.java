/*
 * Loads named colors from a JSON file into a map of ComplexColor values and serves lookups by
 * name, as a singleton created by initialize. The source is the bundled colors.js asset when the
 * system uses the colored design, otherwise a colors.js in the app's files directory. getColors
 * loads lazily on first use, while getColor and getHexColor only read what is already loaded. A
 * second initialize throws IllegalStateException, since the constructor refuses to run while an
 * instance exists.
 */
package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.content.res.AssetManager;

import com.fendavel.iriscomodulelib.utils.ComplexColor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RGColorMap
{


    public static String COLORS_FILE_NAME = "colors.js";

    private static RGColorMap COLORMAP;

    private HashMap<String, ComplexColor> colors;

    private Context context;

    public static void initialize(Context context)
    {
        COLORMAP = new RGColorMap();
        COLORMAP.setContext(context);

    }

    public static RGColorMap getInstance()
    {
        return COLORMAP;
    }

    private RGColorMap()
    {
        if (COLORMAP != null)
        {
            throw new IllegalStateException("Instance of ColorMap is already existed");
        }
    }



    public String getColorsFilePath()
    {
        return getContext().getFilesDir() + "/" + COLORS_FILE_NAME;
    }

    public HashMap<String, ComplexColor> getColors()
    {
        if (colors == null)
        {
            reloadColors();
        }
        return colors;
    }

    /**
     * Replaces the map from the chosen source, parsing each top-level JSON key's object into a
     * ComplexColor. The new map is assigned before parsing, so a JSONException leaves only the
     * entries read before it, and a null read keeps the old map. Example: a missing files-dir copy
     * makes readFile return an empty string, JSONObject rejects it, and the map ends up empty, so
     * getHexColor returns 0 for every name.
     */
    public void reloadColors()
    {
        String data = null;

        String colorsFilePath = getColorsFilePath();
        if (RGSystem.getInstance().isColoredDesign())
        {
            data = readAssetsFile(COLORS_FILE_NAME);
        }
        else
        {
            data = readFile(colorsFilePath);
        }
        JSONObject colorsObject;
        if (data != null)
        {
            colors = new HashMap<String, ComplexColor>();

            try
            {
                colorsObject = new JSONObject(data);
                Iterator<String> it = colorsObject.keys();
                String key;
                ComplexColor color;
                JSONObject object;
                while (it.hasNext())
                {
                    key = it.next();
                    object = colorsObject.getJSONObject(key);
                    color = new ComplexColor(object);
                    colors.put(key, color);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset in 1000-byte chunks until read returns no more bytes. Returns whatever
     * was read, or an empty string if opening fails, and decodes the bytes with the platform
     * default charset.
     */
    private String readAssetsFile(String path)
    {
        AssetManager assetManager = context.getAssets();
        ByteArrayOutputStream builder = new ByteArrayOutputStream(10000);
        byte[] inBuffer = new byte[1000];
        InputStream ins = null;
        int bytesRead;
        try
        {
            // Open the file
            ins = assetManager.open(path);
            // Read up to 1000 bytes at a time.
            bytesRead = ins.read(inBuffer, 0, inBuffer.length);
            if (bytesRead > 0)
            {
                builder.write(inBuffer, 0, bytesRead);
            }
            // Read input file data to the buffer.
            while (bytesRead > 0)
            {
                bytesRead = ins.read(inBuffer, 0, inBuffer.length);
                if (bytesRead > 0)
                {
                    builder.write(inBuffer, 0, bytesRead);
                }
            }
        }
        catch (IOException e)
        {
            // Write exception trace
            e.printStackTrace();

        }
        finally
        {
            if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Reads line by line and appends '\n' after each line, so all line endings come back as '\n'
     * and non-empty text always ends with one. A file that cannot be opened gives an empty string,
     * not null.
     */
    private String readFile(String path)
    {
        if (path == null)
        {
            return null;
        }
        File fl = new File(path);
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try
        {
            reader = new BufferedReader(new FileReader(fl));
            String         line = null;
        
            while ((line = reader.readLine()) != null)
            {
            	text.append(line);
            	text.append('\n');
            }
            reader.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return text.toString();
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Does not trigger loading: returns null until getColors or reloadColors has run.
     */
    public ComplexColor getColor(String className)
    {
        if (colors == null)
        {
            return null;
        }
        return colors.get(className);
    }

    /**
     * Returns 0 for an unknown name or a map that is not loaded.
     */
    public int getHexColor(String className)
    {
        ComplexColor color = getColor(className);
        if (color != null)
        {
            return color.getHexColor();
        }
        return 0;
    }
}
